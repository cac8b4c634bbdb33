package com.pellatra.merry;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramelio.plugin.conf.IdConfig;
import com.bramelio.plugin.view.template.layout.BaseLayoutTemplate;
import com.bramelio.plugin.view.template.layout.HeaderType;
import com.bramelio.plugin.view.template.layout.TemplateAdapter;
import com.pellatra.merry.view.AreaDialog;
import com.pellatra.merry.view.CustomerSpinner;
import com.pellatra.merry.view.EditDatePickerDialog;
import com.pellatra.merry.view.HeightDialog;
import com.pellatra.merry.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wheel dialogs, the custom spinner and the plug-in's layout template. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	private Activity activity;
	/** What the dialog under test reported to its caller */
	private final List<String> reports = new ArrayList<String>();

	@Before
	public void openScreen() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static WheelView wheel(Dialog dialog, int id) {
		return (WheelView) dialog.findViewById(id);
	}

	/** The year wheel shows this year − 100 + item. */
	private static int yearItem(int year) {
		return year - (Calendar.getInstance().get(Calendar.YEAR) - 100);
	}

	private Dialog datePicker(String initDate) {
		new EditDatePickerDialog(activity, initDate, (code, text) -> reports.add(code + ":" + text), 7).show();
		return ShadowDialog.getLatestDialog();
	}

	/** A finger drag up that moves the wheel rows items on in quarter-row moves, ended by lifting the finger. */
	private static void drag(WheelView wheel, int rows) {
		float row = 2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				wheel.getResources().getDisplayMetrics());
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int i = 1; i <= rows * 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10, 400 - i * row / 4, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + rows * 80 + 20, MotionEvent.ACTION_UP, 10, 400 - rows * row, 0));
	}

	@Test
	public void pickedDateComesBackToCaller() {
		Dialog picker = datePicker("1988-09-25");
		TextView header = (TextView) picker.findViewById(R.id.now_date);
		assertEquals("1988 年 9 月 25 日", header.getText().toString());

		wheel(picker, R.id.year_wheel).setCurrentItem(yearItem(1990));
		wheel(picker, R.id.month_wheel).setCurrentItem(2);
		wheel(picker, R.id.day_wheel).setCurrentItem(6);
		assertEquals("1990 年 3 月 7 日", header.getText().toString());
		drag(wheel(picker, R.id.day_wheel), 11);
		assertEquals("1990 年 3 月 18 日", header.getText().toString());
		picker.findViewById(R.id.sub_btn).performClick();

		assertEquals(Arrays.asList("7:1990-3-18"), reports);
		assertFalse(picker.isShowing());
	}

	@Test
	public void dayWheelKeepsToTheChosenMonth() {
		Dialog picker = datePicker("1990-01-31");
		wheel(picker, R.id.month_wheel).setCurrentItem(3);
		assertEquals(30, wheel(picker, R.id.day_wheel).getViewAdapter().getItemsCount());
		picker.findViewById(R.id.sub_btn).performClick();

		picker = datePicker("2000-02-29");
		assertEquals(29, wheel(picker, R.id.day_wheel).getViewAdapter().getItemsCount());
		picker.findViewById(R.id.sub_btn).performClick();

		assertEquals(Arrays.asList("7:1990-4-30", "7:2000-2-29"), reports);
	}

	@Test
	public void areaDialogReportsProvinceAndCityIds() {
		// 浙江 宁波 preset; the drag moves on to 安徽, whose cities replace 浙江's.
		new AreaDialog(activity, 33, 3302, (pId, cId) -> reports.add(pId + ":" + cId)).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		WheelView province = wheel(dialog, R.id.province_wheel);
		WheelView city = wheel(dialog, R.id.city_wheel);
		assertEquals("宁波", city.getViewAdapter().getItemText(city.getCurrentItem()).toString());

		drag(province, 1);
		assertEquals("安徽", province.getViewAdapter().getItemText(province.getCurrentItem()).toString());
		assertEquals(0, city.getCurrentItem());
		assertEquals("合肥", city.getViewAdapter().getItemText(0).toString());
		city.setCurrentItem(3);
		dialog.findViewById(R.id.sub_btn).performClick();

		assertFalse(dialog.isShowing());

		// A place never set (0) opens on the first province with its cities.
		new AreaDialog(activity, 0, 0, (pId, cId) -> reports.add(pId + ":" + cId)).show();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("东城区", wheel(dialog, R.id.city_wheel).getViewAdapter().getItemText(0).toString());
		dialog.findViewById(R.id.sub_btn).performClick();

		assertEquals(Arrays.asList("34:3408", "11:110101"), reports);
	}

	@Test
	public void ageRangeRefusesStartAboveEnd() {
		new HeightDialog(activity, 30, 25, (begin, end) -> reports.add(begin + "-" + end)).show();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.sub_btn).performClick();
		assertEquals("开始年龄不能大于结束年龄", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Item i is age i + 18.
		wheel(dialog, R.id.city_wheel).setCurrentItem(35 - 18);
		dialog.findViewById(R.id.sub_btn).performClick();
		assertFalse(dialog.isShowing());

		// 不限 (0) as the end is no upper limit, so any start passes.
		new HeightDialog(activity, 30, 0, (begin, end) -> reports.add(begin + "-" + end)).show();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("不限", wheel(dialog, R.id.city_wheel).getViewAdapter().getItemText(0).toString());
		dialog.findViewById(R.id.sub_btn).performClick();

		assertEquals(Arrays.asList("30-35", "30-0"), reports);
	}

	@Test
	public void spinnerPickReachesCallback() {
		List<String> jobs = Arrays.asList("学生", "公务员", "教师", "医生");
		CustomerSpinner spinner = new CustomerSpinner(activity);
		spinner.setList(jobs, (code, index) -> reports.add(code + ":" + index), 3);
		spinner.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, jobs));
		activity.setContentView(spinner);

		spinner.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.formcustomspinner_list);
		assertEquals(4, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

		assertEquals(Arrays.asList("3:2"), reports);
		assertEquals("教师", spinner.getSelectedItem());
		assertFalse(dialog.isShowing());
	}

	/** The README's example of a page built with the template. */
	static class NoticeTemplate extends BaseLayoutTemplate {
		NoticeTemplate(Activity activity) {
			super(activity);
		}

		@Override
		protected void addBody(LinearLayout parentLayout) {
			TextView text = new TextView(activity);
			text.setText("订单已提交");
			parentLayout.addView(text);
		}

		@Override
		protected void addBody(LinearLayout parentLayout, boolean isSmsEnabled) {
			parentLayout.addView(addFoot());
		}

		int heightOf(ListView list) {
			setListViewHeightBasedOnChildren(list, 10000);
			return list.getLayoutParams().height;
		}
	}

	@Test
	public void templateBuildsHeaderBodyAndFootWithBackWired() {
		NoticeTemplate template = new NoticeTemplate(activity);
		template.setAdaper(new TemplateAdapter() {
			public android.view.View.OnClickListener getBackClickListener() {
				return v -> activity.finish();
			}
		});
		activity.setContentView(template.generateUiTemplate(HeaderType.HEADER_BACK, true));
		try {
			LinearLayout body = (LinearLayout) activity.findViewById(IdConfig.bodyId);
			assertEquals("订单已提交", ((TextView) body.getChildAt(0)).getText().toString());
			TextView foot = (TextView) ((ViewGroup) body.getChildAt(1)).getChildAt(0);
			assertEquals("有任何疑问请拨打\n4000000000", foot.getText().toString());

			ViewGroup header = (ViewGroup) ((ViewGroup) activity.findViewById(IdConfig.headerId)).getChildAt(0);
			assertFalse(activity.isFinishing());
			header.getChildAt(0).performClick();
			assertTrue(activity.isFinishing());

			// The next page takes the kept header; its back closes that page.
			final Activity second = Robolectric.buildActivity(Activity.class).setup().get();
			NoticeTemplate next = new NoticeTemplate(second);
			next.setAdaper(new TemplateAdapter() {
				public android.view.View.OnClickListener getBackClickListener() {
					return v -> second.finish();
				}
			});
			second.setContentView(next.generateUiTemplate(HeaderType.HEADER_BACK));
			assertSame(header, ((ViewGroup) second.findViewById(IdConfig.headerId)).getChildAt(0));
			header.getChildAt(0).performClick();
			assertTrue(second.isFinishing());

			// A list sized to its rows, in pixels as measured.
			ListView list = new ListView(activity);
			list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("甲", "乙", "丙")));
			android.view.View row = list.getAdapter().getView(0, null, list);
			row.measure(0, 0);
			assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight(), next.heightOf(list));
		} finally {
			// The header is kept across pages until released.
			template.releaseViewResource();
		}
	}
}
