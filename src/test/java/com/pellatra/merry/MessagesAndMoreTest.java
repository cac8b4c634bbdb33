/*
 * Drives the message, hello, weituo and More screens through Robolectric against the test server
 * inherited from MerryTestCase. Each test signs in, opens screens by action name, then clicks
 * views and awaits list rows, toasts or finishing screens. Private helpers read a pager page's
 * list, count data rows without header and footer, and pull text and icons out of freshly built
 * rows. Reply and send call the HTTP request classes directly, with no screen, to check how the
 * server's code, desc and data reach the callback. Every test starts signed out with the code
 * lists reloaded, and the list tests expect five rows a page.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import billing.PayClient;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import billing.PayClient;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.activity.message.MessageDetailActivity;
import com.pellatra.merry.activity.message.MessageListActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.MessageListRequest;
import com.pellatra.merry.http.MsgDetailInfoRequest;
import com.pellatra.merry.http.WebDetailRequest;
import com.pellatra.merry.http.base.BaseRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.MessageVO;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messages, hello, weituo, the More screens; and the reply envelope rules. */
public class MessagesAndMoreTest extends MerryTestCase {

	/**
	 * Mobile number of member 10001, the signed-in user whose id the feedback and payment
	 * assertions check.
	 */
	private static final String ME = "13800000001";

	/**
	 * Runs before each test, so a screen opened without signIn finds no session left by an earlier
	 * test.
	 */
	@Before
	public void signedOut() {
		// as WelcomeActivity leaves it: no session, the code lists loaded
		Cache.init(RuntimeEnvironment.getApplication()).clearDataCache();
		DataInitCache.initDate();
	}

	// ---- messages ----

	@Test
	public void messagePagesLoadTheNextPageOnAPullAtTheEnd() throws Exception {
		signIn(ME, "123456");
		Activity messages = open("messagelistactivity");
		final PullToRefreshListView received = page(messages, 0);
		await(() -> rows(received) == 5);// 7 received, 5 a page
		// A pull made while the server fails must leave the list at five rows, and the retry below
		// must fetch that same second page; if a failed pull advanced the page, rows 6 and 7 would
		// never arrive and the count would not reach 7.
		whileServerBusy(1, () -> {
			pullAtEnd(received);
			return null;
		});
		pullAtEnd(received);// the failed page again
		await(() -> rows(received) == 7);
		assertEquals("你好", text(received, 6, R.id.title_view));
		// Once all 7 rows are shown the list stops offering pulls, so its mode is DISABLED.
		assertEquals(PullToRefreshBase.Mode.DISABLED, received.getMode());

		// The second tab moves the pager to the sent page, read from pager item 1.
		messages.findViewById(R.id.flow_bag_list_tab_id).performClick();
		final PullToRefreshListView sent = page(messages, 1);
		await(() -> rows(sent) == 5);// 6 sent
		assertEquals("回复：周末有空吗", text(sent, 0, R.id.title_view));
		whileServerBusy(1, () -> {
			pullAtEnd(sent);
			return null;
		});
		pullAtEnd(sent);
		await(() -> rows(sent) == 6);
		assertEquals("回复：你好", text(sent, 5, R.id.title_view));
	}

	@Test
	public void messageIsDeletedOnlyAfterConfirmation() throws Exception {
		signIn(ME, "123456");
		Activity messages = open("messagelistactivity");
		final PullToRefreshListView received = page(messages, 0);
		await(() -> rows(received) == 5);
		ListView l = received.getRefreshableView();

		// Position 1 is data row 0, after the header; the long click opens the confirm dialog, and
		// the first dialog is dismissed so nothing may be deleted.
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_app_surue).performClick();// 取消
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 1);
		// The second dialog confirms, and the count falls from 5 to 4 in place, without a reload.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_app_cancle).performClick();// 确定
		await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, rows(received));
		assertEquals("回复：周末有空吗", text(received, 0, R.id.title_view));
		// Reopening loads from the server; five rows with the same first title show the delete
		// reached the server and the next message moved up into the first page.
		final PullToRefreshListView again = page(open("messagelistactivity"), 0);
		await(() -> rows(again) == 5);
		assertEquals("回复：周末有空吗", text(again, 0, R.id.title_view));
	}

	@Test
	public void openedMessageIsMarkedReadInTheList() throws Exception {
		// The detail screen tells the list through a broadcast, which Robolectric delivers only to
		// receivers registered here.
		registerManifestReceivers(MessageDetailActivity.MY_NEW_LIFEFORM);
		signIn(ME, "123456");
		// A message shown before this process built the list's pages: its 返回 broadcasts to no page.
		Field pages = MessageListActivity.class.getDeclaredField("fragmentsList");
		pages.setAccessible(true);
		((List<?>) pages.get(null)).clear();
		MessageVO shown = new MessageVO();
		shown.setId(202);// read already
		open(new Intent("activity.newly.merry.messagedetailactivity").putExtra("msgVo", shown).putExtra("type", 1))
				.findViewById(R.id.back_view).performClick();
		// Delivers the broadcast queued by 返回 while no page was listening.
		shadowOf(Looper.getMainLooper()).idle();

		Activity messages = open("messagelistactivity");
		final Activity detail = openFirstMessage(messages);
		assertEquals("最近有部新电影，一起去看吗？", text(detail, R.id.content_view));
		PullToRefreshListView received = page(messages, 0);
		// Row 0 still shows the unopened icon while the detail is open; it changes only from the
		// broadcast sent on leaving.
		assertEquals(R.drawable.message_not_open_logo, stateIcon(received, 0));

		detail.findViewById(R.id.back_view).performClick();// 返回
		assertTrue(detail.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.message_open_logo, stateIcon(received, 0));
		// Only the opened row changes; row 1 keeps the unopened icon.
		assertEquals(R.drawable.message_not_open_logo, stateIcon(received, 1));

		// Position 2 is data row 1; leaving this detail with the hardware back key must mark it
		// read just as the 返回 button did.
		received.getRefreshableView().performItemClick(null, 2, 2);
		Activity second = next(messages);
		second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(second.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.message_open_logo, stateIcon(received, 1));
	}

	@Test
	public void replyWithoutMembershipGoesToTheServerPage() throws Exception {
		signIn(ME, "123456");
		Activity detail = openFirstMessage(open("messagelistactivity"));
		// Without membership the reply button toasts, finishes the detail and starts the server
		// screen instead of a reply screen.
		detail.findViewById(R.id.right_view).performClick();
		assertEquals("您的权限不够，请开通权限!", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		assertEquals("activity.newly.merry.serveractivity", shadowOf(detail).getNextStartedActivity().getAction());
	}

	@Test
	public void replyWithMembershipReachesTheSender() throws Exception {
		// Gives member 10001 power 1 on the server before signing in, so the reply button opens
		// the reply screen.
		server.setPower(10001, 1);
		signIn(ME, "123456");
		Activity detail = openFirstMessage(open("messagelistactivity"));// 杨静's 电影
		detail.findViewById(R.id.right_view).performClick();
		final Activity reply = next(detail);
		// Sending with both fields empty is refused on the screen with a toast, before any
		// request.
		reply.findViewById(R.id.send_entrust_view).performClick();
		assertEquals("标题和内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.replyTitleView)).setText("回复：电影");
		((EditText) reply.findViewById(R.id.replyContentView)).setText("好啊，周六晚上吧。");
		reply.findViewById(R.id.send_entrust_view).performClick();
		await(() -> reply.isFinishing());
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());

		// Signs in as the sender, whose newest received message, row 0, must be the reply with its
		// title and content.
		signIn("13800000006", "123456");
		final PullToRefreshListView received = page(open("messagelistactivity"), 0);
		await(() -> rows(received) > 0);
		assertEquals("回复：电影", text(received, 0, R.id.title_view));
		assertEquals("好啊，周六晚上吧。", text(received, 0, R.id.content_view));
	}

	// ---- hello, weituo ----

	@Test
	public void listsAskToLogInFirstWhenSignedOut() throws Exception {
		// each builds its pages when the login screen comes back signed in
		String[] actions = {"messagelistactivity", "helloactivity", "weituoactivity"};
		// The comeFlag each list passes to the login screen, in the same order as actions.
		int[] flags = {3, 4, 7};
		for (int i = 0; i < actions.length; i++) {
			// Clears the session each round, since the round before signed in.
			Cache.getCache().clearDataCache();
			Activity list = open(actions[i]);
			Intent login = loginAsked(list);
			assertEquals(flags[i], login.getIntExtra("comeFlag", 0));
			final Activity loginScreen = open(new Intent(login));
			((EditText) loginScreen.findViewById(R.id.mobile_view)).setText(ME);
			((EditText) loginScreen.findViewById(R.id.pwd_view)).setText("123456");
			loginScreen.findViewById(R.id.login_view).performClick();
			await(() -> loginScreen.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(loginScreen).getResultCode());
			// Hands the login result back to the list; only after this does the pager get the
			// adapter that page(list, 0) reads, as loginAsked checked there was none before.
			shadowOf(list).receiveResult(login, Activity.RESULT_OK, shadowOf(loginScreen).getResultIntent());
			final PullToRefreshListView received = page(list, 0);
			await(() -> rows(received) > 0);
		}
	}

	@Test
	public void helloReceivedAnswerUpdatesTheRow() throws Exception {
		signIn(ME, "123456");
		// The test treats both first-page loads made while the screen opens as failed: received
		// and the sent page the pager builds beside it; a pull at the end retries each.
		final PullToRefreshListView received = page(whileServerBusy(2, () -> open("helloactivity")), 0);
		pullAtEnd(received);// the failed first page
		await(() -> rows(received) == 2);
		assertEquals("有感觉", text(received, 0, R.id.status_view));// 刘芳, answered before
		View row = row(received, 1);// 李娜, waiting
		assertEquals("李娜", text(row, R.id.username_view));
		assertEquals(View.VISIBLE, row.findViewById(R.id.handle_layout).getVisibility());
		// Refusing the waiting hello must hide its buttons, show 没感觉 and store status 2 for hello
		// 101.
		row.findViewById(R.id.refuse_btn).performClick();
		await(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Fetches the row again, because a row built before the answer keeps the old buttons and
		// status.
		row = row(received, 1);
		assertEquals(View.GONE, row.findViewById(R.id.handle_layout).getVisibility());
		assertEquals("没感觉", text(row, R.id.status_view));
		assertEquals("2", stored("hello", "101").get("status"));
	}

	@Test
	public void helloSentShowsEachAnswer() throws Exception {
		signIn(ME, "123456");
		Activity hello = whileServerBusy(2, () -> open("helloactivity"));
		final PullToRefreshListView sent = page(hello, 1);
		pullAtEnd(sent);// the failed first page; the page beside the shown one loads first
		await(() -> rows(sent) == 2);
		hello.findViewById(R.id.flow_bag_list_tab_id).performClick();
		// The tab click moves the pager to item 1; the sent list was already loaded beside the
		// shown page.
		assertEquals(1, ((ViewPager) hello.findViewById(R.id.page)).getCurrentItem());
		assertEquals("黄丽", text(sent, 0, R.id.username_view));
		assertEquals("没感觉", text(sent, 0, R.id.status_view));
		assertEquals("杨静", text(sent, 1, R.id.username_view));
		assertEquals("待回应", text(sent, 1, R.id.status_view));
		assertEquals("ID:10006", text(sent, 1, R.id.userid_view));
	}

	@Test
	public void weituoListsReceivedAndSent() throws Exception {
		signIn(ME, "123456");
		Activity more = open("moreactivity");
		GridView grid = (GridView) more.findViewById(R.id.changeGridview);
		// Cell 13 is the last of the grid; setSelection and idling the looper lay it out so
		// getChildAt can reach it.
		grid.setSelection(13);// scrolled to its last cell
		shadowOf(Looper.getMainLooper()).idle();
		// Child index is the position less the first visible one, e.g. 13 − 8 = 5 when position 8
		// is first on screen.
		View cell = grid.getChildAt(13 - grid.getFirstVisiblePosition());
		assertEquals("我的委托", text(cell, R.id.itemText));
		cell.findViewById(R.id.itemImage).performClick();
		// Both first pages fail, so each list is pulled once at its end to retry.
		Activity weituo = whileServerBusy(2, () -> next(more));
		final PullToRefreshListView received = page(weituo, 0);
		final PullToRefreshListView sent = page(weituo, 1);
		pullAtEnd(received);// the failed first pages
		pullAtEnd(sent);// the page beside the shown one loads too
		await(() -> rows(received) == 1 && rows(sent) == 1);
		View row = row(received, 0);
		assertEquals("杨静", text(row, R.id.username_view));
		assertEquals(View.VISIBLE, row.findViewById(R.id.handle_layout).getVisibility());

		weituo.findViewById(R.id.flow_bag_list_tab_id).performClick();
		assertEquals(1, ((ViewPager) weituo.findViewById(R.id.page)).getCurrentItem());
		assertEquals("李娜", text(sent, 0, R.id.username_view));
		assertEquals("已处理", text(sent, 0, R.id.status_view));
	}

	// ---- More ----

	@Test
	public void successStoryListOpensItsDetail() throws Exception {
		Activity stories = open("successstorylistactivity");
		final PullToRefreshListView list = list(stories);
		// Six stories at five a page: the failed second page is pulled again to reach 6.
		await(() -> rows(list) == 5);// 6 stories, 5 a page
		whileServerBusy(1, () -> {
			pullAtEnd(list);
			return null;
		});
		pullAtEnd(list);// the failed page again
		await(() -> rows(list) == 6);
		View row = row(list, 0);
		assertEquals("一见钟情", text(row, R.id.title_view));
		assertEquals("浩然", text(row, R.id.man_username));
		assertEquals("思雨", text(row, R.id.woman_username));
		assertEquals("订婚", text(row, R.id.status_desc));

		// Position 2 is data row 1, whose detail is loaded from the server.
		list.getRefreshableView().performItemClick(null, 2, 2);
		final Activity detail = next(stories);
		// The detail title stays empty until its request returns.
		await(() -> text(detail, R.id.success_title_view).length() > 0);
		assertEquals("执子之手", text(detail, R.id.success_title_view));
		assertEquals("三年的相守，我们终于牵手走进婚姻。", text(detail, R.id.content_view));
	}

	@Test
	public void systemMessagesAreListedNewestFirst() throws Exception {
		Activity messages = open("systemmsglistactivity");
		final PullToRefreshListView list = list(messages);
		await(() -> rows(list) == 5);
		whileServerBusy(1, () -> {
			pullAtEnd(list);
			return null;
		});
		pullAtEnd(list);// the failed page again
		await(() -> rows(list) == 6);
		// Row 0 is the newest message, with its title, content and formatted time.
		assertEquals("会员优惠", text(list, 0, R.id.title_view));
		assertEquals("开通会员可以给心仪的人回复站内信。", text(list, 0, R.id.content_view));
		assertEquals("2015-06-06 08:00", text(list, 0, R.id.time_view));
	}

	@Test
	public void wapPageOpensInTheWebView() throws Exception {
		Activity web = open("webactivity");
		final WebView view = (WebView) web.findViewById(R.id.content_view);
		await(() -> shadowOf(view).getLastLoadedUrl() != null);
		// The page loaded is wap.html under the test server's base url.
		assertEquals(server.url() + "wap.html", shadowOf(view).getLastLoadedUrl());
		// A key other than back leaves the screen open; back finishes it.
		web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing());
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());
	}

	@Test
	public void feedbackRefusesEmptyTextThenIsStored() throws Exception {
		signIn(ME, "123456");
		final Activity feedback = open("onlinefeedbackactivity");
		((EditText) feedback.findViewById(R.id.outro_view)).setText("   ");
		feedback.findViewById(R.id.save_view).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		((EditText) feedback.findViewById(R.id.outro_view)).setText(" 希望增加视频聊天 ");
		feedback.findViewById(R.id.save_view).performClick();
		await(() -> feedback.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.rows("feedback").size());
		// The stored text has its outer spaces trimmed, and userId is the signed-in member.
		assertEquals("希望增加视频聊天", server.rows("feedback").get(0).get("askContent"));
		assertEquals("10001", server.rows("feedback").get(0).get("userId"));
	}

	@Test
	public void membershipPlansShowTheirPricesAndTheCustomAmount() throws Exception {
		signIn(ME, "123456");
		Activity plans = open("serveractivity");
		// Opens the senior plan, whose price, name and description come from the server.
		plans.findViewById(R.id.heigh_lever_layout).performClick();
		final Activity senior = next(plans);
		await(() -> text(senior, R.id.money_desc_view).equals("1000元/年"));
		assertEquals("立即成为高级会员", text(senior, R.id.name_view));
		assertEquals("高级会员享有专属红娘一对一服务。", text(senior, R.id.desc_view));

		plans.findViewById(R.id.custom_value_layout).performClick();
		Activity custom = next(plans);
		assertEquals("自定义金额支付", text(custom, R.id.name_view));
		custom.findViewById(R.id.weixin_pay_btn).performClick();
		final Activity pay = next(custom);
		// The custom-amount pay screen shows an amount field instead of a fixed price.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.custom_value_layout).getVisibility());
		assertEquals(View.GONE, pay.findViewById(R.id.price_view).getVisibility());
		pay.findViewById(R.id.pay_sure_view).performClick();
		assertEquals("请输入支付金额", ShadowToast.getTextOfLatestToast());

		((EditText) pay.findViewById(R.id.money_view)).setText("88");
		// Makes PayClient report a successful payment; the finally block clears it even when the
		// await fails, so later tests see no payment.
		PayClient.setPaidForTest(true);
		try {
			pay.findViewById(R.id.pay_sure_view).performClick();
			await(() -> pay.isFinishing());
		} finally {
			PayClient.setPaidForTest(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.member(10001, "power"));// an amount buys no grade
	}

	// ---- the reply envelope ----

	@Test
	public void replyCodeGivesTheResultOrTheServersMessage() throws Exception {
		// A known message id 207 must reach onHttpSuccess with its detail; backCode echoes the 1
		// given to the constructor.
		Reply ok = new Reply();
		send(new MsgDetailInfoRequest(RuntimeEnvironment.getApplication(), 1, ok), ok, "MessageDetail", "msgId", 207);
		assertEquals(1, ok.backCode);
		assertEquals("电影", ((MessageVO) ok.data.getData()).getTitle());

		Reply missing = new Reply();
		// An unknown id reaches onHttpError with the server's code 1 and desc, and no data.
		send(new MsgDetailInfoRequest(RuntimeEnvironment.getApplication(), 1, missing), missing, "MessageDetail", "msgId", 999);
		assertNull(missing.data);
		assertEquals(1, missing.backCode);
		assertEquals(1, missing.code);
		assertEquals("该消息不存在", missing.desc);

		Reply stranger = new Reply();
		// An unknown user id gets code 2 and the server's login message.
		send(new MessageListRequest(RuntimeEnvironment.getApplication(), 0, stranger), stranger, "MessageList", "userId", 99999);
		assertEquals(2, stranger.code);
		assertEquals("请先登录", stranger.desc);

		// 10005 has no messages: an empty page is a success with no rows
		Reply empty = new Reply();
		// The list request must treat a page with no rows as a success: no desc, null data and a
		// total of 0.
		send(new MessageListRequest(RuntimeEnvironment.getApplication(), 0, empty), empty, "MessageList", "userId", 10005);
		assertNull(empty.desc);
		assertNull(empty.data.getData());
		assertEquals(0, empty.data.getTotalCount());
	}

	@Test
	public void unreadableReplyGives10000AndEmptyDataAnEmptyResult() throws Exception {
		server.stop();// a throwaway server takes its port (@After stops the stand-in again: harmless)
		// Binds port 8080, the port the stopped server used, so the requests reach this server.
		HttpServer other = HttpServer.create(new InetSocketAddress(8080), 0);
		other.createContext("/merry/", exchange -> {
			// The path after /merry/ names the method: WapDetail gets data as an empty string,
			// MessageList a data object with an empty rows array, any other method an HTML page.
			String method = exchange.getRequestURI().getPath().substring("/merry/".length());
			String body = method.equals("WapDetail") ? "{\"code\":0,\"desc\":\"成功\",\"data\":\"\"}"
					: method.equals("MessageList") ? "{\"code\":0,\"desc\":\"成功\",\"data\":{\"rows\":[]}}"
					: "<html>服务器维护中</html>";
			// The length header must be the UTF-8 byte count, which differs from the character
			// count for the Chinese bodies.
			byte[] out = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
			exchange.close();
		});
		other.start();
		try {
			Reply html = new Reply();
			send(new MsgDetailInfoRequest(RuntimeEnvironment.getApplication(), 1, html), html, "MessageDetail", "msgId", 207);
			// An HTML body cannot be parsed, so the callback gets code 10000 and 数据解析错误.
			assertEquals(10000, html.code);
			assertEquals("数据解析错误", html.desc);

			Reply notAPage = new Reply();
			send(new MessageListRequest(RuntimeEnvironment.getApplication(), 0, notAPage), notAPage, "MessageList", "userId", 10001);
			// The list request also reports code 10000 for a code-0 reply whose data is only an
			// empty rows array.
			assertEquals(10000, notAPage.code);

			Reply empty = new Reply();
			// Data given as an empty string is a success with null data and no desc.
			send(new WebDetailRequest(RuntimeEnvironment.getApplication(), 0, empty), empty, "WapDetail", null, null);
			assertNull(empty.desc);
			assertNull(empty.data.getData());
		} finally {
			// stop(0) frees the port without waiting.
			other.stop(0);
		}
	}

	// ---- steps ----

	/** Opens the first received message (杨静's 电影) from the list, once its page is loaded. */
	private Activity openFirstMessage(Activity messages) throws Exception {
		final PullToRefreshListView received = page(messages, 0);
		await(() -> rows(received) == 5);
		// Position 1 is data row 0, after the header row.
		received.getRefreshableView().performItemClick(null, 1, 1);
		final Activity detail = next(messages);
		// The detail is ready once its title has loaded as 电影.
		await(() -> text(detail, R.id.msg_title_view).equals("电影"));
		return detail;
	}

	/** The login screen that a signed-out screen asked for, before building its pages. */
	private static Intent loginAsked(Activity screen) {
		// The login screen is started for a result, so the list can build its pages when it comes
		// back.
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("activity.newly.merry.loginactivity", login.getAction());
		// A pager with no adapter shows the pages were not built before login.
		assertNull(((ViewPager) screen.findViewById(R.id.page)).getAdapter());
		return login;
	}

	/** The list of a pager page (0 received, 1 sent) of a two-tab screen. */
	private static PullToRefreshListView page(Activity screen, int page) {
		ViewPager pager = (ViewPager) screen.findViewById(R.id.page);
		// Takes the fragment the adapter holds for that page and finds its list in the fragment's
		// view.
		View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
	}

	private static PullToRefreshListView list(Activity screen) {
		return (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
	}

	private static int rows(PullToRefreshListView list) {
		ListView l = list.getRefreshableView();
		// The adapter count includes the pull-to-refresh header and any footer, e.g. 7 entries
		// with one header and one footer give 5 data rows.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Data row i as the list draws it (position i + 1, after the header row). */
	private static View row(PullToRefreshListView list, int i) {
		ListView l = list.getRefreshableView();
		// getView with no view to reuse builds a fresh row each call, so it shows the adapter's
		// current data.
		return l.getAdapter().getView(i + 1, null, l);
	}

	private static String text(PullToRefreshListView list, int i, int id) {
		return text(row(list, i), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static int stateIcon(PullToRefreshListView list, int i) {
		// Gives the resource id the background drawable of the state view was created from.
		return shadowOf(row(list, i).findViewById(R.id.message_state_view).getBackground()).getCreatedFromResId();
	}

	/**
	 * Robolectric delivers broadcasts only to registered receivers: register those that the
	 * manifest declares for the action, as Android does at install.
	 */
	private static void registerManifestReceivers(String action) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(new Intent(action), 0);
		assertFalse("no receiver for " + action, receivers.isEmpty());
		for (ResolveInfo info : receivers) {
			// Instantiates each receiver by class name with its no-argument constructor and
			// registers it for this action only.
			app.registerReceiver((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance(),
					new IntentFilter(action));
		}
	}

	/** What a request handed its callback. */
	private static class Reply implements HttpCallback {
		/**
		 * backCode starts at -1, so a callback that never set it is visible; done is set on either
		 * path and is what send awaits.
		 */
		int backCode = -1, code;
		UIResponse data;
		String desc;
		boolean done;

		public void onHttpSuccess(int backCode, UIResponse data) {
			this.backCode = backCode;
			this.data = data;
			done = true;
		}

		public void onHttpError(int backCode, int respCode, String desc) {
			this.backCode = backCode;
			this.code = respCode;
			this.desc = desc;
			done = true;
		}
	}

	/** Starts the request with one parameter (none: key null) and waits for its callback. */
	private void send(BaseRequest request, final Reply reply, String method, String key, Object value) throws Exception {
		// params stays null when key is null, as for WapDetail.
		Map<String, Object> params = null;
		if (key != null) {
			params = new HashMap<String, Object>();
			params.put(key, value);
		}
		request.start(method, 0, params);
		await(() -> reply.done);
	}

	/** The row of a kind with this id, as the server stores it. */
	private Map<String, String> stored(String kind, String id) {
		// Searches the server's rows of that kind by their id column; the test fails if none
		// matches.
		for (Map<String, String> r : server.rows(kind)) {
			if (id.equals(r.get("id"))) {
				return r;
			}
		}
		throw new AssertionError("no " + kind + " " + id);
	}
}
