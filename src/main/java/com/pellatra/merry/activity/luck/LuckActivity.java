/*
 * Fortune screen showing five swipeable fragment pages with a row of dot indicators. onCreate
 * creates the fragment list, builds the header and pager, then adds one dot per page, and
 * onNewIntent rebuilds the pages without adding dots. The pager listener records the current page
 * while scrolling and highlights the matching dot once scrolling stops. When no user is logged in,
 * the two header views become login and register buttons, and the title dials.
 */
package com.pellatra.merry.activity.luck;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.common.FragPagerAdapter;
import com.pellatra.merry.db.Cache;

import java.util.ArrayList;
import java.util.List;

public class LuckActivity extends BaseActivity implements View.OnClickListener {

	private ArrayList<Fragment> fragmentsList;
	/**
	 * Page index last reported by onPageScrolled, read when scrolling settles to pick the dot to
	 * highlight.
	 */
	private int cut;
	private LinearLayout tipLayout;
	private List<ImageView> pointViews = new ArrayList<ImageView>();
	/**
	 * Number of dots, which must equal the five fragments added in initViewPager so each page has
	 * one dot.
	 */
	private static int count = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initUI, because initUI calls initViewPager, which fills this list.
		this.fragmentsList = new ArrayList<Fragment>();
		setContentView(R.layout.activity_collection_demo);
		initUI();
		setInfoPicPoint();
	}

	@Override
	protected void onNewIntent(Intent i) {
		super.onNewIntent(i);
		intent = i;
		initViewPager();
	}

	/**
	 * 初始化界面
	 */
	private void initUI() {
		tipLayout = (LinearLayout) findViewById(R.id.ad_tip_layout);
		findViewById(R.id.title_view).setOnClickListener(this);
		// Login state is checked only on create, and logged-in users get the two header views
		// hidden with no click listeners.
		if (!Cache.init(ctx).isLogin()) {
			((TextView) findViewById(R.id.back_view)).setText("登录");
			((TextView) findViewById(R.id.right_view)).setText("注册");
			findViewById(R.id.back_view).setOnClickListener(this);
			findViewById(R.id.right_view).setOnClickListener(this);
		} else {
			findViewById(R.id.back_view).setVisibility(View.INVISIBLE);
			findViewById(R.id.right_view).setVisibility(View.INVISIBLE);
		}
		initViewPager();
	}

	private void initViewPager() {
		ViewPager vp = (ViewPager) findViewById(R.id.page);
		// 将要分页显示的Fragment装入数组中; cleared first, as onNewIntent builds the pages again
		this.fragmentsList.clear();
		this.fragmentsList.add(LuckOneFragment.newInstance());// 爱情
		this.fragmentsList.add(LuckTwoFragment.newInstance());// 事业
		this.fragmentsList.add(LuckThreeFragment.newInstance());// 财运
		this.fragmentsList.add(LuckFourFragment.newInstance());// 健康
		this.fragmentsList.add(LuckFiveFragment.newInstance());// 人脉

		// 为viewpager设置适配器
		vp.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragmentsList));

		// 设置viewpager的滑动监听事件
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Here position is the leftmost visible page, so when a swipe ends on page 2 the
				// last call has position 2 and offset 0.
				cut = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// All dots are reset, then dot `cut` is highlighted; settling on page 3, for
				// example, lights dot 3.
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					for (int i = 0; i < pointViews.size(); i++) {
						pointViews.get(i).setBackgroundResource(R.drawable.luck_vp_tip2);
						if (cut == i) {
							pointViews.get(cut).setBackgroundResource(R.drawable.luck_vp_tip1);
						}
					}
				}
			}
		});
		vp.setCurrentItem(0);
	}

	/**
	 * Runs after initUI, so tipLayout has already been found.
	 */
	private void setInfoPicPoint() {
		for (int i = 0; i < count; i++) {
			tipLayout.addView(getView(i));
		}
	}

	private View getView(int id) {
		// Built with BaseActivity's static context, which super.onCreate sets.
		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10 px left margin spaces the dots, and dot 0 starts highlighted because the pager
		// opens on page 0.
		params.setMargins(10, 0, 0, 0);
		image.setId(id);
		image.setLayoutParams(params);
		pointViews.add(image);
		if (id == 0) {
			image.setBackgroundResource(R.drawable.luck_vp_tip1);
		} else {
			image.setBackgroundResource(R.drawable.luck_vp_tip2);
		}

		return image;
	}

	@Override
	public void onClick(View v) {
		intent = new Intent();
		switch (v.getId()) {
			case R.id.back_view:
				intent = new Intent("activity.newly.merry.loginactivity");
				break;
			case R.id.right_view:
				intent = new Intent("activity.newly.merry.registeractivity");
				break;
			case R.id.title_view:
				call();
			// title_view falls in here with no break, and intent has no action, so only the dialer
			// opens.
			default:
				break;
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}
	}
}
