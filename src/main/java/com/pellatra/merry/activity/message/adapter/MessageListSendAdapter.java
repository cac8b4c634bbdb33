/*
 * Turns each MessageVO in the given list into a row of message_list_item_layout with its title,
 * content, creation time and an icon for whether the message was opened. MessageSendFragment
 * passes its own list here and redraws through notifyDataSetChanged after it appends a page,
 * removes a deleted message or changes a status.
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

public class MessageListSendAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Same list object the fragment edits, so getCount and getView always read its current
	 * contents.
	 */
	private List<MessageVO> msgVos;
	/**
	 * Holds only the item for the row currently being filled.
	 */
	private MessageVO vo;

	public MessageListSendAdapter(Context context, List<MessageVO> msgVos) {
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
		// Ids are plain positions; after a delete, every later row's id drops by one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Inflation and view lookup happen once per new row. Reused rows take their Holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.message_list_item_layout, null);
			holder = new Holder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.title_view);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.content_view);
			holder.createTimeView = (TextView) convertView
					.findViewById(R.id.create_time_view);
			holder.message_state_view = (ImageView) convertView
					.findViewById(R.id.message_state_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		vo = msgVos.get(position);
		// A status of exactly 0 shows the not-opened icon; every other status shows the opened
		// one.
		if (vo.getStatus() == 0)
			holder.message_state_view
					.setBackgroundResource(R.drawable.message_not_open_logo);
		else
			holder.message_state_view
					.setBackgroundResource(R.drawable.message_open_logo);
		holder.titleView.setText(vo.getTitle());
		holder.createTimeView.setText(vo.getCreateTime());
		holder.contentView.setText(vo.getContent());
		return convertView;
	}

	/**
	 * Keeps a row's title, content, time and state views together, tagged onto the row view.
	 */
	private class Holder {
		TextView titleView;
		TextView contentView;
		TextView createTimeView;
		ImageView message_state_view;
	}
}
