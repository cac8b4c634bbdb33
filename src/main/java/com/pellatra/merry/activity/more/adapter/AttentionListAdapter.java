/*
 * Renders a list of followed users for a ListView, one row per AttentionVO in the list given to
 * the constructor, which the adapter reads in place. Each getView call reuses the row's Holder
 * through the view tag and loads the avatar through ImageLoader. It turns the income and
 * marital-status codes into labels by finding the code's index in a DataInitCache id list and
 * reading the matching label list at that same index. Province and city names come from AreaCache.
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
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.response.AttentionVO;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttentionListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * getCount and getView read this list directly, so a caller that changes it must call
	 * notifyDataSetChanged for the list to redraw.
	 */
	private List<AttentionVO> attentionVos;
	public AttentionListAdapter(Context c,
			List<AttentionVO> attentionVos) {
		this.context = c;
		this.attentionVos = attentionVos;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return attentionVos.size();
	}

	@Override
	public Object getItem(int position) {
		return attentionVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds only the item bound by the latest getView call and is overwritten for every row.
	 */
	private AttentionVO vo;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.attention_list_item_layout, null);
			holder = new Holder();
			holder.usernameView = (TextView) convertView.findViewById(R.id.username_view);
			holder.useridView = (TextView) convertView.findViewById(R.id.userid_view);
			holder.moneyView = (TextView) convertView.findViewById(R.id.money_view);
			holder.descView = (TextView) convertView.findViewById(R.id.desc_view);
			holder.paddress_view = (TextView) convertView.findViewById(R.id.paddress_view);
			holder.caddress_view = (TextView) convertView.findViewById(R.id.caddress_view);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		vo = attentionVos.get(position);
		
		ImageLoader.getInstance().displayImage(vo.getIconPath(),
				holder.icon, ImgUtil.getOptions(R.drawable.user_default)
				);
		holder.usernameView.setText(vo.getUsername());
		holder.useridView.setText("ID:"+vo.getUserId());
		// The labels rely on DataInitCache keeping each id list and its label list in the same
		// order: an id at index 3 of moneyIdList names the label at index 3 of moneyList.
		String money = DataInitCache.moneyList.get(getArrayIndex(DataInitCache.moneyIdList, Integer.valueOf(vo.getMonthlyIncome())));
		holder.moneyView.setText(money);
		String marry = DataInitCache.marryList.get(getArrayIndex(DataInitCache.marryIdList, Integer.valueOf(vo.getMaritalStatus())));
		holder.descView.setText(marry);
		holder.paddress_view.setText(AreaCache.init(context).getPArea(vo.getPcode()));
		holder.caddress_view.setText(AreaCache.init(context).getCArea(vo.getPcode(), vo.getCcode()));
		
		return convertView;
	}
	
	/**
	 * Linear search that returns the first index whose element equals id. The Integer elements are
	 * unboxed against the int, so values are compared, not references. When nothing matches, or
	 * the list is empty, it returns 0 and the first label is shown.
	 */
	private int getArrayIndex(List<Integer> list, int id){
		int result = 0;
		for(int i=0; i<list.size(); i++){
			if(list.get(i) == id){
				result = i; 
				break;
			}
		}
		return result;
	}
	private class Holder{
		public TextView usernameView;
		public TextView useridView;
		public TextView moneyView;
		public TextView descView;
		public TextView paddress_view;
		public TextView caddress_view;
		public ImageView icon;
	}
}
