/*
 * Lists received messages page by page in a pull-to-refresh list that loads more only when pulled
 * from the bottom. Each server page is appended to one backing list shared with the adapter.
 * Tapping a row opens the detail screen with the row's index and type 1, and a long press asks for
 * confirmation before sending a delete request. The page request (backcode 0) and the delete
 * request both report to the same onHttpSuccess and onHttpError, which tell them apart by
 * backcode. refreshStatus lets the host activity's receiver change one row's status in place.
 */
package com.pellatra.merry.activity.message;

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
import com.pellatra.merry.activity.message.adapter.MessageListRecieverAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.MessageListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.MessageVO;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRecieveFragment extends Fragment implements
		ConfirmDialog.ConfirmListener, HttpCallback {
	private PullToRefreshListView listView;
	private View view;
	private MessageListRecieverAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so changes here show after
	 * notifyDataSetChanged; page loads append rows and confirmed deletes remove them.
	 */
	private List<MessageVO> list = new ArrayList<MessageVO>();
	/**
	 * Last page returned by the server, held from the cast until addAll.
	 */
	private List<MessageVO> messageVos;

	/**
	 * pageNo starts at 1 and goes up once per pull; a failed request takes it back.
	 */
	private int pageNo = 1;
	/**
	 * Fixed at 1 and sent as messageType on every page request.
	 */
	private int msgType = 1;

	static MessageRecieveFragment newInstance() {
		return new MessageRecieveFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_list_layout, null);

		initUI();
		// Runs on each view creation; once rows are loaded, loadData only redraws, so recreating
		// the view does not fetch page 1 again.
		loadData();
		return view;
	}

	private void initUI() {

		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只在底部添加刷新功能
		listView.setOnRefreshListener(listener);
		adapter = new MessageListRecieverAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.getRefreshableView().setOnItemLongClickListener(
				itemLongClickListener);
	}

	public void loadData() {
		if (list.size() == 0) {
			getMessageDataByUserId();
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// 下拉刷新任务
			// 显示上次的刷新时间
			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// pageNo is raised before the request, so a pull asks for the next page. For example,
			// after page 1 loads a pull sends 2; if that fails, pageNo drops back to 1 and the
			// next pull asks for 2 again.
			pageNo++;
			getMessageDataByUserId();
		}
	};

	private void getMessageDataByUserId() {
		// Backcode 0 marks this as a page load for the callbacks below.
		MessageListRequest request = new MessageListRequest(getActivity(),
				0, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("messageType", msgType);
		params.put("userId", Cache.init(getActivity()).getUserId());
		request.start("MessageList", R.string.in_loading, params);
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(
					"activity.newly.merry.messagedetailactivity");
			// The list's click position counts one row ahead of the data, so the data index is
			// position minus 1; the detail screen sends this index back for refreshStatus.
			intent.putExtra("index", position - 1);
			intent.putExtra("type", 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("msgVo", list.get(position - 1));
			intent.putExtras(bundle);
			startActivityForResult(intent, 300);

		}

	};

	/**
	 * Index of the row picked by the last long press; onSubmit and the delete success branch both
	 * read it.
	 */
	private int delIndex;

	// 长按事件
	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			delIndex = position - 1;
			ConfirmDialog dialog = new ConfirmDialog(getActivity(),
					MessageRecieveFragment.this, "您确定要删除消息吗？", 0);
			dialog.setSubTxt("确定");
			dialog.setCancelTxt("取消");
			dialog.show();
			return true;
		}

	};

	@Override
	public void onSubmit(int backCode) {
		if (backCode == 0) {
			MessageVO msgVo = list.get(delIndex);
			deleteMsgList(msgVo.getId());
		}
	}

	@Override
	public void onCancel(int backCode) {

	}

	private void deleteMsgList(int msgId) {
		// MESSAGE_DELETE_CODE routes the reply to the delete branches. 0 is the page load.
		DefaultRequest request = new DefaultRequest(getActivity(), DefaultRequest.MESSAGE_DELETE_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("msgId", msgId);
		params.put("userId", Cache.init(getActivity()).getUserId());
		request.start("MessageDelete", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 0:
			if (data.getData() != null) {
				messageVos = (List<MessageVO>) data.getData();
				list.addAll(messageVos);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// A null page on page 1 means there are no messages and shows nothing; on a later
				// page it means the pull went past the end, and a toast says loading is done.
				if (data.getPageNo() != 1) {
					MsgUtil.toast(getActivity(), "数据已加载完成");
				}
			}
			listView.onRefreshComplete();
			// Pulling is disabled once the last page is reached or every row is loaded.
			int totalPages = data.getTotalPages();// 总页面数
			if (totalPages <= data.getPageNo() || list.size() >= data.getTotalCount()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		case DefaultRequest.MESSAGE_DELETE_CODE:
			MsgUtil.toast(getActivity(), "删除成功");
			// The row is removed locally only after the server confirms, at the delIndex saved by
			// the long press.
			list.remove(delIndex);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		switch (backCode) {
		case 0:
			MsgUtil.toast(getActivity(), desc);
			listView.onRefreshComplete();
			// The failed page is asked for again at the next pull.
			pageNo--;
			break;
		case DefaultRequest.MESSAGE_DELETE_CODE:
			MsgUtil.toast(getActivity(), desc);
			break;
		}
	}

	public void refreshStatus(int position, int msgStatus) {
		// position is a data index as sent back by the detail screen; an index outside the list
		// throws IndexOutOfBoundsException.
		list.get(position).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}
}
