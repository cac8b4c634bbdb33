/*
 * Lists greetings the user has sent, reusing the received list's row layout but looking up only
 * its text and image views. Each row shows the avatar, name, ID, a summary line, province and
 * city. Income and marital codes become labels by index lookup in DataInitCache. The mode passed
 * to the constructor picks the status wording: mode 3 shows whether the greeting was handled, and
 * any other mode shows the recipient's reply.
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
import com.pellatra.merry.http.response.HelloVO;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HelloListSendAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context context;
	private List<HelloVO> helloVos;
	public HelloListSendAdapter(Context c,
			List<HelloVO> helloVos, int gener) {
		this.context = c;
		this.helloVos = helloVos;
		this.gener = gener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return helloVos.size();
	}

	@Override
	public Object getItem(int position) {
		return helloVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Mode chosen by the caller; the value 3 switches the status labels to handled or unhandled
	 * wording.
	 */
	private int gener;
	private HelloVO vo;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hello_list_item_layout, null);
			holder = new Holder();
			holder.usernameView = (TextView) convertView.findViewById(R.id.username_view);
			holder.useridView = (TextView) convertView.findViewById(R.id.userid_view);
			holder.descView = (TextView) convertView.findViewById(R.id.desc_view);
			holder.paddress_view = (TextView) convertView.findViewById(R.id.paddress_view);
			holder.caddress_view = (TextView) convertView.findViewById(R.id.caddress_view);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon_view);
			holder.status_view = (TextView) convertView.findViewById(R.id.status_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		vo = helloVos.get(position);
		
		ImageLoader.getInstance().displayImage(vo.getIconPath(),
				holder.icon, ImgUtil.getOptions(R.drawable.user_default)
				);
		holder.usernameView.setText(vo.getUsername());
		holder.useridView.setText("ID:"+vo.getUserId());
		String money = DataInitCache.moneyList.get(getArrayIndex(DataInitCache.moneyIdList, Integer.valueOf(vo.getMonthlyIncome())));
		String marry = DataInitCache.marryList.get(getArrayIndex(DataInitCache.marryIdList, Integer.valueOf(vo.getMaritalStatus())));
		// Here the income label comes before the marital label, as in
		// "28岁/170cm/<income>/<marital>", the reverse of the received-list adapter's order.
		holder.descView.setText(vo.getAge()+"岁/"+vo.getPersonHeight()+"cm/"+money+"/"+marry);
		holder.paddress_view.setText(AreaCache.init(context).getPArea(vo.getPcode()));
		holder.caddress_view.setText(AreaCache.init(context).getCArea(vo.getPcode(), vo.getCcode()));
		
		// Set visible on every bind, so the row shows its status whatever visibility the view had
		// before.
		holder.status_view.setVisibility(View.VISIBLE);
		if (gener != 3) {
			// 状态
			switch (vo.getStatus()) {
			case 0:
				holder.status_view.setText("待回应");
				break;
			case 1:
				holder.status_view.setText("有感觉");
				break;
			case 2:
				holder.status_view.setText("没感觉");
				break;
			}
		} else {
			// 处理状态
			switch (vo.getStatus()) {
			case 0:
				holder.status_view.setText("未处理");
				break;
			case 1:
				holder.status_view.setText("已处理");
				break;
			}
		}
		
		return convertView;
	}
	
	/**
	 * Returns the first index whose value equals id, falling back to 0 when none does.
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
		public TextView descView;
		public TextView paddress_view;
		public TextView caddress_view;
		public TextView status_view;
		public ImageView icon;
	}
}
