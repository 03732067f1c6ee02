/*
 * Shows one image full screen in a zoomable LargeImageView. onCreate reads the "imageurl" intent
 * extra, then initView loads the bitmap from that path through ImageUtils and closes the screen on
 * any tap on the image.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.view.View;

import com.belrimex.util.ImageUtils;
import com.shizhefei.view.largeimage.LargeImageView;

public class Activity_ImageScale extends BaseActivity {

	LargeImageView div_main;// 大图imageview

	/**
	 * 要显示的图片的path
	 */
	String imageurl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagescale);
		// Read before initView, because initView loads the bitmap from this path.
		imageurl = getIntent().getStringExtra("imageurl");
		initView();
	}

	protected void initView() {
		div_main = (LargeImageView) findViewById(R.id.div_main);
		div_main.setImage(ImageUtils.getBitmapByPath(imageurl));
		div_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Activity_ImageScale.this.finish();
			}
		});

	}
}
