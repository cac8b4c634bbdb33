/*
 * Lists the greetings the user received (type 1) in a pull-to-refresh list that loads further
 * pages when pulled at the bottom. Creating the view builds the list and fetches page 1. Each pull
 * raises pageNo and sends a HelloListRequest carrying pageNo, type and the cached user id. Replies
 * come back to onHttpSuccess, which appends rows to the list the adapter shares, or to
 * onHttpError, which lowers pageNo again. Pulling is switched off once the server's paging shows
 * no more rows, and tapping a row opens a detail screen for that row's user.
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
import com.pellatra.merry.activity.more.adapter.HelloListRecieverAdapter;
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
 * 收到的打招呼列表
 *****************************************************************************************/
public class HelloRecieveFragment extends Fragment implements
		HttpCallback {

	/**
	 * Rows are only appended, never cleared, so a non-empty list means data is already shown.
	 */
	private List<HelloVO> list = new ArrayList<HelloVO>();
	private PullToRefreshListView listView;
	private HelloListRecieverAdapter adapter;
	private View view;
	
	/**
	 * Starts at 1. Each pull raises it before the request is sent; a failed request takes it back.
	 */
	private int pageNo = 1;
	private List<HelloVO> helloVos;
	/**
	 * Sent as the type parameter; the sent fragment uses 2.
	 */
	private int helloType = 1;

	static HelloRecieveFragment newInstance() {
		return new HelloRecieveFragment();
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
		// Only pulling at the bottom triggers onRefresh, so pulls page forward rather than reload.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new HelloListRecieverAdapter(getActivity(), list, 2);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadData() {
		// Fetches only while nothing has arrived yet; otherwise it just redraws the rows already
		// held.
		if (list.size() == 0) {
			getMessageDataByUserId();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Last-updated label: the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// The page number is raised before the request.
			pageNo++;
			getMessageDataByUserId();
		}
	};

	private void getMessageDataByUserId() {
		HelloListRequest generalRequest = new HelloListRequest(getActivity(),
				HelloListRequest.HELLO_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("type", helloType);
		params.put("userId", Cache.init(getActivity()).getUserId());
		// The reply arrives at this fragment's callbacks with HELLO_LIST_CODE as backCode.
		generalRequest.start("CallList", R.string.in_loading, params);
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
			} else {
				// A null page after the first means paging ran past the end; an empty first page
				// stays silent.
				if (data.getPageNo() != 1) {
					MsgUtil.toast(getActivity(), "数据已加载完成");
				}

			}
			listView.onRefreshComplete();
			// Example: totalPages 3 with pageNo 3, or totalCount 25 with 25 rows held, disables
			// further pulls for good.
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
			// Positions include the header row that PullToRefreshListView adds, so index - 1 is
			// the row in list.
			intent.putExtra("userId", list
					.get(index - 1).getUserId());
			startActivity(intent);
		}
	};

	/**
	 * index is a position in list itself, with no header offset.
	 */
	public void refreshStatus(int index,int msgStatus) {
		list.get(index).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}
}
