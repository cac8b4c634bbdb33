/*
 * Binds a list of MessageVO to rows of message_list_item_layout, showing title, content, creation
 * time and an opened or not-opened icon. The list is held by reference, so its owner changes it in
 * place and calls notifyDataSetChanged to redraw.
 */
package com.pellatra.merry.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.http.response.MessageVO;

import java.util.List;

public class MessageListRecieverAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself, not a copy; the row count and row contents follow it.
	 */
	private List<MessageVO> msgVos;
	/**
	 * The row being bound; it is overwritten on every getView call.
	 */
	private MessageVO vo;
	public MessageListRecieverAdapter(Context context, List<MessageVO> msgVos) {
		this.context = context;
		this.msgVos = msgVos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return msgVos.size();
	}

	@Override
	public Object getItem(int position) {
		return msgVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when earlier rows are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A recycled row already carries its Holder as a tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.message_list_item_layout, null);
			holder = new Holder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_view);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_view);
			holder.createTimeView = (TextView) convertView
					.findViewById(R.id.create_time_view);
			holder.message_state_view = (ImageView)convertView.findViewById(R.id.message_state_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		vo = msgVos.get(position);
		// Status 0 gets the not-opened icon; any other value, such as 1, gets the opened icon.
		if (vo.getStatus()==0)
			holder.message_state_view.setBackgroundResource(R.drawable.message_not_open_logo);
		else
			holder.message_state_view.setBackgroundResource(R.drawable.message_open_logo);
		
		holder.titleView.setText(vo.getTitle());
		holder.contentView.setText(vo.getContent());
		holder.createTimeView.setText(vo.getCreateTime());

		return convertView;

	}

	/**
	 * Caches the four child views of one row so a recycled row can be refilled without searching
	 * its layout again.
	 */
	private class Holder {
		TextView titleView;
		TextView contentView;
		TextView createTimeView;
		ImageView message_state_view;
	}
}
