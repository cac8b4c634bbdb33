/*
 * Paged event list behind a login check. Without a login, onCreate starts the login screen for
 * request code 200 and builds nothing else. initPage runs at once when logged in, or from
 * onActivityResult after a RESULT_OK return. It wires the list and loads page 1; pulls from the
 * end then add pages, and tapping a row asks for that event's detail, shown in a dialog. Both
 * requests report to one pair of callbacks, which tell them apart by back code.
 */
package com.pellatra.merry.activity.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.activity.more.adapter.EventListAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.EventDetailRequest;
import com.pellatra.merry.http.EventListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.EventVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 新婚活动列表; a row opens the event's detail, its button signs up (EventListAdapter).
 * Without a login, the login screen opens first.
 */
public class EventListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	/**
	 * Set only in initPage; list replies and list errors use it, and list requests are sent only
	 * after initPage has run.
	 */
	private PullToRefreshListView listView;
	private EventListAdapter adapter;
	private List<EventVO> list = new ArrayList<EventVO>();
	/**
	 * 1-based page last asked for; raised before each pull and lowered again when that list
	 * request fails.
	 */
	private int pageNo = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_list_layout);
		if (!Cache.getCache().isLogin()) {
			intent = new Intent("activity.newly.merry.loginactivity");
			intent.putExtra("comeFlag", 2);
			// 200 is matched in onActivityResult; any other result leaves this screen with no
			// list, listeners or data.
			startActivityForResult(intent, 200);
		} else {
			initPage();
		}
	}

	private void initPage() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.back_view).setOnClickListener(this);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new EventListAdapter(ctx, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		// The first load shows the in_loading message; later pulls pass 0 and show none.
		loadData(R.string.in_loading);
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
	 * 加载活动列表
	 */
	private void loadData(int desc) {
		EventListRequest request = new EventListRequest(ctx,
				EventListRequest.EVENT_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("userId", Cache.init(ctx).getUserId());
		request.start("EventList", desc, params);
	}

	/***
	 * 活动详情
	 */
	private void loadDetail(int id) {
		EventDetailRequest request = new EventDetailRequest(ctx,
				EventDetailRequest.EVENT_DETAIL_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		// The detail request carries only the event id.
		params.put("id", id);
		request.start("EventDetail", R.string.in_loading, params);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// pageNo is raised before sending; onHttpError lowers it again if the list request
			// fails.
			pageNo++;
			loadData(0);
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list view's header takes position 0
			loadDetail(list.get(position - 1).getId());
		}
	};

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case EventListRequest.EVENT_LIST_CODE:
			// Null data means an empty page; the toast is skipped on page 1 so an empty first load
			// stays silent.
			if (data.getData() != null) {
				list.addAll((List<EventVO>) data.getData());
				adapter.notifyDataSetChanged();
			} else if (data.getPageNo() != 1) {
				MsgUtil.toast(ctx, "数据已加载完成");
			}
			listView.onRefreshComplete();
			// Stops pulling once the reply's page number reaches its total pages, or the list
			// holds totalCount rows; for example, page 3 of 3 disables it.
			if (data.getTotalPages() <= data.getPageNo()
					|| list.size() >= data.getTotalCount()) {
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			break;
		case EventDetailRequest.EVENT_DETAIL_CODE:
			// The cast relies on the detail request putting an EventVO into the response; a null
			// detail opens no dialog.
			EventVO vo = (EventVO) data.getData();
			if (vo != null) {
				showDetail(vo);
			}
			break;
		}
	}

	private void showDetail(EventVO vo) {
		// Inflated without a parent because the dialog hosts the view.
		View view = LayoutInflater.from(ctx).inflate(R.layout.event_detail_layout, null);
		((TextView) view.findViewById(R.id.theme_view)).setText(vo.getTheme());
		((TextView) view.findViewById(R.id.time_view)).setText(vo.getPartyTime());
		((TextView) view.findViewById(R.id.address_view)).setText(vo.getAddress());
		((TextView) view.findViewById(R.id.event_zb_view)).setText(vo.getSponsor());
		((TextView) view.findViewById(R.id.hzdw_view)).setText(vo.getCooperator());
		((TextView) view.findViewById(R.id.object_view)).setText(vo.getSponsorObj());
		((TextView) view.findViewById(R.id.bmyq_view)).setText(vo.getDemand());
		((TextView) view.findViewById(R.id.bmxz_view)).setText(vo.getApplyNotice());
		((TextView) view.findViewById(R.id.hdjs_view)).setText(vo.getIntroducation());
		((TextView) view.findViewById(R.id.contact_view)).setText(vo.getContacts() + " " + vo.getContactPhone());
		((TextView) view.findViewById(R.id.zxrx_view)).setText(vo.getHelpline());
		// A null listener still closes the dialog, since AlertDialog buttons dismiss it by
		// default.
		new AlertDialog.Builder(ctx).setView(view).setPositiveButton("关闭", null).show();
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
		// Only list failures touch the pull state and pageNo; a failed detail request only toasts.
		if (backCode == EventListRequest.EVENT_LIST_CODE) {
			listView.onRefreshComplete();
			// The failed page is asked for again at the next pull.
			pageNo--;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login started in onCreate builds the page.
		if (resultCode == RESULT_OK && requestCode == 200) {
			initPage();
		}
	}
}
