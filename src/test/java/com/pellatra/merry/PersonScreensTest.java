/*
 * Checks the profile screens opened from the person screen while signed in as member 10001 with
 * the code lists loaded. Each test clicks a row of the person screen, waits for the opened
 * screen's fields to load from the test server, edits them and saves, then checks the toast, the
 * field stored for the member, or a reopened screen. fromPerson, awaitText and save are the shared
 * steps.
 */
package com.pellatra.merry;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.view.wheel.WheelView;

import java.io.ByteArrayInputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile screens the person screen opens. */
public class PersonScreensTest extends MerryTestCase {

	@Before
	public void signInMember() throws Exception {
		DataInitCache.initDate();// as WelcomeActivity does
		signIn("13800000001", "123456");
	}

	/** Clicks a row of the person screen and opens the screen it starts. */
	private Activity fromPerson(int row) throws Exception {
		Activity person = open("personactivity");
		// row is the view id of the person screen row to click.
		person.findViewById(row).performClick();
		return next(person);
	}

	private void awaitText(final Activity a, final int id, final String text) throws Exception {
		// Polls until the view shows exactly this text, as loaded from the server.
		await(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
	}

	private void save(final Activity a) throws Exception {
		a.findViewById(R.id.save_view).performClick();
		// Awaiting the finish first ensures the toast read is the one shown after a successful
		// save.
		await(() -> a.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personInfoSavesAndReloads() throws Exception {
		Activity info = fromPerson(R.id.info_layout);
		awaitText(info, R.id.nickname_view, "张伟");
		// Spinner position 2 stands for education code 3, as the mate test stores 3 from position
		// 2.
		assertEquals("1986-3-12", ((TextView) info.findViewById(R.id.birth_view)).getText().toString());
		assertEquals(2, ((Spinner) info.findViewById(R.id.education_spinner)).getSelectedItemPosition());
		((EditText) info.findViewById(R.id.nickname_view)).setText("张大伟");
		((EditText) info.findViewById(R.id.heigh_view)).setText("181");
		save(info);
		// The edited height is stored on the server as a string.
		assertEquals("181", server.member(10001, "personHeight"));
		// Reopening loads from the server, so the new nickname shows the save reached it.
		awaitText(fromPerson(R.id.info_layout), R.id.nickname_view, "张大伟");
	}

	@Test
	public void detailInfoSavesTextsAndKeepsChoices() throws Exception {
		Activity detail = fromPerson(R.id.detail_info_layout);
		awaitText(detail, R.id.graduate_view, "北京理工大学");
		((EditText) detail.findViewById(R.id.graduate_view)).setText("清华大学");
		((EditText) detail.findViewById(R.id.weight_view)).setText("");
		save(detail);
		assertEquals("清华大学", server.member(10001, "graduage"));
		// An emptied weight is stored as 0, and untouched choices such as bloodType keep their
		// value.
		assertEquals("0", server.member(10001, "weight"));
		assertEquals("1", server.member(10001, "bloodType"));
	}

	@Test
	public void heartOutroRefusesEmptyTextThenSaves() throws Exception {
		Activity heart = fromPerson(R.id.heart_layout);
		awaitText(heart, R.id.outro_view, "踏实稳重，希望找到一起过日子的人。");
		EditText outro = (EditText) heart.findViewById(R.id.outro_view);
		// Text of only a space is refused on the screen and the screen stays open.
		outro.setText(" ");
		heart.findViewById(R.id.save_view).performClick();
		assertEquals("请输入内心独白", ShadowToast.getTextOfLatestToast());
		assertFalse(heart.isFinishing());
		outro.setText("喜欢安静的生活");
		save(heart);
		assertEquals("喜欢安静的生活", server.member(10001, "heartDetail"));
	}

	@Test
	public void photoFromGalleryIsUploadedToTheAlbum() throws Exception {
		final Activity photos = fromPerson(R.id.photo_layout);
		final GridView grid = (GridView) photos.findViewById(R.id.photoGridView);
		// Two cells: the one existing photo and, at position 1, the add cell clicked next.
		await(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		// The dialog's first item picks from the gallery with ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		Uri uri = Uri.parse("content://media/external/images/media/5");
		// Gives the content resolver bytes to read for the picked uri, since Robolectric has no
		// media store.
		shadowOf(photos.getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10}));
		shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
		// The upload adds a third cell: the new photo takes position 1 and the add cell moves to
		// 2.
		await(() -> grid.getAdapter().getCount() == 3);
		assertEquals("上传成功!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((ImageView) grid.getChildAt(2).findViewById(R.id.itemImage)).getDrawable());// the add cell
		assertNull(grid.getChildAt(1).findViewById(R.id.itemImage).getBackground());// the new photo, where the add cell was
		final GridView again = (GridView) fromPerson(R.id.photo_layout).findViewById(R.id.photoGridView);
		await(() -> again.getAdapter().getCount() == 3);
	}

	@Test
	public void mateStandardSavesAgeAndJob() throws Exception {
		final Activity mate = fromPerson(R.id.zr_rule_layout);
		await(() -> ((Spinner) mate.findViewById(R.id.education_spinner)).getSelectedItemPosition() == 2);
		mate.findViewById(R.id.age_layout).performClick();
		Dialog ages = ShadowDialog.getLatestDialog();
		((WheelView) ages.findViewById(R.id.province_wheel)).setCurrentItem(7);
		ages.findViewById(R.id.sub_btn).performClick();
		assertEquals("25岁以上", ((TextView) mate.findViewById(R.id.age_view)).getText().toString());
		mate.findViewById(R.id.job_spinner).performClick();
		ListView jobs = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list);
		// Job list position 3 is stored as job 4, and the untouched education position 2 as 3.
		jobs.performItemClick(null, 3, 3);
		save(mate);
		assertEquals("25", server.member(10001, "mate_age"));
		assertEquals("4", server.member(10001, "mate_job"));
		assertEquals("3", server.member(10001, "mate_education"));
	}

	@Test
	public void hobbiesSaveAndReload() throws Exception {
		Activity hobbies = fromPerson(R.id.intriest_layout);
		awaitText(hobbies, R.id.like_sport_view, "羽毛球");
		((EditText) hobbies.findViewById(R.id.like_film_view)).setText("纪录片");
		save(hobbies);
		awaitText(fromPerson(R.id.intriest_layout), R.id.like_film_view, "纪录片");
	}

	@Test
	public void aboutShowsVersionAndGoesBack() throws Exception {
		Activity about = fromPerson(R.id.about_layout);
		// The version shown on the about screen.
		assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.ver_view)).getText().toString());
		about.findViewById(R.id.back_view).performClick();
		assertTrue(about.isFinishing());
	}
}
