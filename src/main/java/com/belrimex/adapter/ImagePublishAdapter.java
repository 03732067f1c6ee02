/*
 * Feeds a grid of picked image paths, appending one extra "add" cell until MAX_IMAGE_SIZE images
 * are present. getCount and isShowAddItem agree that this cell sits at the position equal to the
 * list size. getView loads each other cell's bitmap from its path, and the delete button removes
 * that entry from the shared list and refreshes the grid.
 */
package com.belrimex.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belrimex.util.ImageUtils;
import com.belrimex.vbercluser.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImagePublishAdapter extends BaseAdapter {

    String type = "";

    ImageLoader imageLoader;

    private Context mContext;

    /**
     * The adapter keeps the caller's list itself, so removals in getView are visible to the caller
     * and through getImgLists.
     */
    private List<String> urlList=new ArrayList<>();
    public List<String> getImgLists() {
        return urlList;
    }

    int MAX_IMAGE_SIZE = 5;

    public ImagePublishAdapter(Context context, ImageLoader loader,List<String > list) {
        this.mContext = context;

        imageLoader = loader;

        urlList=list;
    }

	@Override
    public int getCount() {
        // A null list counts as empty and shows only the add cell. With 5 images there is no add
        // cell; with 3 images the count is 4 and position 3 is the add cell.
        if (urlList == null) {
            return 1;
        }else {
            if (urlList.size() == MAX_IMAGE_SIZE) {
                return MAX_IMAGE_SIZE;
            } else {
                return urlList.size() + 1;
            }
        }
    }

    @Override
    public Object getItem(int position) {

        // Returns null for the add cell, whose position equals the list size.
        if (urlList!=null&&urlList.size() == MAX_IMAGE_SIZE) {
            return urlList.get(position);
        }else {
            if (urlList!=null&&position >= 0 && position < urlList.size()) {

                return urlList.get(position);
            } else {

                return null;
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        // A new view is inflated on every call and convertView is not reused, hence the ViewHolder
        // lint suppression.
        View view = View.inflate(mContext, R.layout.item_publish, null);
        ImageView imageIv = (ImageView) view.findViewById(R.id.item_img);

        final ImageView imagedelete = (ImageView) view.findViewById(R.id.item_delete);

        try {
            if (isShowAddItem(position)) {
                imageIv.setImageResource(R.drawable.bg_pic);


                imagedelete.setVisibility(View.GONE);


            } else {


                imageIv.setImageBitmap(ImageUtils.getBitmapByPath(urlList
                        .get(position)));

            }

            imagedelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Removes by the position captured when this view was bound;
                    // notifyDataSetChanged rebinds every cell, so later images shift down one
                    // position.
                    urlList.remove(position);

                    notifyDataSetChanged();

                }
            });


        } catch (Exception e) {

        }

        return view;
    }

    private boolean isShowAddItem(int position) {
        int size = urlList == null ? 0 : urlList.size();
        // With a full list of 5, positions run 0 to 4, none equals 5, and no add cell is drawn.
        return position == size ;
    }


}
