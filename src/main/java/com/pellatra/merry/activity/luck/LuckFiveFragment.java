/*
 * Contacts page of the fortune pager: a grid of users fetched from the server, where each tap
 * opens a detail screen with that user's id, icon and name. onCreateView binds an adapter to the
 * current list and calls loadData, which requests data only while the list is empty and otherwise
 * refreshes the grid. onHttpSuccess replaces the list with the response and binds a new adapter,
 * and onDestroy clears and drops the list.
 */
package com.pellatra.merry.activity.luck;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.luck.adapter.RelationShipAdapter;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.RelationShipRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.RelationShipVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuckFiveFragment extends Fragment implements HttpCallback {

	private GridView gridView;// 人脉
	/**
	 * Starts empty, so the first onCreateView always sends a request.
	 */
	private List<RelationShipVO> list = new ArrayList<RelationShipVO>();// 人脉
	private RelationShipAdapter adapter;// 人脉

	/**
	 * Used by LuckActivity when it builds its pages.
	 */
	static LuckFiveFragment newInstance() {
		return new LuckFiveFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with no parent, so the view is returned to the fragment manager unattached.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.luck_home_layout, null);
		gridView = (GridView) view.findViewById(R.id.changeGridview);
		// A transparent selector hides the default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		adapter = new RelationShipAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent("activity.newly.merry.luckdetailactivity");
				// Reads the field list, so taps use the latest data stored by onHttpSuccess.
				intent.putExtra("userId", list.get(position).getUserId());
				intent.putExtra("icon", list.get(position).getIconPath());
				intent.putExtra("userName", list.get(position).getUserName());

				getActivity().startActivity(intent);

			}
		});
		loadData();
		return view;
	}

	public void loadData() {
		// When the view is rebuilt while the list already holds data, only the grid is refreshed
		// and no new request goes out.
		if (list.size() == 0) {
			getDataRequest();// 人脉
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	// 人脉
	private void getDataRequest() {
		RelationShipRequest request = new RelationShipRequest(getActivity(), RelationShipRequest.RELATION_SHIP_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		// Page number 5 is sent as it stands, and sex and userId come from Cache.
		params.put("pageNo", 5);
		params.put("sex", Cache.init(getActivity()).getSex());//性别
		params.put("userId", Cache.init(getActivity()).getUserId());//自己的ID
		request.start("Relationship", R.string.in_loading, params);
	}


	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		list = (List<RelationShipVO>) data.getData();
		// An empty result keeps the adapter already on the grid.
		if (list.size() > 0) {
			adapter = new RelationShipAdapter(getActivity(), list);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(getActivity(), desc);
	}

	@Override
	public void onDestroy() {// 销毁 回收内存
		super.onDestroy();
		if (list != null) {
			list.clear();
			list = null;
		}
	}
}
