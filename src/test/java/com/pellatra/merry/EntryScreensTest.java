/*
 * Drives the app's entry screens against the test server that MerryTestCase starts: the first-run
 * guide, password recovery by SMS code, and buying a plan. Each test opens a screen by its action
 * and clicks its views. It follows every started intent with next() and runs the main looper until
 * server replies have arrived. It then checks the screens, the toasts and the member fields that
 * the server holds.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import billing.PayClient;

import com.pellatra.merry.activity.GuideActivity;
import com.pellatra.merry.activity.register.RegisterGuideActivity;
import com.pellatra.merry.db.Cache;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EntryScreensTest extends MerryTestCase {

	/**
	 * Opens the welcome screen and advances the main looper by three seconds so its delayed start
	 * fires, then opens whichever screen it started; tests call it to see what a fresh launch
	 * leads to.
	 */
	private Activity launch() throws Exception {
		Activity welcome = open("welcomeactivity");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return next(welcome);
	}

	@Test
	public void firstLaunchShowsGuideOnce() throws Exception {
		Activity guide = launch();
		assertTrue(guide instanceof GuideActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.page);
		// Jumps to the third page, then clicks every page child that has a click listener; one of
		// them must start the register guide.
		pager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertTrue(next(guide) instanceof RegisterGuideActivity);

		// A second launch must go straight to the register guide, which proves the guide is shown
		// only once.
		assertTrue(launch() instanceof RegisterGuideActivity);
	}

	@Test
	public void recoveredPasswordLogsIn() throws Exception {
		Activity login = open("loginactivity");
		login.findViewById(R.id.pwd_get_view).performClick();
		final Activity find = next(login);
		((EditText) find.findViewById(R.id.mobile_view)).setText("13800000002");
		find.findViewById(R.id.get_pwd_view).performClick();
		// The find screen finishes once the server accepts the mobile; by then the server has made
		// member 10002's password the last code it sent.
		await(() -> find.isFinishing());
		assertEquals(server.lastCode("13800000002"), server.member(10002, "password"));

		final Activity fill = next(find);
		assertEquals("10002", ((EditText) fill.findViewById(R.id.account_view)).getText().toString());
		assertEquals("13800000002", ((EditText) fill.findViewById(R.id.mobile_view)).getText().toString());
		fill.findViewById(R.id.to_obtain_view).performClick();// 获取验证码
		await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
		String code = server.lastCode("13800000002");
		// Asking for a code again sends a new one, which again becomes the password, so logging in
		// with that code must succeed.
		assertEquals(code, server.member(10002, "password"));
		((EditText) fill.findViewById(R.id.pwd_view)).setText(code);
		fill.findViewById(R.id.login_view).performClick();
		await(() -> fill.isFinishing());
		assertEquals("activity.newly.merry.nicknameactivity", shadowOf(fill).getNextStartedActivity().getAction());
		assertEquals(10002, Cache.getCache().getUserId());
	}

	@Test
	public void onlyPaidPlanLightsBadge() throws Exception {
		signIn("13800000001", "123456");
		final Activity desc = open(new android.content.Intent("activity.newly.merry.serverpaydescactivity")
				.putExtra("payId", 1));
		await(() -> desc.findViewById(R.id.zfb_pay_btn).hasOnClickListeners());
		desc.findViewById(R.id.zfb_pay_btn).performClick();
		final Activity pay = next(desc);
		assertEquals("铂金会员", ((TextView) pay.findViewById(R.id.name_view)).getText().toString());
		assertEquals("300元/年", ((TextView) pay.findViewById(R.id.price_view)).getText().toString());

		View sure = pay.findViewById(R.id.pay_sure_view);
		// While PayClient reports unpaid, the click must only toast; power stays "0" and the
		// screen stays open.
		sure.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("0", server.member(10001, "power"));
		assertFalse(pay.isFinishing());

		// The paid flag is static, so the finally block resets it even if the await times out;
		// otherwise later tests would see paid.
		PayClient.setPaidForTest(true);
		try {
			sure.performClick();
			await(() -> pay.isFinishing());
		} finally {
			PayClient.setPaidForTest(false);
		}
		assertEquals("1", server.member(10001, "power"));
		Activity person = open("personactivity");
		View bj = person.findViewById(R.id.bj_view);
		// Power "1", written by the second click, must light the bj badge on the person screen.
		assertEquals(R.drawable.bj_logo_light, shadowOf(bj.getBackground()).getCreatedFromResId());
	}
}
