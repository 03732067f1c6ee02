/*
 * Shows a grid of the images in one album and lets the user pick either one image or several. The
 * album's items arrive in the "image_list" extra, and the running multi-selection is a list of
 * source paths stored as JSON under "pref_temp_images" in the "myApp" preferences. onCreate loads
 * that list before initView so that items already chosen are shown as selected, and initListener
 * runs after initView because it needs the grid. Each onPause writes the selection back, so the
 * album list screen and the next album opened start from the same selection.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImageGridAdapter;
import com.belrimex.view.ForumToast;
import com.nui.multiphotopicker.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class ImageChooseActivity extends BaseActivity {
	/**
	 * Set in onCreate so that other screens can reach the open chooser.
	 */
	public static ImageChooseActivity instance;
	private GridView mGridView;
	private ImageGridAdapter mAdapter;
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	/**
	 * Holds the source paths of the chosen images, shared with other screens through preferences
	 * rather than through extras.
	 */
	private List<String> selectedmDataList = new ArrayList<>();
	/**
	 * Number of images that may still be added, taken from the caller's extra with 5 as the
	 * default.
	 */
	private int availableSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_image_choose);
		type = getIntent().getStringExtra("type");
		instance = this;
		mDataList = (List<ImageItem>) getIntent().getSerializableExtra(
				"image_list");
		getTempFromPref();
		initView();
		setListener();
		initListener();
	}

	/**
	 * A missing or empty preference leaves the selection list empty; otherwise the stored JSON
	 * array replaces it.
	 */
	private void getTempFromPref() {
		SharedPreferences sp=getSharedPreferences("myApp", MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			List<String> tempImages = JSON.parseArray(prefStr, String.class);
			selectedmDataList = tempImages;
		}
	}

	private void saveTempToPref() {
		SharedPreferences sp=getSharedPreferences("myApp", MODE_PRIVATE);
		String prefStr = JSON.toJSONString(selectedmDataList);
		// commit writes synchronously, so the value is on disk before the next screen reads it.
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	private void initView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left = (TextView) findViewById(R.id.titlebar_left);
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.INVISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("选择照片");
		availableSize = getIntent().getIntExtra("can_add_image_size", 5);
		// Marks every item whose source path is already in the restored selection, comparing each
		// item against each stored path.
		for (int i = 0; i < mDataList.size(); i++) {
			for (int j = 0; j < selectedmDataList.size(); j++) {
				if (mDataList.get(i).sourcePath.equals(selectedmDataList.get(j))) {
					mDataList.get(i).isSelected = true;
				}
			}
		}
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new ImageGridAdapter(this, mDataList);
		mGridView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void setListener() {
		titlebar_left.setOnClickListener(onClickListener);
		titlebar_right.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titlebar_left:
					finish();
					break;
				default:
					break;
			}
		}
	};

	String type = "";

	private void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The "one", "one1", "one2" and "tx" types pick a single image, which is returned
				// by broadcast instead of being added to the selection list.
				if (type.equals("one") || type.equals("one1")||type.equals("one2")
						|| type.equals("tx")) {
					// Closes the album list as well, through its static reference, so the user
					// returns straight to the screen that started picking.
					ImageListActivity.instant.finish();
					finish();
					Intent intent=null;
					// Each single-pick type has its own broadcast action, so only the receiver
					// registered for that action gets the path.
					if(type.equals("one")){
						intent = new Intent("selectpic");
					}else if(type.equals("one1")){
						intent = new Intent("selectpic1");
					}else if(type.equals("one2")){
						intent = new Intent("selectpic2");
					}else if(type.equals("tx")){
						intent = new Intent("selectpic_tx");
					}
					intent.putExtra("url", mDataList.get(position).sourcePath);
					sendBroadcast(intent);
				} else {
					ImageItem item = mDataList.get(position);

					// In multi-pick mode a tap toggles the item: deselecting drops its path from
					// the list, and selecting appends it.
					if (item.isSelected) {
						item.isSelected = false;
						for (int i = 0; i < selectedmDataList.size(); i++) {
							if (selectedmDataList.get(i)
									.equals(item.sourcePath)) {
								selectedmDataList.remove(i);
							}
						}
					} else {
						// With availableSize 3 and three paths already chosen, 3 >= 3 holds, so a
						// hint is shown and the tap changes nothing.
						if (selectedmDataList.size() >= availableSize) {
							ForumToast.show("最多只能选5张图片");
							return;
						}
						item.isSelected = true;
						selectedmDataList.add(mDataList.get(position).sourcePath);
					}
					// Redraws the grid so the toggled item's selection state shows.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Saves on every pause, including the one when the screen finishes, so the selection outlives
	 * this screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveTempToPref();
	}
}
