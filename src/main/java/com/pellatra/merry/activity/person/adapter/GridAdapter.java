/*
 * Supplies grid cells for a list of person photos, inflating one image-only layout per cell and
 * reusing recycled cells through a holder stored in the view's tag. The list is kept by reference
 * rather than copied, so getCount, getItem and getView always read its current contents. Each cell
 * shows either the add-photo button background or the item's icon URL loaded by the shared image
 * loader. Because cells are recycled, each branch clears whatever the other branch left on the
 * view.
 */
package com.pellatra.merry.activity.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pellatra.merry.R;
import com.pellatra.merry.http.response.PersonPhotoVO;
import com.pellatra.merry.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridAdapter extends BaseAdapter {

    private Context context;
    private List<PersonPhotoVO> list;
    private LayoutInflater mInflater;

    public GridAdapter(Context c, List<PersonPhotoVO> list) {
        context = c;
        this.list = list;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list passed to the constructor makes this throw on the
        // first layout.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when items are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the grid sets the cell's layout params rather than the
            // layout's root attributes.
            convertView = mInflater.inflate(R.layout.relation_ship_photo_grid_item, null);
            holder = new GridHolder();
            holder.photo_view = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }
        PersonPhotoVO vo = list.get(position);

        // Set on every bind so the add button and real photos both stretch to fill the cell.
        holder.photo_view.setScaleType(ImageView.ScaleType.FIT_XY);

        // an item with id 0 is the "add photo" placeholder
        if (vo.getId() == 0) {
            // a recycled photo cell: stop its pending load and drop its picture
            ImageLoader.getInstance().cancelDisplayTask(holder.photo_view);
            holder.photo_view.setImageDrawable(null);
            holder.photo_view
                    .setBackgroundResource(R.drawable.photo_add_btn);
        } else {
            // a recycled add cell: drop its add-button background
            holder.photo_view.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage(vo.getIcon(),
                    holder.photo_view,
                    ImgUtil.getOptions(R.drawable.icon_default));
        }
        return convertView;
    }

    private class GridHolder {
        ImageView photo_view;
    }

}
