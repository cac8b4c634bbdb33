/*
 * Picks an age range on two wheels, start and end, and reports it through HeightChooseListener,
 * with 0 on either side meaning no limit. Both wheels share one list in which index 0 is the
 * no-limit label and index i shows age i + 18. The submit handler converts indexes back to ages
 * and rejects a start above the end.
 */
package com.pellatra.merry.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pellatra.merry.R;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.util.ScreenUtil;

import com.pellatra.merry.view.wheel.OnWheelScrollListener;
import com.pellatra.merry.view.wheel.WheelView;
import com.pellatra.merry.view.wheel.adapters.ArrayWheelAdapter;

public class HeightDialog extends AlertDialog implements OnWheelScrollListener {

	public interface HeightChooseListener {
		void onChooseaAge(int ageBegin, int ageEnd);
	}

	private Context ctx;

	private WheelView pWheel;
	private WheelView cWheel;

	/**
	 * Starting ages; 0 selects the no-limit entry.
	 */
	private int ageB, ageE;

	private HeightChooseListener listener;
	
	/**
	 * 83 entries: the no-limit label plus ages 19 to 100.
	 */
	private String[] age = new String[83];

	public HeightDialog(Context ctx, int ageBegin, int ageEnd, HeightChooseListener listener) {
		super(ctx);
		this.ctx = ctx;
		this.ageB = ageBegin;
		this.ageE = ageEnd;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_wheel_layout);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ScreenUtil.getScreenWidth(ctx) - 40;
		getWindow().setAttributes(params);

		pWheel = (WheelView) getWindow().findViewById(R.id.province_wheel);
		cWheel = (WheelView) getWindow().findViewById(R.id.city_wheel);
		
		for (int i = 0 ;i<age.length;i++){
			
			if(i == 0){
				age[0] = "不限";
			}else{
				
				age[i] = (i+18)+"";
			}
			
		}
		

		pWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, age));
		cWheel.setViewAdapter(new ArrayWheelAdapter<String>(ctx, age));
		pWheel.addScrollingListener(this);
		if(ageB != 0){
			// Age to index is age - 18, so 25 goes to index 7, which is labelled 25.
			pWheel.setCurrentItem(ageB - 18);
		}else{
			pWheel.setCurrentItem(0);
		}
		if(ageE != 0){
			cWheel.setCurrentItem(ageE - 18);
		}else{
			cWheel.setCurrentItem(0);
		}

		findViewById(R.id.sub_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pIndex = pWheel.getCurrentItem();
				int cIndex = cWheel.getCurrentItem();
				// Index back to age by adding 18, leaving index 0 as 0.
				if(pIndex != 0){
					pIndex = pIndex + 18;
				}
				if(cIndex != 0){
					cIndex = cIndex + 18;
				}
				
				// 0 means no upper limit
				if(cIndex != 0 && pIndex > cIndex){
					// A start above the end shows a toast and keeps the dialog open, for example
					// start 30 with end 25. A start of 0 always passes.
					MsgUtil.toast(ctx, "开始年龄不能大于结束年龄");
				}else{
					
						listener.onChooseaAge(pIndex, cIndex);
						dismiss();
				}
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
	}
}
