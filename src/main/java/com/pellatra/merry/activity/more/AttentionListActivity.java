/*
 * Paged list of the members the user follows. The first page loads on create with a progress
 * message. Each pull from the end asks for the next page with no message (desc 0). pageNo is the
 * page last asked for: a success appends rows to the list the adapter shares, and a failure steps
 * pageNo back. Pulling switches off once the reply shows that no pages or rows remain.
 */
package com.pellatra.merry.activity.more;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.more.adapter.AttentionListAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.AttentionListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.AttentionVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 我的留意: the members the user follows, a page per pull.
 */
public class AttentionListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	/**
	 * Set in initUI; the HTTP callbacks use it to end the pull and to switch pulling off.
	 */
	private PullToRefreshListView listView;
	private AttentionListAdapter adapter;
	private List<AttentionVO> list = new ArrayList<AttentionVO>();
	/**
	 * 1-based; raised before each pull's request and lowered again if that request fails.
	 */
	private int pageNo = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention_layout);
		initUI();
		loadData(R.string.in_loading);
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the bottom loads more; there is no pull-down refresh of the first
		// page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new AttentionListAdapter(ctx, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.back_view:
			finish();
			break;
		}
	}

	private void loadData(int desc) {
		AttentionListRequest request = new AttentionListRequest(ctx,
				AttentionListRequest.ATTENTION_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("userId", Cache.init(ctx).getUserId());
		request.start("AttentionList", desc, params);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The label is the time of this pull, shown in the pull header next time.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			loadData(0);
		}
	};

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// Null data means the page had no rows; the toast is held back on page 1 so an empty first
		// load stays silent.
		if (data.getData() != null) {
			list.addAll((List<AttentionVO>) data.getData());
			adapter.notifyDataSetChanged();
		} else if (data.getPageNo() != 1) {
			MsgUtil.toast(ctx, "数据已加载完成");
		}
		// Ends the spinner whether or not rows arrived.
		listView.onRefreshComplete();
		// Example: with totalPages 3, the reply for page 3 gives 3 <= 3 and disables pulling; the
		// row-count test also stops it once the list holds totalCount rows.
		if (data.getTotalPages() <= data.getPageNo()
				|| list.size() >= data.getTotalCount()) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
		// Ends the spinner here too, or the pull would stay stuck loading.
		listView.onRefreshComplete();
		// The failed page is asked for again at the next pull.
		pageNo--;
	}
}
