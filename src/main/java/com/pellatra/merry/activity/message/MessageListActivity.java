/*
 * Hosts two pages of messages, received and sent, in a ViewPager with a row of tabs and a sliding
 * cursor image beneath them. If the cache reports no login, it first opens the login screen for
 * result and builds the pages only when request 100 returns RESULT_OK. Selecting a page, by
 * swiping or by clicking a tab, slides the cursor, restyles the tabs and, for the sent page, asks
 * it to load. A static receiver reaches the same fragments through a static list to update a row's
 * status after a detail screen closes.
 */
package com.pellatra.merry.activity.message;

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

/**
 * 消息列表
 * 
 */
public class MessageListActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Tab view ids in page order; changeSelectState indexes this array by page position.
	 */
	private int[] tabs = new int[] { R.id.flow_bag_info_id,
			R.id.flow_bag_list_tab_id };
	private ImageView cursor;
	/**
	 * Left margin that centres the cursor under the first tab; initCursor sets it and startAnim
	 * derives the tab step from it.
	 */
	private int offset;
	private int currIndex = 0; // 当前页卡编号
	/**
	 * Width in pixels of the cursor bitmap as decoded, before any resizing.
	 */
	private int bmpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_layout);
		if (!Cache.getCache().isLogin()) {
			intent = new Intent("activity.newly.merry.loginactivity");
			intent.putExtra("comeFlag", 3);
			startActivityForResult(intent, 100);

		} else {
			initPage();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Runs either at creation or after a successful login, so all view setup lives here rather
	 * than in onCreate.
	 */
	private void initPage() {

		this.findViewById(R.id.title_bar_view).setOnClickListener(
				MessageListActivity.this);// 标题
		this.findViewById(R.id.back_view).setVisibility(View.INVISIBLE);// 返回按钮不可见
		initViewPager();
		initCursor();
	}

	/**
	 * This list is static so the static MessageStatusChangeReceiver can reach the fragments. The
	 * receiver does nothing until initViewPager has filled it.
	 */
	private static ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();

	/**
	 * 初始化viewpage
	 */
	private void initViewPager() {
		ViewPager vp = (ViewPager) findViewById(R.id.page);
		// Clearing first keeps exactly two fragments in the list when initPage runs again, since
		// the static list outlives each activity instance.
		fragmentsList.clear();
		fragmentsList.add(MessageRecieveFragment.newInstance());
		fragmentsList.add(MessageSendFragment.newInstance());
		vp.setAdapter(new FragPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// Only the sent page is loaded on selection; the received page loads in its own
				// onCreateView.
				if (position == 1) {
					((MessageSendFragment) fragmentsList.get(position))
							.loadData();
				}
				// startAnim reads the old currIndex before storing the new position, so it must
				// run once per selection.
				startAnim(position);
				changeSelectState(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		vp.setCurrentItem(0);
		findViewById(R.id.flow_bag_info_id).setOnClickListener(
				new MyOnClickListener(0, vp));
		findViewById(R.id.flow_bag_list_tab_id).setOnClickListener(
				new MyOnClickListener(1, vp));
	}

	/**
	 * Slides the cursor from the old tab to the new one. One tab step is 2*offset + bmpw, which is
	 * about half the screen width: on a 1080-pixel screen with a 200-pixel bitmap, offset is
	 * (540-200)/2 = 170 and the step is 540, so moving from page 0 to page 1 animates x from 0 to
	 * 540.
	 */
	private void startAnim(int position) {
		Animation animation = null;
		int one = offset * 2 + bmpw;// 页卡1 -> 页卡2 偏移量
		animation = new TranslateAnimation(one * currIndex, one * position,
				0, 0);

		currIndex = position;
		animation.setFillAfter(true);// True:图片停在动画结束位置
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	/**
	 * 初始化图标
	 */
	private void initCursor() {
		cursor = (ImageView) findViewById(R.id.cursor_view);
		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line);
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the bitmap within the first half of the screen; the integer division can drop a
		// pixel.
		offset = (screenW / 2 - bmpw) / 2;
		// The background is resized to half of ScreenUtil.getRelayWinWidth, while offset and bmpw
		// still come from the unscaled bitmap.
		cursor.setBackgroundDrawable(ImgUtil.resizeImage(bm,
				ScreenUtil.getRelayWinWidth(dm) / 2, bm.getHeight()));
		Matrix matrix = new Matrix();
		// The image matrix shifts the cursor image by offset; the translate animations then move
		// the whole view from there.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
	}

	/***
	 * 改变选择状态
	 */
	private void changeSelectState(int position) {
		// The selected tab gets the select style and every other tab the normal style.
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(ctx,
								R.style.flow_oil_station_tab_item_text_select_style);
			} else {
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(ctx,
								R.style.flow_oil_station_tab_item_text_style);
			}
		}
	}

	/**
	 * Tab click handler that switches the pager to a fixed page; the page change listener then
	 * does the animating and restyling.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		private ViewPager mPager;

		public MyOnClickListener(int i, ViewPager mPager) {
			index = i;
			this.mPager = mPager;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		default:
			break;

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; every key, back included, returns false, so the event is
		// reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login result for request 100 builds the pages; any other result leaves
		// the pager unset.
		if (resultCode == RESULT_OK && requestCode == 100) {
			initPage();
		}
	}

	/**
	 * 广播接收器
	 * 
	 */
	public static class MessageStatusChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, final Intent intent) {
			// The receiver acts only on the status broadcast from MessageDetailActivity, and only once
			// this process has built the pages. Type 1 updates the received page and type 2 the sent.
			if (!intent.getAction().equals(MessageDetailActivity.MY_NEW_LIFEFORM) || fragmentsList.isEmpty()) {
				return;
			} else {
				// A missing type defaults to 0, which matches neither branch. The detail screen
				// always sends a msgStatus of 1.
				int type = intent.getIntExtra("type", 0);
				if (type == 1) {// 接收
					((MessageRecieveFragment) fragmentsList.get(0))
							.refreshStatus(intent.getIntExtra("index", 0),
									intent.getIntExtra("msgStatus", 0));
				} else if (type == 2) {// 2已发送
					((MessageSendFragment) fragmentsList.get(1)).refreshStatus(
							intent.getIntExtra("index", 0),
							intent.getIntExtra("msgStatus", 0));
				}

			}

		}
	}
}
