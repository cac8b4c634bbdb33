/*
 * Shows a grid of fourteen menu entries, each a label and an icon, and opens a screen by intent
 * action when an icon is tapped. nameArray and imgArray are parallel: position i takes its label,
 * its icon and its switch case from the same index. getCount follows the length of nameArray.
 * GridAdapter reuses cell views through a holder kept in the view tag and sets a fresh click
 * listener on every bind.
 */
package com.pellatra.merry.activity.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;

public class MoreActivity extends Activity {
	/**
	 * Order defines each cell, so adding or moving an entry means changing imgArray and the switch
	 * in getView to match.
	 */
	private String[] nameArray = new String[] { "我的新婚", "新婚服务", "我的消息", "新婚寻友",
			"我的秋波", "我的打招呼", "晒幸福", "联系我们", "新婚活动", "wap入口", "在线反馈", "系统消息",
			"我的留意", "我的委托" };
	/**
	 * Must hold at least as many entries as nameArray, or getView throws for the extra positions.
	 */
	private int[] imgArray = new int[] { R.drawable.more_my_xiyuan_pressed_btn,
			R.drawable.more_server_pressed_btn,
			R.drawable.more_message_pressed_btn,
			R.drawable.more_search_pressed_btn, R.drawable.more_qiubo_pressed_btn,
			R.drawable.more_hello_pressed_btn, R.drawable.more_sun_happiness_pressed_btn,
			R.drawable.more_contact_pressed_btn, R.drawable.more_about_pressed_btn,
			R.drawable.more_wap_pressed_btn, R.drawable.more_online_feed_pressed_btn,
			R.drawable.system_msg_logo, R.drawable.liuyi_logo,
			R.drawable.more_weituo_pressed_btn };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_layout);
		GridView moreGridView = (GridView) findViewById(R.id.changeGridview);
		findViewById(R.id.back_view).setVisibility(View.INVISIBLE);
		// A transparent selector hides the grid's own highlight; taps are taken by each cell's
		// image instead.
		moreGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		moreGridView.setAdapter(new GridAdapter(this));
	}// onCreate

	class GridAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater = null;

		public GridAdapter(Context context) {
			this.context = context;
			mInflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return nameArray.length;
		}

		public Object getItem(int position) {
			return nameArray[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int index, View convertView, ViewGroup parent) {
			// A new cell has its views looked up once and stored in the tag; a recycled cell takes
			// them back from the tag.
			GridHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.more_grid_item, null);
				holder = new GridHolder();
				holder.moreName = (TextView) convertView
						.findViewById(R.id.itemText);
				holder.moreImage = (ImageView) convertView
						.findViewById(R.id.itemImage);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			holder.moreName.setText(nameArray[index]);
			holder.moreImage.setBackgroundResource(imgArray[index]);
			// Set on every bind because a recycled cell may now stand for another position; the
			// listener captures the final index.
			holder.moreImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Starts with no action, so a position with no case starts nothing; cases 0 to
					// 13 cover every entry.
					Intent intent = new Intent();
					switch (index) {
					case 0:
						intent = new Intent("activity.newly.merry.personactivity");
						break;
					case 1:
						intent = new Intent("activity.newly.merry.serveractivity");
						break;
					case 2:
						intent = new Intent("activity.newly.merry.messagelistactivity");
						break;
					case 3:
						intent = new Intent("activity.newly.merry.searchlistactivity");
						break;
					case 4:
						intent = new Intent("activity.newly.merry.qiuboactivity");
						break;
					case 5:
						intent = new Intent("activity.newly.merry.helloactivity");
						break;
					case 6:
						intent = new Intent("activity.newly.merry.successstorylistactivity");
						break;
					case 7:
						intent = new Intent("activity.newly.merry.contactusactivity");
						break;
					case 8:
						intent = new Intent("activity.newly.merry.eventlisetactivity");
						break;
					case 9:
						intent = new Intent("activity.newly.merry.webactivity");
						break;
					case 10:
						intent = new Intent("activity.newly.merry.onlinefeedbackactivity");
						break;
					case 11:
						intent = new Intent("activity.newly.merry.systemmsglistactivity");
						break;
					case 12:
						intent = new Intent("activity.newly.merry.attentionlistactivity");
						break;
					case 13:
						intent = new Intent("activity.newly.merry.weituoactivity");
						break;
					}// switch
					if (intent.getAction() != null) {
						startActivity(intent);
					}
				}// onClick
			});
			return convertView;
		}// getView

		private class GridHolder {
			TextView moreName;
			ImageView moreImage;
		}
	}// gridAdapter
}// CLass
