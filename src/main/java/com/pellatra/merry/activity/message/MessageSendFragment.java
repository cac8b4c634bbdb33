/*
 * Shows the current user's sent messages in a pull-up list that loads one page at a time, and lets
 * a long press delete a message. Page requests and delete requests both reply to onHttpSuccess and
 * onHttpError, which tell them apart by back code: 0 for a page, MESSAGE_DELETE_CODE for a delete.
 * list is shared with the adapter, so each change to it is followed by notifyDataSetChanged.
 * pageNo and delIndex carry state from a user action to its reply, so each reply is read against
 * the values set when its request began.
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
import com.pellatra.merry.activity.message.adapter.MessageListSendAdapter;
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

public class MessageSendFragment extends Fragment implements
		ConfirmDialog.ConfirmListener, HttpCallback {
	private PullToRefreshListView listView;
	private MessageListSendAdapter adapter;
	/**
	 * Held by reference by the adapter: pages are appended here and deleted items are removed
	 * here, so the adapter always shows these same rows.
	 */
	private List<MessageVO> list = new ArrayList<MessageVO>();
	/**
	 * Last page received; it is only used to hand its items to list.
	 */
	private List<MessageVO> messageVos;
	/**
	 * Starts at 1 and is raised before each pull-up request. It is lowered again when a request
	 * fails.
	 */
	private int pageNo = 1;
	/**
	 * Sent unchanged as messageType with every page request.
	 */
	private int msgType = 2;
	private View view;
	/**
	 * Index into list of the message picked by the last long press. It is read when the dialog is
	 * confirmed and again when the delete returns.
	 */
	private int delIndex;

	static MessageSendFragment newInstance() {
		return new MessageSendFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.message_list_layout, null);
		initUI();
		// Data is requested only after initUI, because the reply writes into listView and adapter.
		loadData();
		return view;
	}

	private void initUI() {
		listView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new MessageListSendAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.getRefreshableView().setOnItemLongClickListener(
				itemLongClickListener);
	}

	public void loadData() {
		if (list.size() == 0) {
			pageNo = 1;// also after a failed first page, which took pageNo back to 0
			getMessageDataByUserId();
		} else {
			// Rows that are already loaded are kept, so returning to the fragment redraws them
			// without asking the server again.
			adapter.notifyDataSetChanged();
		}
	}

	private void getMessageDataByUserId() {
		// Back code 0 marks the reply as a page, which is how onHttpSuccess and onHttpError route
		// it.
		MessageListRequest request = new MessageListRequest(getActivity(),
				0, this);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("messageType", msgType);
		params.put("userId", Cache.init(getActivity()).getUserId());
		request.start("MessageList", R.string.in_loading, params);
	}

	@Override
	public void onSubmit(int backCode) {
		// 0 is the code this fragment gave its ConfirmDialog, so only confirming that dialog
		// starts a delete.
		if (backCode == 0) {
			MessageVO msgVo = list.get(delIndex);
			deleteMsgList(msgVo.getId());
		}
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			String label = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Asks for the next page. For example, with pages 1 and 2 loaded, pageNo goes to 3,
			// and onHttpError takes it back to 2 if the request fails.
			pageNo++;
			getMessageDataByUserId();
		}
	};

	@Override
	public void onCancel(int backCode) {

	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent(
					"activity.newly.merry.messagedetailactivity");
			intent.putExtra("type", 2);
			// The listener's position is one above the index in list, so 1 is taken off. The same
			// index goes out as the index extra, which matches the numbering refreshStatus uses.
			intent.putExtra("index", position - 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("msgVo", list.get(position - 1));
			intent.putExtras(bundle);
			startActivityForResult(intent, 300);
		}
	};

	AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v,
				int position, long id) {
			// The index is kept until the delete succeeds, then used for list.remove. It must
			// still point at the same message when MESSAGE_DELETE_CODE returns.
			delIndex = position - 1;
			ConfirmDialog dialog = new ConfirmDialog(getActivity(),
					MessageSendFragment.this, "您确定要删除消息吗？", 0);
			dialog.setSubTxt("确定");
			dialog.setCancelTxt("取消");
			dialog.show();
			return true;
		}
	};

	private void deleteMsgList(int msgId) {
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
				// New items go after the old ones, so pages stack in the order they arrive.
				list.addAll(messageVos);
				listView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			} else {
				// An empty first page shows nothing. An empty later page shows a toast instead.
				if (data.getPageNo() != 1)
					MsgUtil.toast(getActivity(), "数据已加载完成");
			}
			// Called in every case, so the pull indicator stops even when no data came back.
			listView.onRefreshComplete();
			// Pulling is turned off at the last page or once all items are held. For example,
			// totalPages 3 at pageNo 3 disables it, and so do 20 items of totalCount 20.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		case DefaultRequest.MESSAGE_DELETE_CODE:
			MsgUtil.toast(getActivity(), "删除成功");
			// Removal waits for the server's success, so a failed delete leaves the row in place.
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
			// A failed delete only reports the error; list and delIndex are left as they were.
			MsgUtil.toast(getActivity(), desc);
			break;
		}

	}

	/**
	 * Sets the status of the message at this index in list and redraws it, so its state icon
	 * follows the adapter's status rule.
	 */
	public void refreshStatus(int index, int msgStatus) {
		list.get(index).setStatus(msgStatus);
		adapter.notifyDataSetChanged();
	}

}
