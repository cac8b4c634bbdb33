/*
 * Drives the browsing screens: member search, member detail with greeting and entrust, the qiubo
 * list, events with sign-up, followed members and the success-story photo switcher. List screens
 * are first loaded while the server answers 503, so their first page fails. They are then pulled
 * from the bottom edge to load again. Rows are read from the inner ListView, past its header row.
 * Some results are confirmed by calling the app's own requests directly and awaiting their
 * callbacks.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.HelloListRequest;
import com.pellatra.merry.http.RelationShipDetailRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HelloVO;
import com.pellatra.merry.http.response.RelationShipDetailVO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, member detail, qiubo, events, attention and the photo switcher. */
public class DiscoveryScreensTest extends MerryTestCase {

	@Before
	public void signedOut() {
		// as WelcomeActivity leaves it: no session, the code lists loaded
		Cache.init(RuntimeEnvironment.getApplication()).clearDataCache();
		DataInitCache.initDate();
	}

	private static ListView list(Activity a) {
		// Rows are read from the ListView wrapped by the pull-to-refresh view.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static int rows(ListView l) {
		// Counts data rows only: an adapter count of 5 with one header and no footer gives 4.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** A text of data row i (position i + 1, after the header row). */
	private static String text(ListView l, int i, int id) {
		// A fresh row is built with no recycled view, so its texts reflect the adapter's data at
		// call time.
		View row = l.getAdapter().getView(i + 1, null, l);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void searchFindsOtherSexAndById() throws Exception {
		signIn("13800000001", "123456");// a man: the four women are found
		// The first page is requested while the server answers 503, so it fails with one toast;
		// pullAtEnd then loads it from the restored server.
		final Activity search = whileServerBusy(1, () -> open("searchlistactivity"));
		final ListView l = list(search);
		pullAtEnd((PullToRefreshListView) search.findViewById(R.id.pull_refresh_list));// the failed first page
		await(() -> rows(l) == 4);
		// condition_view opens the id search, and searching 10006 narrows the list to that one
		// member.
		search.findViewById(R.id.condition_view).performClick();
		((EditText) search.findViewById(R.id.idsearch_view)).setText("10006");
		search.findViewById(R.id.search_view).performClick();
		await(() -> rows(l) == 1);
		assertEquals("杨静", text(l, 0, R.id.username_view));
		// List position 1 is the first data row, after the header; clicking it opens that member's
		// detail.
		l.performItemClick(null, 1, 1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals("activity.newly.merry.luckdetailactivity", detail.getAction());
		assertEquals(10006, detail.getIntExtra("userId", 0));
	}

	@Test
	public void helloReachesTheMember() throws Exception {
		signIn("13800000001", "123456");
		final Activity detail = open(new Intent("activity.newly.merry.luckdetailactivity").putExtra("userId", 10004));
		await(() -> "刘芳".equals(text(detail, R.id.username_view)));
		assertEquals("性格开朗，爱笑。", text(detail, R.id.heart_view));
		assertEquals("游泳", text(detail, R.id.like_sport_view));
		assertEquals("浙江 杭州", text(detail, R.id.address_view));// the place she looks for
		// One-element arrays carry results out of the anonymous callbacks to the await conditions.
		final RelationShipDetailVO[] mate = new RelationShipDetailVO[1];
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("otherUserId", 10004);
		// The app's own detail request for 10004 is made directly, so the place codes behind the
		// shown address can be checked: 33 and 3301.
		new RelationShipDetailRequest(RuntimeEnvironment.getApplication(), 0, new HttpCallback() {
			public void onHttpSuccess(int backCode, UIResponse data) {
				mate[0] = (RelationShipDetailVO) data.getData();
			}

			public void onHttpError(int backCode, int respCode, String desc) {
				fail(desc);
			}
		}).start("RelationshipDetail", 0, other);
		await(() -> mate[0] != null);
		assertEquals(33, mate[0].getChoolseSouseStandarVo().getNowPro());
		assertEquals(3301, mate[0].getChoolseSouseStandarVo().getNowCity());
		// The greeting is confirmed by its success toast before the list is read.
		detail.findViewById(R.id.hellow_view).performClick();
		await(() -> "打招呼成功".equals(ShadowToast.getTextOfLatestToast()));

		// 10004's received hellos now start with this one
		final UIResponse[] got = new UIResponse[1];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", 1);
		params.put("type", 1);
		params.put("userId", 10004);
		// Type 1 with userId 10004 asks for her list; the first entry of page 1 must be from
		// 10001.
		new HelloListRequest(RuntimeEnvironment.getApplication(), 0, new HttpCallback() {
			public void onHttpSuccess(int backCode, UIResponse data) {
				got[0] = data;
			}

			public void onHttpError(int backCode, int respCode, String desc) {
				fail(desc);
			}
		}).start("CallList", 0, params);
		await(() -> got[0] != null);
		assertEquals(10001, ((List<HelloVO>) got[0].getData()).get(0).getUserId());

		detail.findViewById(R.id.entrust_view).performClick();
		Intent entrust = shadowOf(detail).getNextStartedActivity();
		assertEquals("activity.newly.merry.entrustactivity", entrust.getAction());
		assertEquals(10004, entrust.getIntExtra("otherUserId", 0));
	}

	@Test
	public void qiuboAsksLoginFirstThenListsSent() throws Exception {
		// Opened signed out, qiubo asks for login for a result, marked comeFlag 5.
		final Activity qiubo = open("qiuboactivity");
		ShadowActivity.IntentForResult login = shadowOf(qiubo).getNextStartedActivityForResult();
		assertEquals("activity.newly.merry.loginactivity", login.intent.getAction());
		assertEquals(5, login.intent.getIntExtra("comeFlag", 0));

		signIn("13800000001", "123456");
		// The login result arrives while the server is busy, so the list's reload fails once
		// before pullAtEnd loads it.
		whileServerBusy(1, () -> {
			shadowOf(qiubo).receiveResult(login.intent, Activity.RESULT_OK,
					new Intent("activity.newly.merry.qiuboactivity"));
			return null;
		});
		final ListView l = list(qiubo);
		pullAtEnd((PullToRefreshListView) qiubo.findViewById(R.id.pull_refresh_list));// the failed first page
		await(() -> rows(l) == 2);
		assertEquals("刘芳", text(l, 0, R.id.username_view));
		assertEquals("李娜", text(l, 1, R.id.username_view));
	}

	@Test
	public void eventSignUpStaysAndDetailOpens() throws Exception {
		signIn("13800000001", "123456");
		final Activity events = whileServerBusy(1, () -> open("eventlisetactivity"));
		final ListView l = list(events);
		pullAtEnd((PullToRefreshListView) events.findViewById(R.id.pull_refresh_list));// the failed first page
		await(() -> rows(l) == 3);
		// Adapter position 1 is the first data row; its act_view button signs the member up.
		View row = l.getAdapter().getView(1, null, l);
		TextView act = (TextView) row.findViewById(R.id.act_view);
		assertEquals("报名", act.getText().toString());
		act.performClick();
		await(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

		// A second open reads the list anew: the first event is now marked signed up, and the
		// second still offers sign-up.
		final Activity again = open("eventlisetactivity");
		final ListView l2 = list(again);
		await(() -> rows(l2) == 3);
		assertEquals("已报名", text(l2, 0, R.id.act_view));
		assertEquals("报名", text(l2, 1, R.id.act_view));

		// Clicking the first event row shows its details in an AlertDialog, which is awaited
		// because it appears later.
		l2.performItemClick(null, 1, 1);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("烘焙体验交友", ((TextView) dialog.findViewById(R.id.theme_view)).getText().toString());
		assertEquals("甜心烘焙坊", ((TextView) dialog.findViewById(R.id.hzdw_view)).getText().toString());
	}

	@Test
	public void attentionListsFollowedMembers() throws Exception {
		signIn("13800000001", "123456");
		final Activity attention = whileServerBusy(1, () -> open("attentionlistactivity"));
		final ListView l = list(attention);
		pullAtEnd((PullToRefreshListView) attention.findViewById(R.id.pull_refresh_list));// the failed first page
		await(() -> rows(l) == 3);
		assertEquals("杨静", text(l, 0, R.id.username_view));
		// Row 2, the third followed member, shows its id as ID:10002.
		assertEquals("ID:10002", text(l, 2, R.id.userid_view));
	}

	/** The colour of the photo the switcher shows, 0 while none is loaded. */
	private static int shown(ImageSwitcher switcher) {
		// The top-left pixel is read as the photo's colour; anything other than a BitmapDrawable
		// counts as no photo.
		Drawable d = ((ImageView) switcher.getCurrentView()).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
	}

	/**
	 * Native graphics give the loaded photos real pixels to compare.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storyPhotosShowOneAtATime() throws Exception {
		final Activity story = open(new Intent("activity.newly.merry.successstorydetailactivity").putExtra("successId", 301));
		final ViewGroup photos = (ViewGroup) story.findViewById(R.id.add_layout);
		// The two photos load into add_layout after the story; clicking the image inside the first
		// one opens the switcher screen.
		await(() -> photos.getChildCount() == 2);
		((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
		Activity switcher = next(story);
		Gallery gallery = (Gallery) switcher.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// story 301 has photo 13 (reddish) and photo 14 (greenish)
		final ImageSwitcher images = (ImageSwitcher) switcher.findViewById(R.id.switcher);
		// The switcher first shows photo 13, with red outweighing green; selecting gallery item 1
		// switches it to photo 14.
		await(() -> Color.red(shown(images)) > Color.green(shown(images)));
		gallery.setSelection(1);
		await(() -> Color.green(shown(images)) > Color.red(shown(images)));
	}
}
