/*
 * Binds each picture of the photo picker to an item_image_grid cell through ViewHolder, showing
 * its thumbnail and a check mark when it is selected.
 */
package com.belrimex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.vbercluser.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nui.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * Cells of the photo grid: each picture's thumbnail, with a check mark when it is selected.
 */
public class ImageGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ImageItem> mDataList;

    public ImageGridAdapter(Context context, List<ImageItem> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields no cells.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ImageItem getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_image_grid);
        ImageItem item = getItem(position);
        String path = TextUtils.isEmpty(item.thumbnailPath) ? item.sourcePath : item.thumbnailPath;
        ImageView imageView = holder.getView(R.id.iv_image_grid);
        ImageLoader.getInstance().displayImage("file://" + path, imageView);
        // GONE removes the mark from the layout. The visibility is set in both cases because a
        // recycled cell may still carry the mark of the picture it showed before.
        holder.getView(R.id.tv_selected_grid).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
        return holder.getConvertView();
    }
}
