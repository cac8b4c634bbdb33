/*
 * Walks the account screens through real views under Robolectric, against the local server that
 * MerryTestCase restarts for every test. It covers welcome routing, the register guide and form,
 * login with and without a remembered password, the steps after registering and the stored
 * session. Tests open screens by action, type and click, and drain the main looper. They then
 * check toasts, the next started intent, member fields read from the server and the static Cache
 * session. The private helpers hold the repeated steps: launching, typing, reading a view,
 * clicking and reading the next action.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pellatra.merry.activity.register.PerfectInfoActivity;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.preference.LocalPreference;
import com.pellatra.merry.preference.LoginPreference;
import com.pellatra.merry.view.wheel.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start, register, login, the steps after registering, and the session. */
public class AccountFlowTest extends MerryTestCase {
	/**
	 * Action of the home tab screen, which finished logins and setup steps are expected to start.
	 */
	private static final String HOME = "activity.newly.merry.hometabhostactivity";

	/** Opens the welcome screen after the first launch and lets its timer run; returns where it went. */
	private String launch() throws Exception {
		// Stored before open, so the welcome screen built next already finds the first launch
		// marked.
		new LocalPreference(RuntimeEnvironment.getApplication())
				.setInt(LocalPreference.LocalPreferenceType.IS_FIRST_LOGIN.name(), 1);
		Activity welcome = open("welcomeactivity");
		// The two idles bracket the welcome delay: nothing has started at 2900 ms, and by 3100 ms
		// the screen has finished and started its route.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity().getAction();
	}

	private void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Drains the main looper so the click's posted work runs, then requires the latest toast to
	 * equal the given text exactly.
	 */
	private void click(Activity screen, int id, String toast) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private String nextAction(Activity screen) {
		// getNextStartedActivity consumes the intent and gives null when none was started, so this
		// line then throws.
		return shadowOf(screen).getNextStartedActivity().getAction();
	}

	@Test
	public void welcomeChoosesByLoginAfterItsDelay() throws Exception {
		// Signed out, the welcome screen routes to the register guide; once signIn has stored a
		// session, the same launch routes HOME.
		assertEquals("activity.newly.merry.registerguideactivity", launch());
		signIn("13800000001", "123456");
		assertEquals(HOME, launch());
	}

	@Test
	public void guideRegistersOnlyAnAdult() throws Exception {
		final Activity guide = open("registerguideactivity");
		// The phone number comes first, in one dialog; its sub_btn brings up the birth date
		// dialog.
		guide.findViewById(R.id.nv_layout).performClick();
		Dialog phone = ShadowDialog.getLatestDialog();
		((EditText) phone.findViewById(R.id.edit_view)).setText("13912345678");
		phone.findViewById(R.id.sub_btn).performClick();

		// The year wheel shows this year − 100 + item: item 90 is ten years back.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// A ten-year-old is refused with the age toast, and the server reports id 0 for the
		// number, as no member was made.
		Dialog birth = ShadowDialog.getLatestDialog();
		((WheelView) birth.findViewById(R.id.year_wheel)).setCurrentItem(90);
		birth.findViewById(R.id.sub_btn).performClick();
		assertEquals("选择的年龄要大于18岁", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.userId("13912345678"));

		// The refused dialog stays open; item 70, this year − 30, lets the guide register and
		// finish.
		birth = ShadowDialog.getLatestDialog();
		((WheelView) birth.findViewById(R.id.year_wheel)).setCurrentItem(70);
		birth.findViewById(R.id.sub_btn).performClick();
		await(() -> guide.isFinishing());
		int id = server.userId("13912345678");
		// Only the year wheel moved, so the date is year − 30 with month and day 9-25 from the
		// untouched wheels, written without padding.
		assertEquals((year - 30) + "-9-25", server.member(id, "birthDate"));
		// The guide stores sex "1", while the form's man_register button stores "0".
		assertEquals("1", server.member(id, "sex"));
		// Registering here also opens the session, with the new id and the server's token in
		// Cache.
		assertTrue(Cache.getCache().isLogin());
		assertEquals(id, Cache.getCache().getUserId());
		assertEquals(server.member(id, "token"), Cache.getCache().getAccessToken());
		assertEquals("activity.newly.merry.perfectinfoactivity", nextAction(guide));
	}

	/**
	 * Month is zero-based as in Calendar, so 1990, 4, 1 shows as 1990-5-1; the looper is drained
	 * so the form's age check runs.
	 */
	private void pickBirthday(Activity form, int year, int month, int day) {
		form.findViewById(R.id.birthday_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerFormChecksEachFieldThenRegisters() throws Exception {
		final Activity form = open("registeractivity");
		form.findViewById(R.id.login_view).performClick();// 登录, then back to this form
		// Consuming the login start here leaves the registration's start as the one read at the
		// end.
		assertEquals("activity.newly.merry.loginactivity", nextAction(form));
		// Checks run in order, each stopping the click with its toast: empty mobile, ten digits,
		// unticked terms box, no birthday.
		click(form, R.id.man_register, "请输入手机号");
		assertNull(shadowOf(form).getNextStartedActivity());
		type(form, R.id.mobile_view, "1391234567");
		click(form, R.id.man_register, "请输入正确的手机号码");
		type(form, R.id.mobile_view, "13912345678");
		click(form, R.id.man_register, "注册条款未被选中");
		((CheckBox) form.findViewById(R.id.select_all)).setChecked(true);
		click(form, R.id.man_register, "请输入出生日期");

		// Eighteen years back in this month is 216 months: refused.
		Calendar now = Calendar.getInstance();
		pickBirthday(form, now.get(Calendar.YEAR) - 18, now.get(Calendar.MONTH), 1);
		assertEquals("选择的年龄要大于18岁", ShadowToast.getTextOfLatestToast());
		// A refused date leaves birthday_view empty.
		assertEquals("", text(form, R.id.birthday_view));
		pickBirthday(form, 1990, 4, 1);
		assertEquals("1990-5-1", text(form, R.id.birthday_view));

		form.findViewById(R.id.man_register).performClick();
		await(() -> form.isFinishing());
		int id = server.userId("13912345678");
		assertEquals("1990-5-1", server.member(id, "birthDate"));
		assertEquals("0", server.member(id, "sex"));
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals("activity.newly.merry.loginactivity", next.getAction());
		// The form does not sign in; it sends the new member to login with comeFlag 6.
		assertEquals(6, next.getIntExtra("comeFlag", 0));
	}

	@Test
	public void rememberedLoginSignsInAtTheNextStart() throws Exception {
		// The ticked select_all box is the remember-login option, so mobile and password are
		// stored for the next start.
		final Activity login = open("loginactivity");
		type(login, R.id.mobile_view, "13800000001");
		type(login, R.id.pwd_view, "123456");
		((CheckBox) login.findViewById(R.id.select_all)).setChecked(true);
		login.findViewById(R.id.login_view).performClick();
		await(() -> login.isFinishing());
		assertEquals(HOME, nextAction(login));
		String token = server.member(10001, "token");

		// Clearing the static session acts as a restart: only the stored login preferences remain.
		Cache.init(null).clearCache();
		final Activity again = open("loginactivity");
		// The reopened screen prefills the mobile, keeps the box ticked and signs in by itself,
		// finishing without a click.
		assertEquals("13800000001", text(again, R.id.mobile_view));
		assertTrue(((CheckBox) again.findViewById(R.id.select_all)).isChecked());
		await(() -> again.isFinishing());
		assertTrue(Cache.getCache().isLogin());
		assertEquals(10001, Cache.getCache().getUserId());
		// Every login gets a fresh token; the cache holds the server's current one, not the first.
		assertNotEquals(token, Cache.getCache().getAccessToken());
		assertEquals(server.member(10001, "token"), Cache.getCache().getAccessToken());

		// The saved password went stale: the member unticks 自动登录 and signs in by hand.
		new LoginPreference(RuntimeEnvironment.getApplication())
				.setString(LoginPreference.LoginPreferenceType.LOGIN_PASSWORD.name(), "000000");
		Cache.init(null).clearCache();
		final Activity stale = open("loginactivity");
		// The automatic login with the wrong stored password fails with the server's message, and
		// the screen stays.
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// performClick toggles the ticked box off, so the manual login below is not remembered.
		stale.findViewById(R.id.select_all).performClick();
		type(stale, R.id.pwd_view, "123456");
		stale.findViewById(R.id.login_view).performClick();
		await(() -> stale.isFinishing());
		// After that login, the next start shows no password, leaves the box unticked and does not
		// sign in.
		Cache.init(null).clearCache();
		Activity last = open("loginactivity");
		assertFalse(((CheckBox) last.findViewById(R.id.select_all)).isChecked());
		assertEquals("", text(last, R.id.pwd_view));
		assertFalse(last.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		Activity login = open("loginactivity");
		type(login, R.id.mobile_view, "13800000001");
		type(login, R.id.pwd_view, "654321");
		login.findViewById(R.id.login_view).performClick();
		// After the server refuses, the screen stays open and no session is stored.
		await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(Cache.getCache().isLogin());
	}

	@Test
	public void fillInPasswordSendsCodeCountsDownAndLogsIn() throws Exception {
		signIn("13800000001", "123456");
		final Activity fill = open("fillinpwdactivity");
		assertEquals("10001", text(fill, R.id.account_view));
		assertEquals("13800000001", text(fill, R.id.mobile_view));
		fill.findViewById(R.id.update_view).performClick();
		type(fill, R.id.mobile_view, "13900000009");
		// The code goes to the number now in mobile_view, 13900000009; the success toast is
		// awaited.
		fill.findViewById(R.id.to_obtain_view).performClick();
		await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

		TextView obtain = (TextView) fill.findViewById(R.id.to_obtain_view);
		// The countdown starts at 30 and drops by one each second: after 1 s the button reads
		// 29(秒) and ignores clicks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("29(秒)", obtain.getText().toString());
		assertFalse(obtain.isClickable());
		// Seconds 2 to 30 make 30 s in all, when the button resets to 重新获取 and takes clicks again.
		for (int second = 2; second <= 30; second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals("重新获取", obtain.getText().toString());
		assertTrue(obtain.isClickable());

		click(fill, R.id.login_view, "密码不能为空");
		// The code the server last sent to the new number is typed as the password.
		type(fill, R.id.pwd_view, server.lastCode("13900000009"));
		fill.findViewById(R.id.login_view).performClick();
		await(() -> fill.isFinishing());
		assertEquals("恭喜,登录成功", ShadowToast.getTextOfLatestToast());
		// The new number becomes the cached mobile, and the nickname step follows.
		assertEquals("13900000009", Cache.getCache().getMobile());
		assertEquals("activity.newly.merry.nicknameactivity", nextAction(fill));
	}

	@Test
	public void nicknameIsSavedThenHome() throws Exception {
		signIn("13800000001", "123456");
		final Activity nick = open("nicknameactivity");
		click(nick, R.id.sub_nickname_view, "请完善昵称");
		type(nick, R.id.nickname_view, "小明");
		nick.findViewById(R.id.sub_nickname_view).performClick();
		await(() -> nick.isFinishing());
		// The nickname reaches the server's userName and the cached user name before HOME starts.
		assertEquals("小明", server.member(10001, "userName"));
		assertEquals("小明", Cache.getCache().getUserName());
		assertEquals(HOME, nextAction(nick));
	}

	@Test
	public void questionnaireSavesFourAnswersThenHome() throws Exception {
		signIn("13800000001", "123456");
		DataInitCache.initDate(); // as WelcomeActivity does at launch
		Activity bare = open("questionactivity");// without extras: the first step
		((ViewGroup) bare.findViewById(R.id.add_layout)).getChildAt(1).performClick();
		// From the bare first step, a pick starts the next step with index 1.
		assertEquals(1, shadowOf(bare).getNextStartedActivity().getIntExtra("index", 0));
		// Started as the register guide starts it for a man.
		Activity step = open(new Intent("activity.newly.merry.questionactivity").putExtra("index", 0));
		// The title counts 1 to 4; steps 1 to 3 finish at once and start the next step, which next
		// opens.
		for (int i = 1; i <= 4; i++) {
			assertEquals("回答问题(" + i + "/4)", text(step, R.id.title_view));
			((ViewGroup) step.findViewById(R.id.add_layout)).getChildAt(1).performClick();
			if (i < 4) {
				assertTrue(step.isFinishing());
				step = next(step);
			}
		}
		// The fourth step is awaited, as it finishes later than the first three.
		final Activity last = step;
		await(() -> last.isFinishing());
		// Each answer is stored as entry 1 of its DataInitCache id list, in the order marital,
		// house, car, education.
		assertEquals(String.valueOf(DataInitCache.marryIdList.get(1)), server.member(10001, "maritalStatus"));
		assertEquals(String.valueOf(DataInitCache.hourseIdList.get(1)), server.member(10001, "houseStatus"));
		assertEquals(String.valueOf(DataInitCache.buyCarIdList.get(1)), server.member(10001, "carStatus"));
		assertEquals(String.valueOf(DataInitCache.educatIdList.get(1)), server.member(10001, "education"));
		assertEquals(HOME, nextAction(last));
	}

	/** The gallery a picked photo comes from: one row whose DATA column is the file's path (none for /empty). */
	public static class Gallery extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; the test sets it before a pick
		 * reaches query.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
			// Path /empty yields an empty cursor, so such a pick finds no file.
			if (!uri.getPath().equals("/empty")) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * NATIVE graphics gives real bitmaps, so the PNG written below is a real image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void perfectInfoUploadsTheCroppedPhoto() throws Exception {
		// Member 10002 signs in; the back button's toast keeps the screen open until a photo is
		// uploaded.
		signIn("13800000002", "123456");
		ActivityController<PerfectInfoActivity> screen = Robolectric.buildActivity(PerfectInfoActivity.class).setup();
		click(screen.get(), R.id.back_view, "美女，请先上传靓照");
		// 拍照: the system ends the screen while the camera runs; the camera answers the new one.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.get().findViewById(R.id.photo_upload_view).performClick();
		int camera = shadowOf(screen.get()).getNextStartedActivityForResult().requestCode;
		// Recreation replaces the activity; the camera result goes to the new one, which must
		// still start the crop.
		screen.recreate();
		final Activity info = screen.get();
		shadowOf(info).callOnActivityResult(camera, Activity.RESULT_OK, null);
		assertEquals("com.android.camera.action.CROP", shadowOf(info).getNextStartedActivityForResult().intent.getAction());

		// A 300 × 300 red PNG in the cache dir is the file the gallery row points to.
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = picture.getPath();
		Robolectric.setupContentProvider(Gallery.class, "gallery");

		ShadowActivity shadow = shadowOf(info);
		info.findViewById(R.id.local_upload_view).performClick();// a pick with no rows
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://gallery/empty")));
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
		// No crop follows the failed pick.
		assertNull(shadow.getNextStartedActivityForResult());

		info.findViewById(R.id.local_upload_view).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop works on a file Uri built from the path in the row's _data column.
		assertEquals(Uri.fromFile(picture), crop.intent.getData());
		// Reset so the next check sees only the toast from the crop result that has no picture.
		ShadowToast.reset();
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("output", 1));// no picture
		assertEquals("选择图片失败", ShadowToast.getTextOfLatestToast());
		// The cropper sends the picture back in the "data" extra, as return-data asks.
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));

		await(() -> info.isFinishing());
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		String icon = server.member(10002, "icon");
		// The upload replaced the member's icon value "2", and the cached icon path ends in photo/
		// plus that value.
		assertNotEquals("2", icon);
		assertTrue(Cache.getCache().getIconPath().endsWith("photo/" + icon));
		assertEquals(HOME, nextAction(info));
	}

	@Test
	public void sessionSurvivesARestart() throws Exception {
		signIn("13800000001", "123456");
		Cache.init(null).clearCache();
		assertFalse(Cache.getCache().isLogin());
		// Even with the static session cleared, the launch routes HOME with the server's token
		// back in Cache, so the session is read from storage.
		assertEquals(HOME, launch());
		assertEquals(server.member(10001, "token"), Cache.getCache().getAccessToken());
		Activity person = open("personactivity");
		// The person screen starts no other screen and shows member 10001's id and name.
		assertNull(shadowOf(person).getNextStartedActivity());
		assertEquals("ID：10001", text(person, R.id.id_view));
		assertEquals("张伟", text(person, R.id.name_view));
	}

	@Test
	public void logoutAfterConfirmationClearsTheSession() throws Exception {
		final Activity login = open("loginactivity");
		type(login, R.id.mobile_view, "13800000001");
		type(login, R.id.pwd_view, "123456");
		((CheckBox) login.findViewById(R.id.select_all)).setChecked(true);// 自动登录
		login.findViewById(R.id.login_view).performClick();
		await(() -> login.isFinishing());
		Activity person = open("personactivity");
		person.findViewById(R.id.logout_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and keeps the session.
		dialog.getWindow().findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(Cache.getCache().isLogin());

		person.findViewById(R.id.logout_layout).performClick();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// OK finishes the person screen and starts the login screen, which next opens.
		dialog.getWindow().findViewById(R.id.btn_ok).performClick();
		assertTrue(person.isFinishing());
		Activity again = next(person);
		// The remembered login is gone: box unticked, empty password, no automatic sign-in.
		assertFalse(((CheckBox) again.findViewById(R.id.select_all)).isChecked());
		assertEquals("", text(again, R.id.pwd_view));
		assertFalse(again.isFinishing());
		assertFalse(Cache.getCache().isLogin());
		Cache.init(null).clearCache();
		// Reading from storage after clearing memory still finds no session and user id 0, so
		// logout cleared the stored login too.
		assertFalse(Cache.init(RuntimeEnvironment.getApplication()).isLogin());
		assertEquals(0, Cache.getCache().getUserId());
	}
}
