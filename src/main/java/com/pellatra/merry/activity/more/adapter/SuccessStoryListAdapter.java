/*
 * Lists success stories, binding each SuccessStoryVO's title, description, day count, the two
 * partners' names, a relationship stage label and a picture loaded through ImageLoader. Rows reuse
 * their Holder through the view tag, and the list passed to the constructor is read in place.
 */
package com.pellatra.merry.activity.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.http.response.SuccessStoryVO;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SuccessStoryListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private List<SuccessStoryVO> storysVos;
	public SuccessStoryListAdapter(Context c,
			List<SuccessStoryVO> storysVos) {
		this.context = c;
		this.storysVos = storysVos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return storysVos.size();
	}

	@Override
	public Object getItem(int position) {
		return storysVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overwritten on each getView call with the item being bound.
	 */
	private SuccessStoryVO vo;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.success_story_list_item_layout, null);
			holder = new Holder();
			holder.title_view = (TextView) convertView.findViewById(R.id.title_view);
			holder.desc_view = (TextView) convertView.findViewById(R.id.desc_view);
			holder.days_view = (TextView) convertView.findViewById(R.id.days_view);
			holder.man_username = (TextView) convertView.findViewById(R.id.man_username);
			holder.woman_username = (TextView) convertView.findViewById(R.id.woman_username);
			holder.status_desc = (TextView) convertView.findViewById(R.id.status_desc);
			holder.icon_view = (ImageView) convertView.findViewById(R.id.icon_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		vo = storysVos.get(position);
		
		holder.title_view.setText(vo.getTitle());
		holder.desc_view.setText(vo.getDesc());
		// Appending an empty string passes a String; an int argument would pick setText(int),
		// which treats the number as a string resource id.
		holder.days_view.setText(vo.getDays()+"");
		
		holder.man_username.setText(vo.getManUserName());
		holder.woman_username.setText(vo.getWomanUserName());
		// Only codes 1 to 3 set a label here; for example, code 2 shows 订婚.
		switch(Integer.valueOf(vo.getEngageManniversary())){
		
		case 1:holder.status_desc.setText("恋爱");break;
		case 2:holder.status_desc.setText("订婚");break;
		case 3:holder.status_desc.setText("结婚");break;
		}
		
		// ImageLoader fills the view once the image arrives, using the options built around the
		// default user drawable.
		ImageLoader.getInstance().displayImage(vo.getIcon(), holder.icon_view,
				ImgUtil.getOptions(R.drawable.user_default));
		
		return convertView;
	}
	
	private class Holder{
		public TextView title_view;
		public TextView desc_view;
		public TextView days_view;
		public TextView man_username;//牵手男方姓名
		public TextView woman_username;//牵手女方姓名
		public TextView status_desc;//牵手的状态,恋爱,订婚,结婚
		ImageView icon_view;//牵手者的图像
	}
}
