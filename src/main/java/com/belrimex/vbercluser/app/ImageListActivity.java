/*
 * Lists the phone's image albums and opens an album in ImageChooseActivity when it is tapped.
 * Along with the album's images, it passes on how many images may still be added and the pick
 * type. onCreate clears the shared "pref_temp_images" selection, so each visit starts with nothing
 * chosen. The confirm button finishes the screen and leaves that preference for the caller to
 * read, while back or the title bar's left button clears it. The static instance lets the chooser
 * close this screen after a single pick.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrimex.adapter.ImageBucketAdapter;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.view.ForumToast;
import com.nui.multiphotopicker.model.ImageBucket;
import com.nui.multiphotopicker.util.ImageFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageListActivity extends BaseActivity {
	/**
	 * Assigned in onCreate; ImageChooseActivity calls finish on it after a single pick.
	 */
	public static ImageListActivity instant;
	/**
	 * Images the caller already has; it is read from the intent only in "more" mode and otherwise
	 * stays 0.
	 */
	int count;
	PullToRefreshListView mPullListView;
	private ListView mXlistView;
	private ImageBucketAdapter mAdapter;
	private List<ImageBucket> mDataList = new ArrayList<ImageBucket>();
	private ImageFetcher mHelper;
	protected final int PICTYPE_CAMERA = 10;
	String img_path = "";
	/**
	 * Used only by back, which writes this empty list before the key is removed.
	 */
	private List<String> selectedmDataList = new ArrayList<>();
	private int availableSize;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sc);
		mHelper = ImageFetcher.getInstance(getApplicationContext());
		instant = this;
		initData();
		setView();
		setListener();
		// Runs on every creation, so a selection saved by an earlier visit is never carried over.
		removeTempFromPref();
	}

	String type = "";

	private void initData() {
		// The result is dereferenced right away, so callers must pass the "type" extra.
		type = getIntent().getStringExtra("type");
		if (type.equals("more")) {
			count = getIntent().getIntExtra("count", 0);
		}
		try {
			mDataList = mHelper.getImagesBucketList(true);
			// With count 2 this gives 3 more images. If loading the albums throws, the list stays
			// empty and availableSize stays 0.
			availableSize = 5 - count;
		} catch (Exception e) {
			ForumToast.show("您手机还没有图片");
		}
	}

	private void setView() {
		titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_left =  (TextView) findViewById(R.id.titlebar_left);
		titlebar_right =  (TextView) findViewById(R.id.titlebar_right);
		titlebar_left.setVisibility(View.VISIBLE);
		titlebar_right.setVisibility(View.VISIBLE);
		titlebar_name.setVisibility(View.VISIBLE);
		titlebar_name.setText("相簿");
		titlebar_right.setText("确定");
		titlebar_right.setBackgroundResource(R.drawable.topbar_bg_normal1);
		mPullListView = (PullToRefreshListView) findViewById(R.id.lv_sc);
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(false);
		mXlistView = mPullListView.getRefreshableView();
		mXlistView.setDivider(getResources().getDrawable(R.drawable.line_h1));
		mXlistView.setVerticalScrollBarEnabled(false);
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down reloads every album from ImageFetcher and swaps in a new
						// adapter rather than updating the old one.
						mDataList = new ArrayList<>();
						mXlistView.setAdapter(null);
						mDataList = mHelper.getImagesBucketList(true);
						mAdapter = new ImageBucketAdapter(ImageListActivity.this,
								mDataList);
						mXlistView.setAdapter(mAdapter);
						mPullListView.setLastUpdatedLabel(setLastUpdateTime());
						mPullListView.onPullDownRefreshComplete();
						mPullListView.onPullUpRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

		mXlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Highlights the tapped album before the chooser opens.
						selectOne(position);
						Intent intent = new Intent(ImageListActivity.this,
								ImageChooseActivity.class);
						intent.putExtra("image_list", (Serializable) mDataList
								.get(position).imageList);
						intent.putExtra("buck_name",
								mDataList.get(position).bucketName);
						// This is the remaining capacity, which ImageChooseActivity compares with
						// its selection size.
						intent.putExtra("can_add_image_size",
								availableSize);
						intent.putExtra("type", type);
						startActivity(intent);
					}
				});
		// Built with the list loaded in initData, which may be empty if loading failed.
		mAdapter = new ImageBucketAdapter(this, mDataList);
		mXlistView.setAdapter(mAdapter);
	}

	/**
	 * Sets the flag on exactly one album, the one at position, and clears it on all the others.
	 */
	private void selectOne(int position) {
		int size = mDataList.size();
		for (int i = 0; i != size; ++i) {
			if (i == position) {
				mDataList.get(i).selected = true;
			} else {
				mDataList.get(i).selected = false;
			}
		}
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
				back();
				break;
			case R.id.titlebar_right:
				// Result code 50 tells a "more" caller that the selection stored in preferences is
				// ready; other types get no result code.
				if (type.equals("more")) {
					setResult(50);
				}
				finish();
				break;
			}
		}
	};

	/**
	 * Storing an empty list and then removing the key leaves no saved selection behind.
	 */
	private void back() {
		finish();
		selectedmDataList = new ArrayList<>();
		saveTempToPref();
		removeTempFromPref();
	}

	private void getTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String prefStr = sp.getString("pref_temp_images", null);
		if (!TextUtils.isEmpty(prefStr)) {
			List<String> tempImages = JSON.parseArray(prefStr, String.class);
			selectedmDataList = tempImages;
		}
	}

	private void saveTempToPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		String prefStr = JSON.toJSONString(selectedmDataList);
		sp.edit().putString("pref_temp_images", prefStr).commit();
	}

	private void removeTempFromPref() {
		SharedPreferences sp = getSharedPreferences("myApp", MODE_PRIVATE);
		sp.edit().remove("pref_temp_images").commit();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				back();
			}
			handled = true;
		} else {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}
}
