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

/**
 * One topic page of LuckActivity's pager (爱情, 事业, 财运, 健康): like LuckFiveFragment, a grid of
 * members from the Relationship list, asking for the page whose number is the topic's place in the
 * pager, and opening a member's detail screen on tap.
 */
public abstract class LuckTopicFragment extends Fragment implements HttpCallback {

	private GridView gridView;
	private List<RelationShipVO> list = new ArrayList<RelationShipVO>();
	private RelationShipAdapter adapter;

	/**
	 * 第几页 (1 爱情, 2 事业, 3 财运, 4 健康; 人脉 is page 5)
	 */
	protected abstract int getPageNo();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.luck_home_layout, null);
		gridView = (GridView) view.findViewById(R.id.changeGridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new RelationShipAdapter(getActivity(), list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent("activity.newly.merry.luckdetailactivity");
				intent.putExtra("userId", list.get(position).getUserId());
				intent.putExtra("icon", list.get(position).getIconPath());
				intent.putExtra("userName", list.get(position).getUserName());
				getActivity().startActivity(intent);
			}
		});
		// Asks only while nothing is loaded, so coming back to the page does not ask again.
		if (list.size() == 0) {
			getDataRequest();
		} else {
			adapter.notifyDataSetChanged();
		}
		return view;
	}

	private void getDataRequest() {
		RelationShipRequest request = new RelationShipRequest(getActivity(), RelationShipRequest.RELATION_SHIP_CODE, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", getPageNo());
		params.put("sex", Cache.init(getActivity()).getSex());// 性别
		params.put("userId", Cache.init(getActivity()).getUserId());// 自己的ID
		request.start("Relationship", R.string.in_loading, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		List<RelationShipVO> vos = (List<RelationShipVO>) data.getData();
		// An empty page leaves the grid as it is.
		if (vos != null && vos.size() > 0) {
			list = vos;
			adapter = new RelationShipAdapter(getActivity(), list);
			gridView.setAdapter(adapter);
		}
	}

	@Override
	public void onHttpError(int backCode, int respCode, String desc) {
		MsgUtil.toast(getActivity(), desc);
	}
}
