/*
 * Hosts two list pages, WeituoRecieveFragment and WeituoSendFragment, in a ViewPager, with a
 * cursor image that slides under the selected tab. With no logged-in user it first opens the login
 * screen for a result, and builds the pages only after RESULT_OK for request 400. The fragment
 * list is static, so the nested broadcast receiver, which has no activity reference, can reach the
 * fragments and update one item's status. Each page selection moves the cursor and restyles both
 * tab texts, and selecting page 1 also asks the send fragment to load.
 */
package com.pellatra.merry.activity.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.common.FragPagerAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.ScreenUtil;

import java.util.ArrayList;

public class WeituoListActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView cursor;
	/**
	 * Pixel margin that centres the cursor image inside a half-screen tab.
	 */
	private int offset;
	/**
	 * Pixel width of the cursor drawable as decoded.
	 */
	private int bmpw;
	/**
	 * Tab views in page order: tabs[0] goes with page 0, tabs[1] with page 1.
	 */
	private int[] tabs = { R.id.flow_bag_info_id, R.id.flow_bag_list_tab_id };
	/**
	 * Static, so shared by every instance and by the receiver. Page 0 must be
	 * WeituoRecieveFragment and page 1 WeituoSendFragment, because the casts elsewhere depend on
	 * that order.
	 */
	private static ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * Page the cursor currently rests on; startAnim reads it as the animation's starting slot.
	 */
	private int currIndex = 0; // 当前页卡编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weituo_layout);
		if (!Cache.getCache().isLogin()) {
			// The login screen is opened by action name; only when it returns RESULT_OK for code
			// 400 does onActivityResult build the pages.
			intent = new Intent("activity.newly.merry.loginactivity");
			intent.putExtra("comeFlag", 7);
			startActivityForResult(intent, 400);
		} else
			initPage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initPage() {
		this.findViewById(R.id.title_bar_view).setOnClickListener(this);
		(this.findViewById(R.id.back_view)).setVisibility(View.INVISIBLE);
		initViewPager();
		initCursor();
	}

	private void initViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.page);
		// the list is static, so drop fragments left over from an earlier instance
		fragmentsList.clear();
		fragmentsList.add(WeituoRecieveFragment.newInstance());
		fragmentsList.add(WeituoSendFragment.newInstance());

		viewPager.setAdapter(new FragPagerAdapter(
				getSupportFragmentManager(), fragmentsList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// On page 1, WeituoSendFragment sends a request only if its list is empty;
				// otherwise it just redraws.
				if (position == 1) {
					((WeituoSendFragment) fragmentsList.get(position))
							.loadData();
				}
				startAnim(position);
				changeSelectState(position);
			}

		});
		viewPager.setCurrentItem(0);
		findViewById(R.id.flow_bag_info_id).setOnClickListener(
				new MyOnClickListener(0, viewPager));
		findViewById(R.id.flow_bag_list_tab_id).setOnClickListener(
				new MyOnClickListener(1, viewPager));
	}

	/**
	 * Tab click handler that moves the pager to the fixed page index it was built with.
	 */
	public class MyOnClickListener implements View.OnClickListener {

		private int index = 0;
		private ViewPager mPager;

		public MyOnClickListener(int position, ViewPager mPager) {
			index = position;
			this.mPager = mPager;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	private void startAnim(int position) {
		// Each tab slot is offset*2+bmpw wide. With offset 190 and bmpw 160 a slot is 540, so
		// going from page 0 to page 1 slides the cursor from x 0 to x 540.
		Animation animation = new TranslateAnimation(currIndex
				* (offset * 2 + bmpw), position * (offset * 2 + bmpw), 0, 0);
		// Updated only after the start position has been computed from the old value.
		currIndex = position;
		// fillAfter keeps the cursor drawn at the end position, since a TranslateAnimation does
		// not move the view itself.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor_view);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line);
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the image in half the screen, e.g. width 1080 and bmpw 160 give (540 - 160) / 2
		// = 190.
		offset = (screenW / 2 - bmpw) / 2;
		// The background is scaled to half the width ScreenUtil gives for these metrics, keeping
		// the bitmap's height.
		cursor.setBackgroundDrawable(ImgUtil.resizeImage(bmp,
				ScreenUtil.getRelayWinWidth(dm) / 2, bmp.getHeight()));
		Matrix matrix = new Matrix();
		// Places the cursor at offset, under the first tab.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	private void changeSelectState(int position) {
		for (int i = 0; i < tabs.length; i++) {
			// The selected tab gets the select text style and the other tab the plain one.
			if (i == position) {
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(ctx,
								R.style.flow_oil_station_tab_item_text_select_style);
			} else
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(ctx,
								R.style.flow_oil_station_tab_item_text_style);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			this.call();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity. False is returned for every key and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as an abandoned login, leaves the pages unbuilt.
		if (resultCode == RESULT_OK && requestCode == 400) {
			initPage();
		}
	}

	/**
	 * Handles "NEW_LIFEFORM" broadcasts. Type 1 sets the status of item "index" in page 0, type 2
	 * does the same in page 1, and other types are ignored. Missing extras read as 0. It reads the
	 * static list, so the pages must already be built.
	 */
	public static class MessageStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if (intent.getAction().equals("NEW_LIFEFORM")) {
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {
					((WeituoRecieveFragment) fragmentsList.get(0)).refreshStatus(
							intent.getIntExtra("index", 0), intent.getIntExtra("msgStatus", 0));
				} else if (type == 2) {
					((WeituoSendFragment) fragmentsList.get(1)).refreshStatus(
							intent.getIntExtra("index", 0), intent.getIntExtra("msgStatus", 0));
				}

			}
		}

	}
	
}
