/*
 * Lists the greetings the user sent (type 2) in a bottom-pull paging list, with the same request,
 * append and paging rules as the received list. loadData runs when the view is created and again
 * each time HelloListActivity selects this page, so it must cope with repeat calls. While the list
 * is empty it restarts at page 1; otherwise it only redraws. Pulls raise pageNo before each
 * HelloListRequest, a failed reply lowers it, and a reply showing the last page or a full count
 * turns pulling off. Tapping a row opens the detail screen for that row's user.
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

/***************************************************************************************** 
 * 发出的打招呼列表
 *****************************************************************************************/
public class HelloSendFragment extends Fragment implements
		HttpCallback {

	/**
	 * Shared with the adapter and only ever appended to, so notifyDataSetChanged alone shows new
	 * rows.
	 */
	private List<HelloVO> list = new ArrayList<HelloVO>();
	private PullToRefreshListView listView;
	private HelloListSendAdapter adapter;
	private View view;
	
	private int pageNo = 1;
	private List<HelloVO> helloVos;
	/**
	 * Sent as the type parameter; the received fragment uses 1.
	 */
	private int helloType = 2;

	static HelloSendFragment newInstance() {
		return new HelloSendFragment();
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
		// Pull-ups at the bottom page forward; there is no top refresh.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new HelloListSendAdapter(getActivity(), list, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadData() {
		if (list.size() == 0) {
			pageNo = 1;// also after a failed first page, which took pageNo back to 0
			getMessageDataByUserId();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Raised before the request; a failed request takes it back.
			pageNo++;
			getMessageDataByUserId();
		}
	};

	private void getMessageDataByUserId() {
		HelloListRequest generalRequest = new HelloListRequest(getActivity(),
				HelloListRequest.HELLO_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		// pageNo is sent as it stands, so onRefresh must raise it first.
		params.put("pageNo", pageNo);
		params.put("type", helloType);
		params.put("userId", Cache.init(getActivity()).getUserId());
		generalRequest.start("CallList", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case HelloListRequest.HELLO_LIST_CODE:
			// Null data appends nothing. The toast marks running past the end and is skipped when
			// the first page is empty.
			if (data.getData() != null) {
				helloVos = (List<HelloVO>) data.getData();
				list.addAll(helloVos);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				if (data.getPageNo() != 1) {
					MsgUtil.toast(getActivity(), "数据已加载完成");
				}

			}
			// Ends the pull indicator whether or not rows arrived.
			listView.onRefreshComplete();
			// Either test ends paging: with totalCount 40 and 40 rows held, pulling stops even if
			// totalPages says there is more.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		switch (backCode) {
		case HelloListRequest.HELLO_LIST_CODE:
			MsgUtil.toast(getActivity(), desc);
			listView.onRefreshComplete();
			// The failed page is asked for again at the next pull.
			pageNo--;
			break;
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int index, long id) {
			Intent intent = new Intent("activity.newly.merry.luckdetailactivity");
			// One is taken off for the header row the pull-to-refresh list puts at position 0.
			intent.putExtra("userId", list
					.get(index - 1).getUserId());
			startActivity(intent);
		}
	};

	/**
	 * Changes the status of row index in list and redraws; no header offset applies.
	 */
	public void refreshStatus(int index,int msgStatus) {
		list.get(index).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}
}
