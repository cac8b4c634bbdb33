/*
 * Lists events with their theme, time and address, plus a sign-up button whose label, background
 * and clickability follow each EventVO's status. Tapping the button stores the row's position in a
 * field and sends an apply request with the event id and the cached user id. The adapter is its
 * own HttpCallback. On success it reads the stored position back, sets that item to status 2 and
 * redraws the list; on error it only shows the server message.
 */
package com.pellatra.merry.activity.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.db.Cache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.EventVO;
import com.pellatra.merry.util.MsgUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventListAdapter extends BaseAdapter implements HttpCallback{
	private LayoutInflater mInflater;
	private Context context;
	private List<EventVO> eventVos;
	public EventListAdapter(Context c,
			List<EventVO> eventVos) {
		this.context = c;
		this.eventVos = eventVos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return eventVos.size();
	}

	@Override
	public Object getItem(int position) {
		return eventVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private EventVO vo;
	/**
	 * The click handler writes this before the request starts, and onHttpSuccess reads it to find
	 * which item to update.
	 */
	private int postion;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.event_list_item_layout, null);
			holder = new Holder();
			holder.title_view = (TextView) convertView.findViewById(R.id.title_view);
			holder.time_view = (TextView) convertView.findViewById(R.id.time_view);
			holder.address_view = (TextView) convertView.findViewById(R.id.address_view);
			holder.act_view = (TextView) convertView.findViewById(R.id.act_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		vo = eventVos.get(position);
		
		holder.title_view.setText(vo.getTheme());
		holder.time_view.setText(vo.getPartyTime());
		holder.address_view.setText(vo.getAddress());
		
		// A new listener is set on every bind, so a recycled row always applies for the item it
		// currently shows.
		holder.act_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postion = position;
				applyEventRequest(eventVos.get(postion).getId());
			}
		});
		
		//1待报名，2已报名，自己又报名的就显示已报名，活动不能再报名
		if(vo.getStatus() == 1){
			holder.act_view.setText("报名");
			holder.act_view.setClickable(true);
			holder.act_view.setBackgroundResource(R.drawable.activity_add_pressed_btn);
		}else if(vo.getStatus() == 2){
			holder.act_view.setText("已报名");
			// This call must come after setOnClickListener above, because setting a listener makes
			// the view clickable again.
			holder.act_view.setClickable(false);
			holder.act_view.setBackgroundResource(R.drawable.luck_label);
		}
		
		return convertView;
	}
	
	/**
	 * 报名
	 * @param eventId 活动id
	 */
	private void applyEventRequest(int eventId){
		DefaultRequest request = new DefaultRequest(context, DefaultRequest.APPLY_EVENT_CODE, this);
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("id", eventId);
		parms.put("userId", Cache.init(context).getUserId());
		// The outcome arrives in onHttpSuccess or onHttpError on this adapter, since it was passed
		// to the request as the callback.
		request.start("ApplyActivity", 0, parms);
	}
	
	@Override
	public void onHttpSuccess(int actionId, UIResponse result) {
		MsgUtil.toast(context, "报名成功");
		// For example, tapping row 4 sets postion to 4, so this sets item 4 to status 2. The
		// redraw then shows that row as already applied, with the button disabled.
		eventVos.get(postion).setStatus(2);
		notifyDataSetChanged();
	}

	@Override
	public void onHttpError(int actionId, int errorCode, String message) {
		MsgUtil.toast(context, message);
	}
	
	private class Holder{
		public TextView title_view;
		public TextView time_view;
		public TextView address_view;
		public TextView act_view;
	}
}
