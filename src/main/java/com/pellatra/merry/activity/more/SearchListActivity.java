/*
 * Keeps the search conditions in fields, sends them page by page through SearchListRequest, and
 * appends each page's SearchVO rows to one list. Both the adapter and the item click read that
 * list. A search click resets the list, the page number and the pull mode before asking for page
 * 1. A pull from the end asks for the next page. onHttpSuccess turns pulling off once the reply
 * shows the last page or the list holds the total count, and onHttpError steps pageNo back.
 */
package com.pellatra.merry.activity.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.SearchListRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.SearchVO;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.MsgUtil;
import com.pellatra.merry.view.AreaDialog;
import com.pellatra.merry.view.HeightDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 新婚寻友: members found by the search conditions (sex, age range, place) or by ID, a page per
 * pull; a row opens the member's detail.
 */
public class SearchListActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback, AreaDialog.AreaChooseListener,
		HeightDialog.HeightChooseListener {

	private PullToRefreshListView listView;
	private SearchAdapter adapter;
	private List<SearchVO> list = new ArrayList<SearchVO>();
	/**
	 * Page number sent to the server; it is raised before each pull request and lowered again on
	 * error.
	 */
	private int pageNo = 1;
	/** 0 man, 1 woman; starts on the other sex than the user's. */
	private int sex;
	/** 0 means no limit. */
	private int ageBegin, ageEnd, pcode, ccode;
	/**
	 * Trimmed from the ID box at search time; when it is non-empty, loadData sends it in place of
	 * every other condition.
	 */
	private String searchId = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list_layout);
		// A cached sex of 0 makes the search start on 1, and any other value makes it start on 0.
		sex = Cache.init(ctx).getSex() == 0 ? 1 : 0;
		initUI();
		loadData(R.string.in_loading);
	}

	private void initUI() {
		findViewById(R.id.title_bar_view).setOnClickListener(this);
		findViewById(R.id.condition_view).setOnClickListener(this);
		findViewById(R.id.nan_view).setOnClickListener(this);
		findViewById(R.id.nv_view).setOnClickListener(this);
		findViewById(R.id.age_view).setOnClickListener(this);
		findViewById(R.id.address_view).setOnClickListener(this);
		findViewById(R.id.search_view).setOnClickListener(this);
		showSex();
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Only pulling at the end is allowed, so a pull always means the next page and never a
		// reload of page 1.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(listener);
		adapter = new SearchAdapter(ctx);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_view:
			call();
			break;
		case R.id.condition_view:// 搜索条件
			View condition = findViewById(R.id.more_condition_layout);
			// Each click flips the extra-conditions panel between shown and hidden.
			condition.setVisibility(condition.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		case R.id.nan_view:
			sex = 0;
			showSex();
			break;
		case R.id.nv_view:
			sex = 1;
			showSex();
			break;
		case R.id.age_view:
			new HeightDialog(ctx, ageBegin, ageEnd, this).show();
			break;
		case R.id.address_view:
			new AreaDialog(ctx, pcode, ccode, this).show();
			break;
		case R.id.search_view:// 搜索
			searchId = ((EditText) findViewById(R.id.idsearch_view)).getText().toString().trim();
			findViewById(R.id.more_condition_layout).setVisibility(View.GONE);
			// Rows are cleared and pageNo reset before the request, so page 1 of the new search is
			// not appended after old results. The mode is restored because a finished search may
			// have set it to DISABLED.
			list.clear();
			adapter.notifyDataSetChanged();
			pageNo = 1;
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadData(R.string.in_loading);
			break;
		}
	}

	private void showSex() {
		findViewById(R.id.nan_view).setBackgroundResource(
				sex == 0 ? R.drawable.search_down_choose : R.drawable.search_down_not_choose);
		findViewById(R.id.nv_view).setBackgroundResource(
				sex == 1 ? R.drawable.search_down_choose : R.drawable.search_down_not_choose);
	}

	@Override
	public void onChooseaAge(int ageBegin, int ageEnd) {
		this.ageBegin = ageBegin;
		this.ageEnd = ageEnd;
		((TextView) findViewById(R.id.age_view)).setText((ageBegin == 0 ? "不限" : ageBegin + "")
				+ "-" + (ageEnd == 0 ? "不限" : ageEnd + ""));
	}

	@Override
	public void onChoose(int pId, int cId) {
		pcode = pId;
		ccode = cId;
		((TextView) findViewById(R.id.address_view)).setText(AreaCache.init(ctx).getPArea(pId)
				+ " " + AreaCache.init(ctx).getCArea(pId, cId));
	}

	/***
	 * 搜索: an ID, when given, searches that member alone.
	 */
	private void loadData(int desc) {
		SearchListRequest request = new SearchListRequest(ctx,
				SearchListRequest.SEARCH_LIST_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("userId", Cache.init(ctx).getUserId());
		// The condition fields are sent only when no ID was entered; their 0 values mean no limit.
		if (!TextUtils.isEmpty(searchId)) {
			params.put("searchId", searchId);
		} else {
			params.put("sex", sex);
			params.put("minAge", ageBegin);
			params.put("maxAge", ageEnd);
			params.put("pcode", pcode);
			params.put("ccode", ccode);
		}
		request.start("SearchList", desc, params);
	}

	PullToRefreshBase.OnRefreshListener<ListView> listener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label is the current date and time, abbreviated.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			// Raised before the request; onHttpError undoes this, so a failed page is not skipped.
			pageNo++;
			// The pull passes 0 as the text id instead of R.string.in_loading.
			loadData(0);
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// the list view's header takes position 0
			SearchVO vo = list.get(position - 1);
			intent = new Intent("activity.newly.merry.luckdetailactivity");
			intent.putExtra("userId", vo.getUserId());
			intent.putExtra("icon", vo.getIcon());
			intent.putExtra("userName", vo.getUserName());
			startActivity(intent);
		}
	};

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// A null page adds nothing. The toast shows only for pages after the first, so an empty
		// first search stays quiet.
		if (data.getData() != null) {
			list.addAll((List<SearchVO>) data.getData());
			adapter.notifyDataSetChanged();
		} else if (data.getPageNo() != 1) {
			MsgUtil.toast(ctx, "数据已加载完成");
		}
		listView.onRefreshComplete();
		// Either test is enough: totalPages 3 with pageNo 3, or 40 rows held with totalCount 40,
		// each disables further pulls.
		if (data.getTotalPages() <= data.getPageNo()
				|| list.size() >= data.getTotalCount()) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(ctx, desc);
		// Stops the pull indicator, which would otherwise keep spinning after a failure.
		listView.onRefreshComplete();
		// The failed page is asked for again at the next pull.
		pageNo--;
	}

	private class SearchAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SearchAdapter(Context c) {
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows are reused, and every field is set on each call, so a row never keeps the
		 * previous member's text. Icons load through ImageLoader with user_default options.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_list_item_layout, null);
			}
			SearchVO vo = list.get(position);
			ImageLoader.getInstance().displayImage(vo.getIcon(),
					(ImageView) convertView.findViewById(R.id.icon_view),
					ImgUtil.getOptions(R.drawable.user_default));
			((TextView) convertView.findViewById(R.id.username_view)).setText(vo.getUserName());
			((TextView) convertView.findViewById(R.id.userid_view)).setText("ID:" + vo.getUserId());
			((TextView) convertView.findViewById(R.id.desc_view)).setText(vo.getAge() + "岁 "
					+ vo.getPersonHeight() + "cm "
					+ label(DataInitCache.marryList, DataInitCache.marryIdList, vo.getMaritalStatus()));
			((TextView) convertView.findViewById(R.id.money_view)).setText(
					label(DataInitCache.moneyList, DataInitCache.moneyIdList, vo.getMonthlyIncome()));
			((TextView) convertView.findViewById(R.id.paddress_view)).setText(
					AreaCache.init(ctx).getPArea(vo.getPcode()));
			((TextView) convertView.findViewById(R.id.caddress_view)).setText(
					AreaCache.init(ctx).getCArea(vo.getPcode(), vo.getCcode()));
			return convertView;
		}
	}

	/**
	 * The label of a code, through the matching positions of DataInitCache's id and label lists;
	 * an unknown code shows nothing.
	 */
	private String label(List<String> labels, List<Integer> ids, String code) {
		// The code is parsed to an Integer, and its position in ids picks the label at the same
		// position. For example, ids [1,2,3] with labels [a,b,c] and code "2" give index 1 and
		// label b.
		int index = ids.indexOf(Integer.valueOf(code));
		return index < 0 ? "" : labels.get(index);
	}
}
