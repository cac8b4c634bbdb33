/*
 * Adapter that shows one grid cell per string in nameArray, inflating home_grid_item and reusing
 * recycled cells through a holder stored in each view's tag.
 */
package com.pellatra.merry.activity.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellatra.merry.R;

public class GridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	String[] nameArray;

	/**
	 * strName must not be null, since getCount reads its length.
	 */
	public GridAdapter(Context c, String[] strName) {
		context = c;
		this.nameArray = strName;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return this.nameArray.length;
	}

	@Override
	public Object getItem(int position) {

		return this.nameArray[position];
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	private class GridHolder {

		TextView moreName;
		ImageView moreImage;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GridHolder holder = null;
		// A new cell is inflated and its child views are looked up once, while a recycled cell
		// reuses the holder from its tag and skips findViewById.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.home_grid_item, null);
			holder = new GridAdapter.GridHolder();
			holder.moreName = (TextView) convertView.findViewById(R.id.itemText);
			holder.moreImage = (ImageView) convertView.findViewById(R.id.itemImage);
			convertView.setTag(holder);
		} else {
			holder = (GridAdapter.GridHolder) convertView.getTag();
		}
		// The text is set on every call, because a recycled cell still shows the name from its
		// previous position.
		holder.moreName.setText(nameArray[position]);
		return convertView;
	}

}
