/*
 * Shows the greetings received and sent as two pages of a ViewPager, with a tab row and a cursor
 * image that slides under the selected tab. When the cache reports no login, the login screen is
 * started for result 300, and initPage runs only after it returns RESULT_OK. initPage wires the
 * title bar, builds the pager, then sizes and places the cursor. startAnim reads the cursor,
 * offset and bmpw that initCursor sets. Each page change, from a swipe or a tab tap, loads the
 * sent page when it is chosen, slides the cursor and restyles the tabs.
 */
package com.pellatra.merry.activity.more;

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
import java.util.List;

/******************************************************
 * 打招呼主界面
 ******************************************************/
public class HelloListActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Page order is fixed: 0 is received and 1 is sent, and onPageSelected casts the entry at 1 to
	 * HelloSendFragment.
	 */
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	/**
	 * Left margin that centres the cursor bitmap within one half-screen tab.
	 */
	private int offset;// 动画图片偏移量
	private int bmpw;// 动画图片宽度
	/**
	 * Tab views in page order; changeSelectState treats each index as a page position.
	 */
	private int[] tabs = new int[] { R.id.flow_bag_info_id,
			R.id.flow_bag_list_tab_id };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hello_layout);
		// When not logged in, the login screen is started for result 300 and the pager is built
		// in onActivityResult once the login succeeds.
		if (!Cache.getCache().isLogin()) {
			intent = new Intent("activity.newly.merry.loginactivity");
			intent.putExtra("comeFlag", 4);
			startActivityForResult(intent, 300);
		} else {
			initPage();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed login leaves the screen without pages.
		if (resultCode == RESULT_OK && requestCode == 300) {
			initPage();
		}
	}

	private void initPage() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setVisibility(View.INVISIBLE);
		initViewPager();
		initCursor();
	}

	private void initViewPager() {
		ViewPager vp = (ViewPager) this.findViewById(R.id.page);
		fragmentsList.add(HelloRecieveFragment.newInstance());
		fragmentsList.add(HelloSendFragment.newInstance());
		vp.setAdapter(new FragPagerAdapter(getSupportFragmentManager(),
				fragmentsList));
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageSelected(int position) {
				System.out
						.println("======onPageSelected====position==========>>>>>>>>>>>>"
								+ position);
				// The sent fragment's loadData requests page 1 again if its list is still empty,
				// and otherwise only redraws.
				if (position == 1) {
					((HelloSendFragment) fragmentsList.get(position))
							.loadData();
				}
				startAnim(position);
				changeSelectState(position);
			}

		});
		vp.setCurrentItem(0);
		// A tab tap sets the pager item, which reaches onPageSelected when the page actually
		// changes.
		findViewById(R.id.flow_bag_info_id).setOnClickListener(
				new MyOnClickListener(0, vp));
		findViewById(R.id.flow_bag_list_tab_id).setOnClickListener(
				new MyOnClickListener(1, vp));
	}

	/**
	 * Page the cursor rests on; startAnim uses it as the start of the next slide.
	 */
	private int currIndex = 0;

	private void startAnim(int position) {
		// Distance between neighbouring cursor positions, about half the screen. With screenW 720
		// and bmpw 100, offset is 130 and one is 360, so going from page 0 to page 1 slides from 0
		// to 360 pixels.
		int one = offset * 2 + bmpw;
		Animation animation = new TranslateAnimation(one * currIndex, one
				* position, 0, 0);
		currIndex = position;
		// Keeps the cursor drawn at its end point after the animation, and the next slide starts
		// from one * currIndex to match.
		animation.setFillAfter(true);
		animation.setDuration(300);
		cursor.startAnimation(animation);
	}

	private ImageView cursor;

	private void initCursor() {
		cursor = (ImageView) this
				.findViewById(R.id.cursor_view);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line);
		bmpw = BitmapFactory.decodeResource(getResources(),
				R.drawable.flow_viewpager_item_aim_line)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offset = (screenW / 2 - bmpw) / 2;
		// The background is the bitmap stretched to half the width ScreenUtil reports, keeping its
		// own height.
		cursor.setBackgroundDrawable(ImgUtil.resizeImage(bmp,
				ScreenUtil.getRelayWinWidth(dm) / 2, bmp.getHeight()));
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 改变顶部选择状态
	 * 
	 * @param position
	 */
	private void changeSelectState(int position) {
		for (int i = 0; i < tabs.length; i++) {
			if (i == position) {
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(
								ctx,
								R.style.flow_oil_station_tab_item_text_select_style);
			} else {
				((TextView) findViewById(tabs[i]))
						.setTextAppearance(ctx,
								R.style.flow_oil_station_tab_item_text_style);
			}
		}
	}

	/**
	 * 顶部标签点击，切换到对应页面
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		private ViewPager mPager;

		public MyOnClickListener(int i, ViewPager pager) {
			index = i;
			mPager = pager;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the title bar is handled; other clicks fall through.
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 监听物理键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly; every key returns false and super.onKeyDown is not
		// called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HelloListActivity.this.finish();
		}
		return false;
	}
}
