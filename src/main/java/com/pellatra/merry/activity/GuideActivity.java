/*
 * A first-run guide you swipe through: the ViewPager shows one full-screen image per entry of
 * imgArray. Tapping the last image starts the registration guide by its action string. It then
 * finishes, so pressing back does not return to the guide.
 */
package com.pellatra.merry.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;

/**
 * 首次启动的引导页, 最后一页点击进入注册向导
 */
public class GuideActivity extends BaseActivity {
	/**
	 * Array order is page order. The click handler goes on whichever entry is last, so adding a
	 * page moves the exit to the new last page.
	 */
	private int[] imgArray = new int[] { R.drawable.first, R.drawable.sec,
			R.drawable.third };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewPager vp = (ViewPager) findViewById(R.id.page);
		vp.setAdapter(new GuideAdapter());
	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgArray.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages are built fresh each time; only the last position gets a click listener, so
			// the earlier pages only swipe.
			ImageView imgView = new ImageView(ctx);
			imgView.setBackgroundResource(imgArray[position]);
			if (position == imgArray.length - 1) {
				imgView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						intent = new Intent("activity.newly.merry.registerguideactivity");
						startActivity(intent);
						finish();
					}
				});
			}
			container.addView(imgView);
			return imgView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view that instantiateItem added and returned as the key.
			container.removeView((View) object);
		}
	}
}
