/*
 * Covers the home tab host, the version check, the luck pages and the person screens against the
 * test server from MerryTestCase. Most tests sign in as member 10001, open a screen by its action,
 * act on its views and then check toasts, started intents and the member fields that the server
 * holds. The helpers at the end replay a swipe, write a camera picture, read a gallery row and
 * fetch entrusts through the app's own request classes. settle() waits a fixed second where no
 * condition can be awaited; await() polls until something holds.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatra.merry.activity.luck.LuckActivity;
import com.pellatra.merry.activity.person.PersonActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.HelloListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HelloVO;
import com.pellatra.merry.http.response.MessageVO;
import com.pellatra.merry.view.ConfirmDialog;
import com.pellatra.merry.view.UpgradeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home tabs, the version check, the luck pages and the person screens. */
public class HomeAndPersonTest extends MerryTestCase {

	/**
	 * Member 10001's mobile; tests sign in with it and the password 123456.
	 */
	private static final String MOBILE = "13800000001";

	// ---- home tabs ----

	@Test
	public void homeTabsOpenOnLuckAndSwitchWithRadioButtons() throws Exception {
		// Home must open on C_TAB before any click.
		TabActivity home = open("hometabhostactivity");
		assertEquals("C_TAB", home.getTabHost().getCurrentTabTag());
		String[] tags = {"A_TAB", "B_TAB", "C_TAB", "D_TAB", "MORE_TAB"};
		int[] buttons = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2, R.id.radio_button3,
				R.id.radio_button4};
		// Clicks the buttons out of order, 4, 0, 3, 1, 2, so each switch leaves a different tab;
		// button i must select tags[i], and the last click returns to C_TAB.
		for (int i : new int[] {4, 0, 3, 1, 2}) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(tags[i], home.getTabHost().getCurrentTabTag());
		}
	}

	@Test
	public void keyAsksBeforeLeavingAndCancelStays() throws Exception {
		TabActivity home = open("hometabhostactivity");
		// A key other than back must not raise the exit dialog.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));// goes to the tab
		assertNull(ShadowDialog.getLatestDialog());
		// Back must show the confirm dialog with the exit question in msg_view.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog);
		assertEquals("您确定退出吗?", ((TextView) dialog.findViewById(R.id.msg_view)).getText().toString());
		// Clicking exit_app_surue must dismiss the dialog and leave home running.
		dialog.findViewById(R.id.exit_app_surue).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());
	}

	// ---- version check ----

	@Test
	public void newerVersionDownloadsAndOffersInstall() throws Exception {
		// Version code 2 is newer than the app's; the "##" in the notes splits them into the two
		// rows that content_layout must hold.
		server.setVersion(2, "2.0", "修复问题##新增功能");
		Activity home = open("hometabhostactivity");
		await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("版本更新(2.0)", ((TextView) dialog.findViewById(R.id.upgrade_title)).getText().toString());
		assertEquals(2, ((ViewGroup) dialog.findViewById(R.id.content_layout)).getChildCount());

		final Button upgrade = (Button) dialog.findViewById(R.id.upgrade_btn);
		upgrade.performClick();
		// Once the download ends, the button's text turns to the install text, the progress bar
		// reads 100, and a non-empty apk exists under NEW_MERRY/apk.
		await(() -> "安装".contentEquals(upgrade.getText()));
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.upgrade_progress_view)).getProgress());
		File apk = new File(Environment.getExternalStorageDirectory(), "NEW_MERRY/apk/" + home.getString(R.string.app_name) + "_1.0.apk");
		assertTrue(apk.length() > 0);

		// The second click must start an ACTION_VIEW intent with the package-archive type whose
		// data is that apk's path.
		upgrade.performClick();
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
	}

	@Test
	public void olderOrEqualVersionShowsNothing() throws Exception {
		// Codes 1 and 0 both must show no upgrade dialog; with no event to await, settle() gives
		// the reply a second to arrive.
		for (int code : new int[] {1, 0}) {
			server.setVersion(code, "1.0", "当前版本");
			open("hometabhostactivity");
			settle();
			assertFalse(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
		}
	}

	// ---- luck pages ----

	@Test
	public void luckPagesMoveTheirDot() throws Exception {
		signIn(MOBILE, "123456");
		// Built through a controller instead of open() so that newIntent reaches the same
		// instance, as when the luck tab is chosen again.
		ActivityController<LuckActivity> screen = Robolectric.buildActivity(LuckActivity.class).setup();
		screen.newIntent(new Intent("activity.newly.merry.luckactivity"));// the tab opened again
		Activity luck = screen.get();
		// Five pages and five dots; before any swipe, dot 0 uses luck_vp_tip1.
		assertEquals(5, ((ViewPager) luck.findViewById(R.id.page)).getAdapter().getCount());
		ViewGroup dots = (ViewGroup) luck.findViewById(R.id.ad_tip_layout);
		assertEquals(5, dots.getChildCount());
		assertEquals(R.drawable.luck_vp_tip1, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		// After one swipe left, only dot 1 may use luck_vp_tip1 and every other dot luck_vp_tip2.
		swipeLeft((ViewPager) luck.findViewById(R.id.page));
		for (int i = 0; i < 5; i++) {
			assertEquals(i == 1 ? R.drawable.luck_vp_tip1 : R.drawable.luck_vp_tip2,
					shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId());
		}
	}

	@Test
	public void contactsGridShowsMembersOfTheOtherSex() throws Exception {
		signIn(MOBILE, "123456");
		Activity luck = open("luckactivity");
		((ViewPager) luck.findViewById(R.id.page)).setCurrentItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager's fifth page, 人脉, under the tag its FragmentPagerAdapter gives it.
		Fragment contacts = ((FragmentActivity) luck).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.page + ":4");
		final GridView grid = (GridView) contacts.getView().findViewById(R.id.changeGridview);
		// The grid fills only after the server's reply, so the test waits for rows before counting
		// them.
		await(() -> grid.getAdapter().getCount() > 0);
		// The women of the seed: 10002, 10004, 10006, 10008.
		assertEquals(4, grid.getAdapter().getCount());
		// Clicking the first cell must start the detail screen with a userId extra; the server
		// must report sex 1 for that member.
		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(luck).getNextStartedActivity();
		assertEquals("activity.newly.merry.luckdetailactivity", detail.getAction());
		assertEquals(1, Integer.parseInt(server.member(detail.getIntExtra("userId", 0), "sex")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void entrustSendsAndCloses() throws Exception {
		signIn(MOBILE, "123456");
		// Sends an entrust from 10001 to member 10002, named by the otherUserId extra.
		final Activity entrust = open(new Intent("activity.newly.merry.entrustactivity").putExtra("otherUserId", 10002));
		((EditText) entrust.findViewById(R.id.outro_view)).setText("请帮我联系她");
		entrust.findViewById(R.id.send_entrust_view).performClick();
		await(() -> entrust.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// As 10002, the first page must count 2 entrusts, the seeded one plus this one, with 10001
		// as the sender of the first.
		signIn("13800000002", "123456");
		UIResponse received = entrusts();
		assertEquals(2, received.getTotalCount());
		assertEquals(10001, ((List<HelloVO>) received.getData()).get(0).getUserId());
	}

	@Test
	public void entrustRefusesEmptyText() throws Exception {
		signIn(MOBILE, "123456");
		Activity entrust = open(new Intent("activity.newly.merry.entrustactivity").putExtra("otherUserId", 10002));
		((EditText) entrust.findViewById(R.id.outro_view)).setText("   ");
		entrust.findViewById(R.id.send_entrust_view).performClick();
		settle();
		assertEquals("委托内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(entrust.isFinishing());
		signIn("13800000002", "123456");
		// The seed holds one entrust from 10001 to 10002.
		assertEquals(1, entrusts().getTotalCount());
	}

	// ---- person ----

	@Test
	public void personShowsNameIdAndBadgesFromPower() throws Exception {
		// Power is a comma list; "1,3" must light the bj and high badges and leave zs and citystar
		// unlit.
		server.setPower(10001, "1,3");
		signIn(MOBILE, "123456");
		Activity person = open("personactivity");
		assertEquals("张伟", ((TextView) person.findViewById(R.id.name_view)).getText().toString());
		assertEquals("ID：10001", ((TextView) person.findViewById(R.id.id_view)).getText().toString());
		// Member 10001's sex picks man_logo for sex_view.
		assertEquals(R.drawable.man_logo, background(person, R.id.sex_view));
		assertEquals(R.drawable.bj_logo_light, background(person, R.id.bj_view));
		assertEquals(R.drawable.high_logo_light, background(person, R.id.high_view));
		assertNotEquals(R.drawable.zs_logo_light, background(person, R.id.zs_view));
		assertNotEquals(R.drawable.citystar_logo_light, background(person, R.id.citystar_view));
	}

	@Test
	public void iconUploadStoresTheCroppedPicture() throws Exception {
		signIn(MOBILE, "123456");
		// Built through a controller so the screen can be recreated while the camera runs.
		ActivityController<PersonActivity> screen = Robolectric.buildActivity(PersonActivity.class).setup();
		// 相册 hands back a file Uri (no cursor), then a pick with no rows: neither reaches the cropper.
		Robolectric.setupContentProvider(AccountFlowTest.Gallery.class, "gallery");
		// Each pick goes through item 0 of the icon dialog; neither a file Uri nor an empty row
		// may start the cropper, and the failure toast must follow.
		for (String picked : new String[] {"file:///sdcard/a.jpg", "content://gallery/empty"}) {
			screen.get().findViewById(R.id.icon_view).performClick();
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
			Intent pick = shadowOf(screen.get()).getNextStartedActivity();
			shadowOf(screen.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
			assertNull(shadowOf(screen.get()).getNextStartedActivity());
		}
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());

		// Item 1, the camera, needs mounted external storage, so the state is set before the
		// click.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.get().findViewById(R.id.icon_view).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult camera = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The camera writes its picture where the gallery row it was given points.
		File picture = picture(gallery((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		screen.recreate();// the system ended the screen while the camera ran
		Activity person = screen.get();
		// The result goes to the recreated instance, so the crop must still point at the picture's
		// path after recreation.
		shadowOf(person).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		Intent crop = shadowOf(person).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picture.getPath(), crop.getData().getPath());

		// Clears earlier toasts so the failure toast checked next comes from the crop result with
		// no data.
		ShadowToast.reset();
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", 1));// no picture
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
		shadowOf(person).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// A crop result carrying the picture's Uri must upload it; the server's icon must no
		// longer be "1", and the cached path must be the server url plus "photo/" plus that icon.
		await(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		String icon = server.member(10001, "icon");
		assertNotEquals("1", icon);
		assertEquals(server.url() + "photo/" + icon, Cache.getCache().getIconPath());
	}

	@Test
	public void clearCacheEmptiesThePictureFolder() throws Exception {
		signIn(MOBILE, "123456");
		Activity person = open("personactivity");
		// Writes a three-byte file into NEW_MERRY/PIC so the folder exists and holds a file.
		File pic = new File(Environment.getExternalStorageDirectory(), "NEW_MERRY/PIC/a.jpg");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), new byte[] {1, 2, 3});
		person.findViewById(R.id.clean_layout).performClick();
		assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
		// Cleaning must remove the folder itself, not only its files.
		assertFalse(pic.getParentFile().exists());
	}

	@Test
	public void lifeAttentionSavedChoicesShowOnNextLoad() throws Exception {
		DataInitCache.initDate(); // as the welcome screen does when the app starts
		signIn(MOBILE, "123456");
		// Opens the screen while the server answers 503 until one failure toast shows; clicking
		// its choice layouts before any data arrives must not fail the test.
		Activity unloaded = whileServerBusy(1, () -> open("lifeattentiionactivity"));
		unloaded.findViewById(R.id.like_eat_layout).performClick();// nothing ticked yet
		unloaded.findViewById(R.id.like_address_layout).performClick();
		final Activity life = open("lifeattentiionactivity");
		final TextView eat = (TextView) life.findViewById(R.id.like_eat_view);
		// The seeded eat choices must appear once the reply arrives, and the smoke spinner starts
		// at position 0.
		await(() -> "川菜,火锅".contentEquals(eat.getText()));
		Spinner smoke = (Spinner) life.findViewById(R.id.smoke_spinner);
		assertEquals(0, smoke.getSelectedItemPosition());

		smoke.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, 2, 2);
		life.findViewById(R.id.like_eat_layout).performClick();
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		// Ticks row 7 in the multi-choice dialog; after OK, its name is appended to the two seeded
		// choices.
		choices.getListView().performItemClick(null, 7, 7);
		choices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("川菜,火锅,素食", eat.getText().toString());
		life.findViewById(R.id.save_view).performClick();
		await(() -> life.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// A fresh load must show the saved three choices and spinner position 2.
		Activity again = open("lifeattentiionactivity");
		final TextView eatAgain = (TextView) again.findViewById(R.id.like_eat_view);
		await(() -> "川菜,火锅,素食".contentEquals(eatAgain.getText()));
		assertEquals(2, ((Spinner) again.findViewById(R.id.smoke_spinner)).getSelectedItemPosition());

		// Ids that another client saved and these lists lack name nothing.
		final boolean[] saved = new boolean[1];
		// Saves eat and address ids "99", which the local lists lack, straight through the app's
		// request class; smoke is not sent, so it stays at 2.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", 10001);
		params.put("likeEat", "99");
		params.put("likeAddress", "99");
		new DefaultRequest(RuntimeEnvironment.getApplication(), 18, new HttpCallback() {
			public void onHttpSuccess(int backCode, UIResponse data) {
				saved[0] = true;
			}

			public void onHttpError(int backCode, int respCode, String desc) {
				fail(desc);
			}
		}).start("PersonLifeSave", 0, params);
		await(() -> saved[0]);
		// Clears the toasts so the count afterwards covers only the next screen's load.
		ShadowToast.reset();
		final Activity unknown = open("lifeattentiionactivity");
		// Waits on the spinner because it is set from the reply; then no toast may have shown and
		// both choice views must keep the placeholder text.
		await(() -> ((Spinner) unknown.findViewById(R.id.smoke_spinner)).getSelectedItemPosition() == 2);
		assertEquals(0, ShadowToast.shownToastCount());// no 数据解析错误
		assertEquals("请选择", ((TextView) unknown.findViewById(R.id.like_eat_view)).getText().toString());
		assertEquals("请选择", ((TextView) unknown.findViewById(R.id.like_address_view)).getText().toString());
	}

	@Test
	public void passwordUpdateChecksThenSavesAndNewPasswordLogsIn() throws Exception {
		signIn(MOBILE, "123456");
		final Activity update = open("passwordupdateactivity");
		View sure = update.findViewById(R.id.sure_update_view);
		// With every field empty, the missing old password is reported first.
		sure.performClick();
		assertEquals("原密码不可为空", ShadowToast.getTextOfLatestToast());
		// Matching old password but new entries that differ must be refused with the mismatch
		// toast.
		type(update, "123456", "654321", "654320");
		sure.performClick();
		assertEquals("两次新密码输入的不正确", ShadowToast.getTextOfLatestToast());

		type(update, "123456", "654321", "654321");
		sure.performClick();
		await(() -> update.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The server must hold the new password, and signing in with it must succeed, since signIn
		// fails the test on any error reply.
		assertEquals("654321", server.member(10001, "password"));
		signIn(MOBILE, "654321");
	}

	@Test
	public void moneyInfoListsTheBanks() throws Exception {
		signIn(MOBILE, "123456");
		Activity money = open("moneyinfoactivity");
		ViewGroup banks = (ViewGroup) money.findViewById(R.id.add_layout);
		// Fifteen bank rows; index 14, the last, must be the WeChat row with the weixin icon.
		assertEquals(15, banks.getChildCount());
		assertEquals("中国农业银行", ((TextView) banks.getChildAt(0).findViewById(R.id.content_view)).getText().toString());
		assertEquals("微信支付", ((TextView) banks.getChildAt(14).findViewById(R.id.content_view)).getText().toString());
		assertEquals(R.drawable.weixin, shadowOf(banks.getChildAt(14).findViewById(R.id.icon_view).getBackground()).getCreatedFromResId());
	}

	// ---- every first-commit screen opens ----

	@Test
	public void everyFirstCommitScreenOpensWithTheViewsItsCodeLooksUp() throws Exception {
		signIn(MOBILE, "123456");
		String[] actions = {"welcomeactivity", "loginactivity", "hometabhostactivity", "luckactivity",
				"entrustactivity", "messagelistactivity", "messagedetailactivity", "msgrepalyactivity",
				"moreactivity", "helloactivity", "weituoactivity", "onlinefeedbackactivity", "serveractivity",
				"serverpaydescactivity", "successstorylistactivity", "successstorydetailactivity",
				"systemmsglistactivity", "webactivity", "personactivity", "lifeattentiionactivity",
				"moneyinfoactivity", "passwordupdateactivity", "registerguideactivity", "registeractivity",
				"fillinpwdactivity", "nicknameactivity", "questionactivity", "perfectinfoactivity"};
		// A view the code looks up on the screen itself: findViewById not called on another view.
		Pattern lookup = Pattern.compile("(?<![\\w.])(?:this\\.)?findViewById\\(R\\.id\\.(\\w+)\\)");
		// The message detail screen needs the message it shows.
		MessageVO msg = new MessageVO();
		msg.setId(1);
		// Every action gets the msgVo extra, which only the message detail screen needs.
		for (String action : actions) {
			Activity screen = open(new Intent("activity.newly.merry." + action).putExtra("msgVo", msg));
			// Reads the screen's own source from src/main/java, from its class name, to learn
			// which ids it looks up.
			String source = new String(Files.readAllBytes(Paths.get("src/main/java",
					screen.getClass().getName().replace('.', '/') + ".java")), "UTF-8");
			// The lookbehind rejects a dot or word character before findViewById;
			// "this.findViewById(R.id.page)" yields "page", while "root.findViewById(R.id.page)"
			// does not match.
			Matcher m = lookup.matcher(source);
			int views = 0;
			for (; m.find(); views++) {
				// getField throws when the name is not in R.id, which fails the test; otherwise
				// the view must exist on the opened screen.
				int id = R.id.class.getField(m.group(1)).getInt(null);
				assertNotNull(action + ": " + m.group(1), screen.findViewById(id));
			}
			// At least one match is required, so a screen whose lookups the pattern misses cannot
			// pass with no checks.
			assertTrue(action, views > 0);
		}
	}

	// ---- steps ----

	/** Runs the main looper for a second, long enough for the stand-in's replies to arrive. */
	private void settle() throws Exception {
		// A fixed wall-clock second, idling the looper every 20 ms, for steps where no condition
		// can be awaited.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** A finger dragged slowly from the right edge leftwards, past one page, and lifted. */
	private void swipeLeft(ViewPager pager) {
		// Starts 5 px inside the right edge; each of eight moves shifts by width/5, one second
		// apart. With a width of 500, x goes 495, 395, ..., down to -305 when the finger lifts.
		int width = pager.getWidth(), y = pager.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width - 5, y, 0));
		for (int i = 1; i <= 8; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, width - 5 - i * width / 5, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 9000, MotionEvent.ACTION_UP, width - 5 - 8 * width / 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int background(Activity screen, int id) {
		// Returns the drawable resource the view's background was created from, for comparison
		// with R.drawable ids.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private void type(Activity screen, String old, String pwd, String again) {
		((EditText) screen.findViewById(R.id.old_pwd_view)).setText(old);
		((EditText) screen.findViewById(R.id.new_pwd_view)).setText(pwd);
		((EditText) screen.findViewById(R.id.new_pwd_again_view)).setText(again);
	}

	/** The file of a gallery row. */
	private File gallery(Uri row) {
		// Queries only the DATA column and reads the first row's path.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(row,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		cursor.close();
		return file;
	}

	/** A small red picture written to the file, as a camera takes one. */
	private File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// Writes a 40 by 40 red bitmap as PNG at quality 100; try-with-resources closes the stream
		// before the file is read.
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The first page of entrusts the signed-in member received, as the weituo list asks for it. */
	private UIResponse entrusts() throws Exception {
		// A one-element array lets the anonymous callback hand back the reply; an error reply
		// fails the test.
		final UIResponse[] result = new UIResponse[1];
		HelloListRequest request = new HelloListRequest(RuntimeEnvironment.getApplication(), 0, new HttpCallback() {
			public void onHttpSuccess(int backCode, UIResponse data) {
				result[0] = data;
			}

			public void onHttpError(int backCode, int respCode, String desc) {
				fail(desc);
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		// Asks for page 1 of type 1 for the signed-in member, then waits until the reply has been
		// stored.
		params.put("pageNo", 1);
		params.put("type", 1);
		params.put("userId", Cache.getCache().getUserId());
		request.start("EntrustList", 0, params);
		await(() -> result[0] != null);
		return result[0];
	}
}
