/*
 * Stand-in for the pull-to-refresh library's list (com.handmark.pulltorefresh.library), which is
 * not served: a small working version written from the app's own calls, with no resources of its
 * own. Its ListView carries one header row (the loading row of a pull from the start), so item
 * positions are one ahead of the adapter's; a footer row holds the loading row of a pull from the
 * end. Scrolling until the last row shows, or dragging up past it, is a pull from the end;
 * dragging down past the first row is a pull from the start.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		// Wrapped, so the rows stay in the list (and keep their positions) while the text is gone.
		listView.addHeaderView(wrap(context, startLoadingView), null, false);
		listView.addFooterView(wrap(context, endLoadingView), null, false);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int scrollState = SCROLL_STATE_IDLE;

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only a scroll by the user counts, not a layout pass; and only with data rows.
				ListView list = (ListView) view;
				if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
					pull(true);
				}
			}
		});
		return listView;
	}

	private static View wrap(Context context, View loadingView) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/** Positions count the header row: data row i is at position i + 1 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		int lastData = listView.getCount() - 1 - listView.getFooterViewsCount();
		if (listView.getLastVisiblePosition() < lastData) {
			return false;
		}
		View last = listView.getChildAt(lastData - listView.getFirstVisiblePosition());
		return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}
}
