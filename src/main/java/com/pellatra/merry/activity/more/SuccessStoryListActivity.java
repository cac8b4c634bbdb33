/*
 * Shows a paged list of success stories. The first SuccessStoryList request, for page 1, shows the
 * in_loading message. Each pull from the bottom asks for the next page. onHttpSuccess appends each
 * page to the list shared with the adapter and turns pulling off at the last page or the total
 * count. Tapping a row opens the story detail screen with that story's id.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.more.adapter.SuccessStoryListAdapter;
import com.pellatra.merry.http.SuccessStoryListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SuccessStoryVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 成功故事列表
 * 
 */
public class SuccessStoryListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	private PullToRefreshListView listView;
	private SuccessStoryListAdapter adapter;
	/**
	 * Backing list of the adapter; pages are only appended, never cleared, so row order follows
	 * the order in which pages arrived.
	 */
	private List<SuccessStoryVO> list = new ArrayList<SuccessStoryVO>();
	/**
	 * Page to request next, starting at 1 for the first request.
	 */
	private int pageNo = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_story_list_layout);
		initUI();
		loadData(R.string.in_loading);
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new SuccessStoryListAdapter(ctx, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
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

	/***
	 * 加载成功故事数据
	 * 
	 * @param desc
	 *            加载时提示信息
	 */
	private void loadData(int desc) {
		SuccessStoryListRequest request = new SuccessStoryListRequest(ctx,
				SuccessStoryListRequest.SUCCESS_STORY_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		request.start("SuccessStoryList", desc, params);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			loadData(0);
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position is one ahead of the list index, so position 1 opens list.get(0).
			SuccessStoryVO successStoryVo = list.get(position - 1);
			intent = new Intent("activity.newly.merry.successstorydetailactivity");
			intent.putExtra("successId", successStoryVo.getId());
			startActivity(intent);
		}
	};

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case SuccessStoryListRequest.SUCCESS_STORY_LIST_CODE:
			if (data.getData() != null) {
				list.addAll((List<SuccessStoryVO>) data.getData());
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();

			} else {
				// A null page past page 1 means there is nothing more to load, which the toast
				// reports; on page 1 it stays silent.
				if (data.getPageNo() != 1) {
					MsgUtil.toast(ctx, "数据已加载完成");
				}
			}
			listView.onRefreshComplete();
			// Example: if the reply says 4 total pages and this was page 4, or 40 rows are loaded
			// of a totalCount of 40, pulling is disabled.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		}

	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
		// Ends the refresh animation on failure as well, so the list can be pulled again.
		listView.onRefreshComplete();
		// The failed page is asked for again at the next pull.
		pageNo--;
	}
}
