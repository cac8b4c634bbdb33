/*
 * Full-screen photo viewer. The "photos" extra is split on commas into image URLs, and the gallery
 * strip shows them as thumbnails. Selecting a thumbnail loads that URL into the switcher's hidden
 * view and flips to it. makeView supplies the switcher's views, so setFactory must run before any
 * selection.
 */
package com.pellatra.merry.activity.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.pellatra.merry.R;
import com.pellatra.merry.activity.base.BaseActivity;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/****
 * Shows the comma-separated "photos" one at a time: the gallery picks, the switcher shows.
 */
public class ImageSwitcherActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, AdapterView.OnItemSelectedListener {

	private String[] photos;
	private ImageSwitcher switcher;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageswitcherpage);
		// The extra must be present, since getStringExtra returns null without it; a trailing
		// comma adds no entry because split drops trailing empty strings.
		photos = getIntent().getStringExtra("photos").split(",");
		switcher = (ImageSwitcher) findViewById(R.id.switcher);
		switcher.setFactory(this);
		Gallery gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter());
		gallery.setOnItemSelectedListener(this);
	}

	@Override
	public View makeView() {
		ImageView imageView = new ImageView(ctx);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return imageView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The switcher alternates its two views: the one off screen gets the new URL, then
		// showNext brings it forward.
		ImageView next = (ImageView) switcher.getNextView();
		ImageLoader.getInstance().displayImage(photos[position], next,
				ImgUtil.getOptions(R.drawable.user_default));
		switcher.showNext();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class ImageAdapter extends BaseAdapter {
		public int getCount() {
			return photos.length;
		}

		public Object getItem(int position) {
			return photos[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is made for every call, with convertView not reused, and each one starts
			// its own image load.
			ImageView imageView = new ImageView(ctx);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Thumbnails are a fixed 120 by 160 pixels, not scaled to the screen, and FIT_XY
			// stretches each photo to fill that box.
			imageView.setLayoutParams(new Gallery.LayoutParams(120, 160));
			ImageLoader.getInstance().displayImage(photos[position], imageView,
					ImgUtil.getOptions(R.drawable.user_default));
			return imageView;
		}
	}
}
