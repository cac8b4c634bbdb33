/*
 * Lists system messages as rows of title, time and content taken from each SystemMsgVO. Each row
 * keeps its Holder in the view tag, so recycled rows skip the view lookups. The constructor's list
 * is read in place, so a caller that changes it must call notifyDataSetChanged.
 */
package com.pellatra.merry.activity.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.http.response.SystemMsgVO;

import java.util.List;

public class SystemMsgListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private List<SystemMsgVO> systemMsgVos;
	public SystemMsgListAdapter(Context c,
			List<SystemMsgVO> systemMsgVos) {
		this.context = c;
		this.systemMsgVos = systemMsgVos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return systemMsgVos.size();
	}

	@Override
	public Object getItem(int position) {
		return systemMsgVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	private SystemMsgVO vo;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflating without a parent means any layout parameters on the row's root element are
			// ignored.
			convertView = mInflater.inflate(R.layout.system_msg_list_item_layout, null);
			holder = new Holder();
			holder.title_view = (TextView) convertView.findViewById(R.id.title_view);
			holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			holder.content_view = (TextView) convertView.findViewById(R.id.content_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		vo = systemMsgVos.get(position);
		
		holder.title_view.setText(vo.getTitle());
		holder.time_view.setText(vo.getTime());
		holder.content_view.setText(vo.getContent());
		
		return convertView;
	}
	
	private class Holder{
		public TextView title_view;
		public TextView time_view;
		public TextView content_view;
	}
}
