/*
 * Second page of WeituoListActivity: lists HelloVO entries of type 2 for the logged-in user,
 * fetched one page at a time through "EntrustList". loadData runs when the view is created and
 * again each time the host selects this page. It requests page 1 only when the list is empty, and
 * otherwise just redraws. Pulls append later pages. Taps open a detail screen for the row's
 * userId. refreshStatus changes one item's status when the host's receiver is told to.
 */
package com.pellatra.merry.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.R;
import com.pellatra.merry.activity.more.adapter.HelloListSendAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.HelloListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HelloVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeituoSendFragment extends Fragment implements HttpCallback {

	private PullToRefreshListView listView;
	private HelloListSendAdapter adapter;

	/**
	 * Backing data for the adapter; pages are appended and it outlives the view.
	 */
	private List<HelloVO> list = new ArrayList<HelloVO>();

	/**
	 * Number of the page most recently requested.
	 */
	private int pageNo = 1;
	private View view;
	/**
	 * The page most recently received.
	 */
	private List<HelloVO> helloVos;
	/**
	 * Sent as "type" to select this list; WeituoRecieveFragment sends 1.
	 */
	private int weituoType = 2;

	static WeituoSendFragment newInstance() {
		return new WeituoSendFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_list_layout, null);
		initUI();
		loadData();
		return view;
	}

	private void initUI() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new HelloListSendAdapter(getActivity(), list, 3);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadData() {
		if (list.size() == 0) {
			pageNo = 1;// also after a failed first page, which took pageNo back to 0
			getMessageDataByUserId();
		} else
			adapter.notifyDataSetChanged();
	}

	private void getMessageDataByUserId() {
		HelloListRequest request = new HelloListRequest(getActivity(), HelloListRequest.HELLO_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("type", weituoType);
		// The user id is read from Cache on every request.
		params.put("userId", Cache.init(getActivity()).getUserId());
		request.start("EntrustList", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case HelloListRequest.HELLO_LIST_CODE:
			if (data.getData() != null) {
				helloVos = (List<HelloVO>) data.getData();
				list.addAll(helloVos);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else if (data.getPageNo() != 1)
				MsgUtil.toast(getActivity(), "\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6210");
			listView.onRefreshComplete();
			// Pulling stops at the last page, e.g. pageNo 2 of totalPages 2, or once every item is
			// held.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount())
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		// Only errors from the list request are handled.
		switch (backCode) {
		case HelloListRequest.HELLO_LIST_CODE:
			MsgUtil.toast(getActivity(), desc);
			listView.onRefreshComplete();
			// The failed page is asked for again at the next pull.
			pageNo--;
			break;
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Advanced first so that getMessageDataByUserId sends the next page.
			pageNo = pageNo + 1;
			getMessageDataByUserId();
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int index,
				long id) {
			// Opens the detail screen by action name with the tapped row's userId.
			Intent intent = new Intent("activity.newly.merry.luckdetailactivity");
			// the list view's header takes position 0
			intent.putExtra("userId", list.get(index - 1).getUserId());
			startActivity(intent);
		}
	};
	
	/**
	 * index counts from the first list item, with no header offset, e.g. index 0 is list[0]. An
	 * out-of-range index throws IndexOutOfBoundsException.
	 */
	public void refreshStatus(int index, int msgStatus) {
		list.get(index).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}


}
