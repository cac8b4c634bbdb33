/*
 * Feeds a grid or list widget with one cell per RelationShipVO, showing the user name and a
 * rounded avatar that the shared ImageLoader loads asynchronously, with a default user drawable as
 * placeholder. Cells are recycled through a holder kept in each view's tag, so child lookups
 * happen only when a new cell is inflated.
 */
package com.pellatra.merry.activity.luck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellatra.merry.R;
import com.pellatra.merry.http.response.RelationShipVO;
import com.pellatra.merry.util.ImgUtil;
import com.pellatra.merry.view.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RelationShipAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private List<RelationShipVO> list;

	/**
	 * Holds the item bound by the latest getView call; each call overwrites it, so it carries
	 * nothing from one cell to the next.
	 */
	private RelationShipVO vo;

	/**
	 * Caches the two child views of a cell so that recycled cells skip findViewById.
	 */
	private class GridHolder {
		TextView moreName;
		RoundedImageView moreImage;
	}

	public RelationShipAdapter(Context c, List<RelationShipVO> vos) {
		this.context = c;
		this.list = vos;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_grid_item, null);
			holder = new GridHolder();
			holder.moreName = (TextView) convertView
					.findViewById(R.id.itemText);
			holder.moreImage = (RoundedImageView) convertView
					.findViewById(R.id.itemImage);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		vo = list.get(position);
		holder.moreName.setText(vo.getUserName());

		ImageLoader.getInstance().displayImage(vo.getIconPath(),
				holder.moreImage, ImgUtil.getOptions(R.drawable.user_default));

		return convertView;
	}
}
