/*
 * Shows a two-wheel province and city picker in a dialog and reports the chosen ids to an
 * AreaChooseListener. When the province wheel stops scrolling, its listener rebuilds the city
 * wheel from AreaCache. The submit button turns both wheel positions back into ids through the
 * cache's id arrays, which are read at the same indexes as the name arrays.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pellatra.merry.R;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.util.ScreenUtil;

import com.pellatra.merry.view.wheel.OnWheelScrollListener;
import com.pellatra.merry.view.wheel.WheelView;
import com.pellatra.merry.view.wheel.adapters.ArrayWheelAdapter;

public class AreaDialog extends AlertDialog implements OnWheelScrollListener {

	public interface AreaChooseListener {
		void onChoose(int pId, int cId);
	}

	private Context ctx;

	private WheelView pWheel;
	private WheelView cWheel;

	/**
	 * Starting province and city ids; pid is overwritten and cid reset to 0 whenever the province
	 * wheel settles.
	 */
	private int pid, cid;

	private AreaChooseListener listener;

	public AreaDialog(Context ctx, int pid, int cid, AreaChooseListener listener) {
		super(ctx);
		this.ctx = ctx;
		this.pid = pid;
		this.cid = cid;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_wheel_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dialog width is the screen width less 40 pixels.
		params.width = ScreenUtil.getScreenWidth(ctx) - 40;
		getWindow().setAttributes(params);

		pWheel = (WheelView) getWindow().findViewById(R.id.province_wheel);
		cWheel = (WheelView) getWindow().findViewById(R.id.city_wheel);

		AreaCache cache = AreaCache.init(ctx);
		// Each show call returns a wheel index. showCity runs before the adapters are built, the
		// same order onScrollingFinished uses, so the city names read next belong to the starting
		// province.
		int pIndex = cache.showProvince(pid);
		int cIndex = cache.showCity(pid, cid);

		pWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, cache.getpNames()));
		cWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, cache.getcNames()));
		pWheel.addScrollingListener(this);
		pWheel.setCurrentItem(pIndex);
		cWheel.setCurrentItem(cIndex);

		findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pIndex = pWheel.getCurrentItem();
				int cIndex = cWheel.getCurrentItem();
				AreaCache cache = AreaCache.init(ctx);
				int cid = 0;
				// With no cities for the province, the city id stays 0 instead of indexing an
				// empty array.
				if (cache.getcIds().length > 0) {
					cid = cache.getcIds()[cIndex];
				}
				listener.onChoose(cache.getpIds()[pIndex], cid);
				dismiss();
			}
		});

		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		// A province change drops the old city: cid becomes 0, the city names are reloaded for the
		// new pid, and the city wheel moves to the index showCity returns.
		if (wheel == pWheel) {
			AreaCache cache = AreaCache.init(ctx);
			int currIndex = wheel.getCurrentItem();
			pid = cache.getpIds()[currIndex];
			cid = 0;
			int cIndex = cache.showCity(pid, cid);
			cWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, cache.getcNames()));
			cWheel.setCurrentItem(cIndex);
		}
	}
}
