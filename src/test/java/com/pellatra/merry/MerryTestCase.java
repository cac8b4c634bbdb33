package com.pellatra.merry;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.LoginRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.MerryServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: a fresh server stand-in on the port that server_url names (8080) for
 * each test, and the steps a person takes: open a screen by its action, sign in, wait for replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MerryTestCase {
	protected MerryServer server;

	@Before
	public void startServer() throws Exception {
		// The session is static: forget the one a previous test left, so it is read anew.
		Cache.init(null).clearCache();
		server = MerryServer.start(8080);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper, where replies arrive, until the condition holds (10 s at most). */
	protected void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Takes the step while the server is busy (a throwaway server on its port answers 503), until
	 * the app has shown that many failures; then a fresh stand-in serves again.
	 */
	protected <T> T whileServerBusy(final int failures, Callable<T> step) throws Exception {
		server.stop();
		HttpServer busy = HttpServer.create(new InetSocketAddress(8080), 0);
		busy.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Connection", "close");// kept by no client after it stops
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		busy.start();
		try {
			ShadowToast.reset();
			T result = step.call();
			await(() -> ShadowToast.shownToastCount() >= failures);
			return result;
		} finally {
			busy.stop(0);
			server = MerryServer.start(8080);
		}
	}

	/**
	 * Drags the list up from its bottom edge to its top, as a member pulls for more rows once the
	 * list has stopped loading (a fling may still have pulled while the server was swapped).
	 */
	protected void pullAtEnd(PullToRefreshListView list) throws Exception {
		await(() -> !list.isRefreshing());
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2, y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * (y - 10) / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10, 0));
	}

	/** Opens the screen that the manifest registers for the action, as startActivity would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			fail("no screen for " + intent.getAction());
		}
		Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected <T extends Activity> T open(String action) throws Exception {
		return open(new Intent("activity.newly.merry." + action));
	}

	/** The screen that the activity asked to start next, opened; fails when it started none. */
	protected <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			fail("no screen started");
		}
		return open(intent);
	}

	/** Signs a member in through the app's own login request, as LoginActivity does. */
	protected void signIn(String mobile, String password) throws Exception {
		final boolean[] done = new boolean[1];
		LoginRequest request = new LoginRequest(RuntimeEnvironment.getApplication(), 0, new HttpCallback() {
			public void onHttpSuccess(int backCode, UIResponse data) {
				Cache.getCache().setLogin(true);
				done[0] = true;
			}

			public void onHttpError(int backCode, int respCode, String desc) {
				fail(desc);
			}
		});
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("account", mobile);
		params.put("password", password);
		request.start("Authc", 0, params);
		await(() -> done[0]);
	}
}
