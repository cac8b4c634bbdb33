/*
 * Shows the current user's sent hello items as a list that loads page by page from the LeerList
 * endpoint. onCreateView inflates the layout and wires the pull-to-refresh list to an adapter
 * backed by the shared list field. loadData requests page 1 only while that list is empty. Each
 * pull from the bottom raises pageNo and requests the next page. onHttpSuccess appends the reply
 * and turns pulling off once the last page or the total count is reached.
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

/****
 * 发送的召唤列表界面
 * 
 */
public class QiuBoSendFragment extends Fragment implements HttpCallback {

	private PullToRefreshListView listView;
	private HelloListSendAdapter adapter;
	/**
	 * Backing list shared by the adapter, the click listener and refreshStatus; it outlives the
	 * view, so a recreated view shows rows already fetched.
	 */
	private List<HelloVO> list = new ArrayList<HelloVO>();
	private int pageNo = 1;
	/**
	 * Sent as the "type" parameter with every page request.
	 */
	private int helloType = 2;
	private List<HelloVO> helloVos;
	private View view;

	static QiuBoSendFragment newInstance() {
		return new QiuBoSendFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so no layout params from container are applied to the root.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_list_layout, null);
		initUI();
		loadData();
		return view;
	}

	private void initUI() {
		// 发送的召唤信件列表
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		// Only pulling from the bottom is enabled, so a pull always means the next page, never a
		// reload of page 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new HelloListSendAdapter(getActivity(), list, 1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadData() {
		// An empty list means nothing was fetched yet; otherwise the rows held over from an
		// earlier view are just redrawn, with no new request.
		if (list.size() == 0) {
			getMessageDataByUserId();

		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/****
	 * 获取召唤列表
	 */
	private void getMessageDataByUserId() {
		// HELLO_LIST_CODE routes the reply to its case in onHttpSuccess and onHttpError.
		HelloListRequest request = new HelloListRequest(getActivity(),
				HelloListRequest.HELLO_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("type", helloType);
		params.put("userId", Cache.init(getActivity()).getUserId());
		request.start("LeerList", R.string.in_loading, params);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			pageNo++;
			getMessageDataByUserId();
		}
	};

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
				if (data.getPageNo() != 1) {
					MsgUtil.toast(getActivity(), "数据已加载完成");
				}
			}
			listView.onRefreshComplete();
			// Example: if the reply reports 3 total pages and this was page 3, pulling is
			// disabled; the count check also stops it once list holds totalCount rows.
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
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent("activity.newly.merry.luckdetailactivity");
			// The clicked position runs one ahead of the list index, so position 1 opens the user
			// of list.get(0).
			intent.putExtra("userId", list.get(position - 1).getUserId());
			startActivity(intent);
		}
	};

	/**
	 * Here position indexes list directly, without the one-row offset used by the click listener.
	 */
	public void refreshStatus(int position, int msgStatus) {
		list.get(position).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}
}
