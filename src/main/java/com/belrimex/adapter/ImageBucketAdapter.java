/*
 * Binds each album of the photo picker to one item_image_bucket row, reusing recycled rows through
 * ViewHolder.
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
import com.nui.multiphotopicker.model.ImageBucket;
import com.nui.multiphotopicker.model.ImageItem;

import java.util.List;

/**
 * Album rows: the first picture as cover, the album name, its number of pictures, and a mark on
 * the chosen album.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<ImageBucket> mDataList;

    public ImageBucketAdapter(Context context, List<ImageBucket> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, R.layout.item_image_bucket);
        ImageBucket bucket = getItem(position);
        holder.setText(R.id.tv_name_bucket, bucket.bucketName);
        // The 张 counter is appended to the number, so a count of 12 shows as "12张".
        holder.setText(R.id.tv_count_bucket, bucket.count + "张");
        ImageView cover = holder.getView(R.id.iv_cover_bucket);
        // An album without pictures gets its cover cleared. Otherwise a recycled row would keep
        // the previous album's cover.
        if (bucket.imageList != null && !bucket.imageList.isEmpty()) {
            ImageItem first = bucket.imageList.get(0);
            String path = TextUtils.isEmpty(first.thumbnailPath) ? first.sourcePath : first.thumbnailPath;
            ImageLoader.getInstance().displayImage("file://" + path, cover);
        } else {
            cover.setImageDrawable(null);
        }
        // INVISIBLE rather than GONE keeps the mark's space, so the row does not shift when the
        // chosen album changes. The visibility is set both ways because recycled rows carry the
        // old state.
        holder.getView(R.id.tv_selected_bucket).setVisibility(bucket.selected ? View.VISIBLE : View.INVISIBLE);
        return holder.getConvertView();
    }
}
