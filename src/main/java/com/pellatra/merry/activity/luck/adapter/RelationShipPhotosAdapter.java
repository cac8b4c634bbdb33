/*
 * Backs a photo grid with one cell per URL string in the array. Each photo is drawn into its
 * ImageView through the shared ImageLoader, with a default icon as placeholder, and cells are
 * recycled through a holder in the view tag.
 */
package com.pellatra.merry.activity.luck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellatra.merry.R;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RelationShipPhotosAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Image URLs in display order; getCount reads its length, so the array must be non-null before
	 * the adapter is attached.
	 */
	private String[] photosArray;

	private class GridHolder {
		ImageView moreImage;
	}

	public RelationShipPhotosAdapter(Context c, String[] array) {
		this.context = c;
		this.photosArray = array;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return photosArray.length;
	}

	@Override
	public Object getItem(int position) {
		return photosArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		GridHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.relation_ship_photo_grid_item, null);
			holder = new GridHolder();
			holder.moreImage = (ImageView) convertView
					.findViewById(R.id.itemImage);

			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		String url = photosArray[position];
		// FIT_XY stretches each photo to fill the cell exactly, ignoring its aspect ratio; it is
		// set on every bind, whether the cell is new or recycled.
		holder.moreImage.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(url, holder.moreImage,
				ImgUtil.getOptions(R.drawable.icon_default));

		return convertView;
	}
}
