/*
 * Date picker dialog with three cyclic wheels that returns the picked date through
 * PersonEditDialog.EditListener. onCreate maps the starting date to wheel indexes, and any wheel
 * change runs updateDays. updateDays fits the day wheel to the month, clamps the day, rewrites
 * initDateTime and refreshes the header. Submit dismisses the dialog and passes the last
 * initDateTime with backCode.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.util.ScreenUtil;
import com.pellatra.merry.view.adapter.DateNumericAdapter;
import com.pellatra.merry.view.wheel.OnWheelChangedListener;
import com.pellatra.merry.view.wheel.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class EditDatePickerDialog extends AlertDialog {

	/** 年滚轮 */
	private WheelView yWheel;

	/** 月滚轮 */
	private WheelView mWheel;

	/** 日 滚轮 */
	private WheelView dWheel;

	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter dayAdapter;

	/** 年初始位置 */
	private int mCurYear = 80;

	/** 月初始位置 */
	private int mCurMonth = 5; // 默认 6月

	/** 日初始位置 */
	private int mCurDay = 14; // 默认 15号

	private int backCode;

	private TextView now_date;
	private PersonEditDialog.EditListener callback;

	private Context context;

	/**
	 * Starting date as yyyy-MM-dd on input. After updateDays it holds the current pick as
	 * year-month-day without zero padding, so a March 5 pick gives Y-3-5.
	 */
	private String initDateTime;

	public EditDatePickerDialog(Context context, String initDateTime, PersonEditDialog.EditListener callback,
			int backCode) {
		super(context);
		this.initDateTime = initDateTime;
		this.context = context;
		this.callback = callback;
		this.backCode = backCode;
	}

	@Override
	public void show() {
		super.show();
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_picker_dialog);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		lp.width = (int) (ScreenUtil.getScreenWidth(getContext()) * 0.947);
		this.getWindow().setAttributes(lp);

		now_date = (TextView) findViewById(R.id.now_date);
		yWheel = (WheelView) findViewById(R.id.year_wheel);
		mWheel = (WheelView) findViewById(R.id.month_wheel);
		dWheel = (WheelView) findViewById(R.id.day_wheel);

		yWheel.setCyclic(true);
		mWheel.setCyclic(true);
		dWheel.setCyclic(true);

		yWheel.setVisibleItems(3);
		mWheel.setVisibleItems(3);
		dWheel.setVisibleItems(3);

		Calendar calendar = Calendar.getInstance();
		// 滑动监听器，通过日历中的天数来控制wheelView的上下循环
		OnWheelChangedListener dateChangedListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yWheel, mWheel, dWheel);
			}
		};
		int year = calendar.get(Calendar.YEAR);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// 初始化时间 如果没有时间传进来就用当前时间
		if (initDateTime != null && initDateTime.length() != 0 && initDateTime.contains("-")) {
			try {
				Date date = format.parse(initDateTime);
				// Parsing then reformatting normalizes the text to yyyy-MM-dd, so split yields
				// exactly three parts. A ParseException keeps the field defaults.
				initDateTime = format.format(date);
				String[] dateStr = initDateTime.split("-");
				// The year wheel lists the current year minus 100 up to plus 100, so index = 100 -
				// (current - picked). A date 30 years back gives index 70, whose label is that
				// year.
				mCurYear = (100 - (year - Integer.parseInt(dateStr[0])));
				mCurMonth = Integer.parseInt(dateStr[1]) - 1;
				mCurDay = Integer.parseInt(dateStr[2]) - 1;
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			initDateTime = format.format(new Date());
			String[] dateStr = initDateTime.split("-");
			mCurYear = (100 - (year - Integer.parseInt(dateStr[0])));
			mCurMonth = Integer.parseInt(dateStr[1]) - 1;
			mCurDay = Integer.parseInt(dateStr[2]) - 1;
		}

		monthAdapter = new DateNumericAdapter(context, 1, 12, 5);
		mWheel.setViewAdapter(monthAdapter);
		mWheel.setCurrentItem(mCurMonth);

		mWheel.addChangingListener(dateChangedListener);

		yearAdapter = new DateNumericAdapter(context, year - 100, year + 100, 80);
		yWheel.setViewAdapter(yearAdapter);
		yWheel.setCurrentItem(mCurYear);
		yWheel.addChangingListener(dateChangedListener);

		// The first updateDays builds the day adapter for the starting year and month so the day
		// index fits. The second, run after the day is set, records that day in initDateTime and
		// the header.
		updateDays(yWheel, mWheel, dWheel);
		dWheel.setCurrentItem(mCurDay);
		updateDays(yWheel, mWheel, dWheel);
		// The day wheel also triggers updateDays so its value reaches initDateTime, though the day
		// range depends only on year and month.
		dWheel.addChangingListener(dateChangedListener);

		findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				callback.onEdit(backCode, initDateTime);
			}
		});
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Year index k maps to current year + k - 100: the calendar is moved forward by k here and
		// 100 is subtracted below.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Month length for the displayed year and month, so a leap year gives February 29 days.
		int maxDays = new GregorianCalendar(calendar.get(Calendar.YEAR) - 100, month.getCurrentItem(), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(context, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		day.setViewAdapter(dayAdapter);
		// Clamps a day past the new month's end: day 31 (index 30) in a 30-day month becomes index
		// 29.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		int y = (calendar.get(Calendar.YEAR) - 100);
		int m = (month.getCurrentItem() + 1);
		int d = (day.getCurrentItem() + 1);
		initDateTime = y + "-" + m + "-" + d;
		System.out.println(">>>>>initDateTime  >>>" + initDateTime);
		now_date.setText(Html.fromHtml(y + "<font color=#afafaf> 年 </font>" + m + "<font color=#afafaf> 月 </font>" + d
				+ "<font color=#afafaf> 日</font>"));
	}
}
