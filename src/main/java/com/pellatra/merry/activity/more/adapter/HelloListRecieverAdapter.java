/*
 * Lists greetings received from other users; each row shows the sender's avatar, name, ID, a
 * summary line, province and city. Rows at status 0 show the two answer buttons, and answered rows
 * show the answer as text. A button tap saves the row index and the chosen answer in fields, then
 * sends a handle request with this adapter as the callback. On success the saved answer becomes
 * that item's status and the list redraws, so the row switches from buttons to the status label.
 * On error only the server message is shown.
 */
package com.pellatra.merry.activity.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.db.AreaCache;
import com.pellatra.merry.db.DataInitCache;
import com.pellatra.merry.http.DefaultRequest;
import com.pellatra.merry.http.base.UIResponse;
import com.pellatra.merry.http.handle.HttpCallback;
import com.pellatra.merry.http.response.HelloVO;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.util.MsgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelloListRecieverAdapter extends BaseAdapter implements HttpCallback{
	private LayoutInflater mInflater;
	private Context context;
	private List<HelloVO> helloVos;
	public HelloListRecieverAdapter(Context c,
			List<HelloVO> helloVos, int genre) {
		this.context = c;
		this.helloVos = helloVos;
		this.genre = genre;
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

	private int genre;
	/**
	 * The answer last sent by handleRequest, kept until onHttpSuccess copies it into the item's
	 * status.
	 */
	private int result;
	/**
	 * Index of the row whose button was last tapped; the click handlers set it before the request
	 * starts.
	 */
	private int position;
	private HelloVO vo;
	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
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
			holder.handle_layout = (LinearLayout) convertView.findViewById(R.id.handle_layout);
			holder.consider_btn = (Button) convertView.findViewById(R.id.consider_btn);
			holder.refuse_btn = (Button) convertView.findViewById(R.id.refuse_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		vo = helloVos.get(index);
		
		ImageLoader.getInstance().displayImage(vo.getIconPath(),
				holder.icon, ImgUtil.getOptions(R.drawable.user_default));
		holder.usernameView.setText(vo.getUsername());
		holder.useridView.setText("ID:" + vo.getUserId());
		String money = DataInitCache.moneyList.get(getArrayIndex(
				DataInitCache.moneyIdList, Integer.valueOf(vo.getMonthlyIncome())));
		String marry = DataInitCache.marryList.get(getArrayIndex(
				DataInitCache.marryIdList, Integer.valueOf(vo.getMaritalStatus())));
		// For example, an item aged 28 and 170 cm tall becomes "28岁/170cm/" followed by the
		// marital label and then the income label.
		holder.descView.setText(vo.getAge() + "岁/" + vo.getPersonHeight()
				+ "cm/" + marry + "/" + money);
		holder.paddress_view.setText(AreaCache.init(context).getPArea(
				vo.getPcode()));
		holder.caddress_view.setText(AreaCache.init(context).getCArea(
				vo.getPcode(), vo.getCcode()));
		
		// 未处理(0)时显示操作按钮，已处理时显示状态(1有感觉，2没感觉)
		if (vo.getStatus() == 0) {
			// 操作
			holder.status_view.setVisibility(View.GONE);
			holder.handle_layout.setVisibility(View.VISIBLE);
		} else {
			// 状态
			holder.status_view.setVisibility(View.VISIBLE);
			holder.handle_layout.setVisibility(View.GONE);
			// Only statuses 1 and 2 set a label in this branch.
			switch (vo.getStatus()) {
			case 1:
				holder.status_view.setText("有感觉");
				break;
			case 2:
				holder.status_view.setText("没感觉");
				break;
			}
		}
		
		// The listeners are replaced on each bind. Each captures the final index of the row bound
		// at that time, so a recycled row answers for its current item.
		holder.consider_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = index;
				handleRequest(helloVos.get(position).getId(), 1);
			}
		});
		
		holder.refuse_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				position = index;
				handleRequest(helloVos.get(position).getId(), 2);
			}
		});
		
		return convertView;
	}
	
	/**
	 * 处理请求(1有感觉，2没感觉)
	 */
	private void handleRequest(int id, int res){
		// Kept in a field because onHttpSuccess receives its own parameter named result, which is
		// why the success handler reads this.result.
		this.result = res;
		DefaultRequest request = new DefaultRequest(context, DefaultRequest.HANDLE_CODE, this);
		Map<String, Object> parms = new HashMap<String, Object>();
		parms.put("id", id);
		parms.put("type", res);
		request.start("HANDLE", R.string.login_str, parms);
	}

	@Override
	public void onHttpSuccess(int actionId, UIResponse result) {
		MsgUtil.toast(context, "提交成功");
		// For example, tapping the refuse button on row 2 stores position 2 and result 2. This
		// sets item 2's status to 2, and the redraw shows 没感觉 in place of the buttons.
		helloVos.get(position).setStatus(this.result);
		notifyDataSetChanged();
	}

	@Override
	public void onHttpError(int actionId, int errorCode, String message) {
		MsgUtil.toast(context, message);
	}
	
	/**
	 * Returns the first index whose value equals id, or 0 when nothing matches or the list is
	 * empty.
	 */
	private int getArrayIndex(List<Integer> list, int id) {
		int result = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == id) {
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
		
		
		public LinearLayout handle_layout;
		public Button consider_btn;
		public Button refuse_btn;
	}
}
