/*
 * Shows a paged list of system messages that grows at the bottom. The first page loads on create,
 * and each pull from the list's end asks for the next page. All pages share one list that the
 * adapter reads, so each result is appended and the adapter is told to redraw. pageNo goes up
 * before each pull request and back down on failure, so it names the last page asked for. Pulling
 * is switched off once the server's page count or item count is reached.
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
import com.pellatra.merry.activity.more.adapter.SystemMsgListAdapter;
import com.pellatra.merry.http.SystemMsgListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SystemMsgVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemMsgListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	/**
	 * Backing data for the adapter; results are only ever appended, never replaced.
	 */
	private List<SystemMsgVO> list = new ArrayList<SystemMsgVO>();

	private PullToRefreshListView listView;
	private SystemMsgListAdapter adapter;

	/**
	 * 1-based number of the page most recently requested.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.system_msg_list_layout);
		initUI();
		loadData(R.string.in_loading);
	}

	private void initUI() {
		this.findViewById(R.id.back_view).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling up from the bottom loads more; there is no pull-down refresh of the first
		// page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new SystemMsgListAdapter(ctx, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			this.finish();
			break;
		}
	}

	/**
	 * desc is a string resource id handed to the request: the first load passes
	 * R.string.in_loading and each pull passes 0.
	 */
	private void loadData(int desc) {
		SystemMsgListRequest request = new SystemMsgListRequest(ctx, SystemMsgListRequest.SYSTEM_MSG_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		request.start("SuccessSendPush", desc, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case SystemMsgListRequest.SYSTEM_MSG_LIST_CODE:
			// A page with null data appends nothing; the toast is shown only when that empty page
			// is not page 1.
			if (data.getData() != null) {
				list.addAll((List<SystemMsgVO>) data.getData());
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (data.getPageNo() != 1)
				MsgUtil.toast(ctx, "\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6210");
			listView.onRefreshComplete();
			// Stops further pulls at the last page or once every item is held, e.g. pageNo 3 of
			// totalPages 3, or 40 items held of totalCount 40. This check also runs after a null
			// page.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount())
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
		listView.onRefreshComplete();
		// The failed page is asked for again at the next pull.
		pageNo--;
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Advanced before sending, so loadData asks for the next page, e.g. 1 then 2.
			pageNo = pageNo + 1;
			loadData(0);
		}
	};
}
