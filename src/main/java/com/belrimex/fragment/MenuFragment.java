/*
 * Left-hand menu shown in the sliding menu of Activity_Main. It inflates left_menu, makes the
 * panel two thirds of the screen width and fills a list from the arrays title, img and screens.
 * Tapping a row or the login area starts an activity and then toggles the host's sliding menu. The
 * host must be Activity_Main, because getActivity() is cast to that type.
 */
package com.belrimex.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrimex.util.ScreenUtils;
import com.belrimex.vbercluser.app.Activity_Main;
import com.belrimex.vbercluser.app.GdctActivity;
import com.belrimex.vbercluser.app.LoginActivity;
import com.belrimex.vbercluser.app.MyOrderActivity;
import com.belrimex.vbercluser.app.MyWalletActivity;
import com.belrimex.vbercluser.app.R;
import com.belrimex.vbercluser.app.SettingActivity;
import com.belrimex.view.RoundImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

@SuppressLint("ValidFragment")
public class MenuFragment extends Fragment implements View.OnClickListener {

	private ViewPager mViewPager = null;
	private FrameLayout mFrameLayout = null;
	// 主界面Activity
	private Activity_Main mActivity = null;
	private View contextView = null;
	private FragmentManager fragmentManager = null;
	LayoutInflater inflater;

	ImageButton button;
	GridView gridview;
	ImageView image1;
	ImageView image11;
	ImageView imgview;
	ImageView imgview1;

	LinearLayout layout_left;
	ListView listview;
	LinearLayout layout_login;
	RoundImageView roundimg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For a retained instance onCreate runs only once, so inflater is captured at first
		// creation only; mActivity is taken again in onCreateView for each new host.
		setRetainInstance(true); // 配置变化时保留实例
		// This field is separate from the inflater parameter of onCreateView, which hides it
		// inside that method.
		inflater = getLayoutInflater(getArguments());
		mActivity = (Activity_Main) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mActivity = (Activity_Main) getActivity();
		// attachToRoot is false because the fragment framework adds the returned view to container
		// itself.
		contextView = inflater.inflate(R.layout.left_menu, container, false);
		layout_left = (LinearLayout) contextView.findViewById(R.id.layout_left);
		// The screen width is multiplied by two and then divided by three in integer math; for a
		// 1080-pixel screen that is 2160 / 3 = 720.
		layout_left.setLayoutParams(new LinearLayout.LayoutParams((ScreenUtils
				.getInstance().getWidth() * 2) / 3, LinearLayout.LayoutParams.MATCH_PARENT));
		listview = (ListView) contextView.findViewById(R.id.listView_leftmenu);
		layout_login = (LinearLayout) contextView.findViewById(R.id.layout_login);
		roundimg = (RoundImageView)contextView.findViewById(R.id.roundimg);
		layout_login.setOnClickListener(this);
		LeftlistAdapter leftlist = new LeftlistAdapter(mActivity);
		listview.setAdapter(leftlist);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row opens the screen its title names, then the sliding menu closes.
				Intent intent = new Intent();
				// position indexes screens directly, so screens needs at least title.length
				// entries or a tap on a late row throws ArrayIndexOutOfBoundsException.
				intent.setClass(getActivity(), screens[position]);
				startActivity(intent);
				mActivity.getSlidingMenu().toggle();
			}
		});

		return contextView;
	}

	private SlidingMenu getSlidingMenu() {
		return mActivity.getSlidingMenu();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Only the login area registers this listener, so every other id falls through to the
		// empty default.
		switch (v.getId()) {
			case R.id.layout_login:
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
				mActivity.getSlidingMenu().toggle();
				break;
			default:
				break;
		}

	}

	int oldindex = 0;
	int newindex = -1;
	private int index;

	/**
	 * title, img and screens are read by the same index: row i shows title[i] and img[i] and opens
	 * screens[i], so all three must keep the same order and length.
	 */
	String[] title = { "固定车补", "我的行程", "我的钱包", "系统设置" };
	int[] img = { R.drawable.gudcb, R.drawable.wodxc, R.drawable.wodqb,
			R.drawable.xitsz };
	Class<?>[] screens = { GdctActivity.class, MyOrderActivity.class,
			MyWalletActivity.class, SettingActivity.class };

	/**
	 * 左侧菜单列表适配器
	 */
	public class LeftlistAdapter extends BaseAdapter {
		Context context;
		int selectPos = 0;

		public LeftlistAdapter(Context context) {
			this.context = context;
		}

		public int getSelectPos() {
			return selectPos;
		}

		public void setSelectPos(int selectPos) {
			this.selectPos = selectPos;
		}

		@Override
		public int getCount() {
			// The row count comes from title alone, so img and screens are indexed with positions
			// up to title.length minus one.
			return title.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			ImageView nImageView1;
			ImageView nImageView;
			TextView nTextView;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when no recycled view is offered. Its children are looked
			// up once and kept in a ViewHolder stored as the view's tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means layout parameters on the root of item_left
				// are not applied.
				convertView = LayoutInflater.from(mActivity).inflate(
						R.layout.item_left, null);
				holder.nImageView = (ImageView) convertView
						.findViewById(R.id.left_imgicon);
				holder.nTextView = (TextView) convertView
						.findViewById(R.id.left_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nTextView.setText(title[position]);
			holder.nImageView.setBackgroundResource(img[position]);

			return convertView;
		}
	}

}
