/*
 * ViewPager that leaves horizontal drags inside a HorizontalScrollView child to that child. While
 * a touch is down, it also stops an optional outer homeLayout and its ancestors from taking over
 * the gesture.
 */
package com.pellatra.merry.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class CustomViewPager extends ViewPager {
	private LinearLayout homeLayout;

	public LinearLayout getHomeLayout() {
		return homeLayout;
	}

	public void setHomeLayout(LinearLayout homeLayout) {
		this.homeLayout = homeLayout;
	}

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true makes the pager treat any HorizontalScrollView under the touch as able to
		// scroll, so the pager does not start paging.
		return v instanceof HorizontalScrollView ? true : super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (homeLayout != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				homeLayout.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting or cancelling the touch hands interception back to the outer layouts.
				homeLayout.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

}
