/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which is not
 * served: a small working version written from the app's own calls, with no resources of its own.
 * A view that wraps a scrollable view and calls its OnRefreshListener when the user pulls past the
 * start or the end of the content (as setMode allows), showing a loading row until
 * onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls call the listener */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The loading row's texts */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/** A drag of this many dp beyond the start or the end of the content is a pull */
	private static final int PULL_DISTANCE_DP = 40;

	/** Loading rows for a pull from the start and from the end; the subclass places them */
	protected final TextView startLoadingView;
	protected final TextView endLoadingView;

	private final T refreshableView;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> onRefreshListener;
	private boolean refreshing;
	private CharSequence lastUpdatedLabel;

	private float touchDownY;
	private boolean readyForStartAtDown;
	private boolean readyForEndAtDown;

	private final ILoadingLayout loadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedLabel = label;
			updateLoadingText();
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		startLoadingView = createLoadingView(context);
		endLoadingView = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Called from the constructor: fields of the subclass are not set yet */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** The content shows its first row at its top edge */
	protected abstract boolean isReadyForPullStart();

	/** The content shows its last row at its bottom edge */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return loadingLayoutProxy;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Refreshes as a pull would in the current mode: from the end in PULL_FROM_END, from the start
	 * in PULL_FROM_START and BOTH, not at all when DISABLED.
	 */
	public final void setRefreshing() {
		pull(mode == Mode.PULL_FROM_END);
	}

	/** Ends the refresh: the loading row goes and the next pull is taken */
	public final void onRefreshComplete() {
		refreshing = false;
		startLoadingView.setVisibility(View.GONE);
		endLoadingView.setVisibility(View.GONE);
	}

	/**
	 * A pull from the end (fromEnd) or from the start. It calls the listener once, unless the mode
	 * forbids that pull or a refresh is still running.
	 */
	protected final void pull(boolean fromEnd) {
		if (refreshing || !(fromEnd ? mode.permitsPullFromEnd() : mode.permitsPullFromStart())) {
			return;
		}
		refreshing = true;
		(fromEnd ? endLoadingView : startLoadingView).setVisibility(View.VISIBLE);
		updateLoadingText();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		}
	}

	/**
	 * Watches every gesture without taking it from the content: a drag that starts with the
	 * content at its start (or end) and goes down (or up) far enough is a pull.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDownY = event.getY();
			readyForStartAtDown = isReadyForPullStart();
			readyForEndAtDown = isReadyForPullEnd();
			break;
		case MotionEvent.ACTION_UP:
			float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
			float dy = event.getY() - touchDownY;
			if (dy >= distance && readyForStartAtDown) {
				pull(false);
			} else if (-dy >= distance && readyForEndAtDown) {
				pull(true);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	/** Takes a gesture the content leaves (an empty list), so its end still arrives here */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private TextView createLoadingView(Context context) {
		TextView view = new TextView(context);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(View.GONE);
		return view;
	}

	private void updateLoadingText() {
		String label = lastUpdatedLabel == null ? "" : "\n最后更新: " + lastUpdatedLabel;
		startLoadingView.setText("正在刷新..." + label);
		endLoadingView.setText("正在加载..." + label);
	}
}
