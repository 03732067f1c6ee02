/*
 * Lets the user type a place name, runs an AMap POI keyword search in the chosen city after every
 * text change, lists the hits, and hands the picked place on according to the "type" extra.
 * onCreate reads the extras, then setView and setListener wire the views. onTextChanged feeds
 * doSearchQuery, whose asynchronous answer reaches onPoiSearched and then setList. The field query
 * holds the newest request so older answers can be dropped, and poiList holds the list the adapter
 * shows so a click position maps to the right PoiItem. Picking a city in CityActivity changes city
 * and reruns the search with the current text.
 */
package com.belrimex.vbercluser.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.view.ForumToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity implements TextWatcher,PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener{
	private EditText et_search; // 搜索框
	private TextView tv_city; // 显示当前的城市
	private ListView lv_search_adrs; // 搜索结果的ListView
	private CommonAdapter<PoiItem> adapter;
	private PoiSearch.Query query;// Poi查询条件类
	private PoiSearch poiSearch;// POI搜索
	private List<PoiItem> poiList; // poi数据
	private String currentcity = "";// 当前城市
	/**
	 * Starts as the caller's city and changes only when CityActivity returns one; every search is
	 * limited to it.
	 */
	private String city = ""; // 选择的城市
	private String type;
	/**
	 * Read from the intent only for the "end" and "orderEnd" types, otherwise empty until
	 * CityActivity returns one; it is passed on unchanged to SqycActivity, CityActivity and the
	 * orderEnd result.
	 */
	private String citycode = "";
	InputMethodManager imm = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		type = getIntent().getStringExtra("type");
		currentcity = getIntent().getStringExtra("city");
		city = currentcity;
		if (type.equals("end")) {
			citycode = getIntent().getStringExtra("citycode");
		}
		if (type.equals("orderEnd")) {
			citycode = getIntent().getStringExtra("citycode");
		}
		setView();
		setListener();
	}

	private void setListener() {
		et_search.addTextChangedListener(this);
		lv_search_adrs.setOnItemClickListener(this);
		findViewById(R.id.btn_search_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
						finish();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// 隐藏键盘
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		// Each branch takes the item at pos from poiList; result codes 10, 20 and 30 tell the
		// caller whether a start, a destination or an order destination came back. A type that
		// matches no branch only hides the keyboard and leaves the screen open.
		if (type.equals("start") || type.equals("start_sqyc")) { // 起点
			Intent intent = new Intent();
			intent.putExtra("lng", poiList.get(pos).getLatLonPoint()
					.getLongitude()); // 起点经度
			intent.putExtra("lat", poiList.get(pos).getLatLonPoint()
					.getLatitude()); // 起点纬度
			intent.putExtra("adrs", poiList.get(pos).getTitle()); // 起点地址
			intent.putExtra("citycode",poiList.get(pos).getCityCode()); // 城市的citycode
			setResult(10, intent);
			finish();
		}
		if (type.equals("end_sqyc") || type.equals("selectend")) {
			Intent intent = new Intent();
			intent.putExtra("lng", poiList.get(pos).getLatLonPoint()
					.getLongitude()); // 目的经度
			intent.putExtra("lat", poiList.get(pos).getLatLonPoint()
					.getLatitude()); // 目的纬度
			intent.putExtra("adrs", poiList.get(pos).getTitle()); // 目的地址
			intent.putExtra("Endcitycode", poiList.get(pos).getCityCode()); // 城市citycode
			setResult(20, intent);
			finish();
		}
		// Unlike the other branches, this one opens SqycActivity directly with the destination and
		// both city codes instead of returning a result.
		if (type.equals("end")) { // 目的地址
			Intent intent = new Intent();
			intent.setClass(SearchActivity.this, SqycActivity.class);
			intent.putExtra("type", "endadrs");
			intent.putExtra("endlng", poiList.get(pos).getLatLonPoint()
					.getLongitude()); // 目的经度
			intent.putExtra("endlat", poiList.get(pos).getLatLonPoint()
					.getLatitude()); // 目的纬度
			intent.putExtra("endadrs", poiList.get(pos).getTitle()); // 目的地址
			intent.putExtra("citycode", citycode);
			intent.putExtra("Endcitycode", poiList.get(pos).getCityCode());
			startActivity(intent);
			finish();
		}
		if (type.equals("orderEnd")) { // 目的地址
			Intent intent = new Intent();
			intent.putExtra("endlng", poiList.get(pos).getLatLonPoint()
					.getLongitude()); // 目的经度
			intent.putExtra("endlat", poiList.get(pos).getLatLonPoint()
					.getLatitude()); // 目的纬度
			intent.putExtra("endadrs", poiList.get(pos).getTitle()); // 目的地址
			intent.putExtra("citycode", citycode);
			intent.putExtra("Endcitycode", poiList.get(pos).getCityCode());
			setResult(30, intent);
			finish();
		}
	}
	private void setView() {
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setText(city);
		et_search = (EditText) findViewById(R.id.et_search);
		lv_search_adrs = (ListView) findViewById(R.id.lv_search_adrs);
		if (type.equals("start") || type.equals("start_sqyc")) { // 起点
			et_search.setHint("请输入出发地");
		} else {
			et_search.setHint("请输入目的地");
		}
		tv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SearchActivity.this, CityActivity.class);
				intent.putExtra("city", currentcity);
				intent.putExtra("citycode",citycode);
				// Request code 40 is sent, but onActivityResult tests the result code, so
				// CityActivity must reply with 40 for the new city to apply.
				startActivityForResult(intent, 40);
			}
		});
		// 自动打开键盘
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_search
						.getContext()
						.getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_search, 0);
				// The one task has run, so the timer's thread ends.
				timer.cancel();
			}
		}, 500);
	}
	@Override
	public void afterTextChanged(Editable s) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,int count) {
		// Every edit starts a new search with the trimmed text, so typing "abc" sends three
		// requests and only the last answer is shown.
		doSearchQuery(s.toString().trim());
	}
	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery(String keyWord) {
		// The empty second argument is the category, so only the keyword and city shape the
		// search.
		query = new PoiSearch.Query(keyWord, "", city);
		query.setPageSize(10); // 设置每页最多返回多少条poiitem
		query.setPageNum(0); // 设置查第一页
		// query is reassigned before the request is sent, and that newest query is what the
		// equality check in onPoiSearched compares against.
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	private void setList(List<PoiItem> list) {
		// Kept as the adapter's own list so onItemClick can index it by the clicked position.
		poiList = list;
		// The adapter is built once and then fed new lists through onDateChange; onPoiSearched
		// resets it to null on an empty result, so the next hit builds a fresh one.
		if (adapter == null) {
			adapter = new CommonAdapter<PoiItem>(this, list,
					R.layout.item_mapselect_list) {

				@Override
				public void convert(ViewHolder helper, PoiItem item) {
					helper.setText(R.id.tv_map_title, item.getTitle());
					// Province, city and snippet are joined with no separator.
					helper.setText(R.id.tv_map_adrs, item.getProvinceName()
							+ item.getCityName() + item.getSnippet());
				}
			};
			lv_search_adrs.setAdapter(adapter);
		} else {
			adapter.onDateChange(list);
		}
	}
	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiItemSearched(PoiItem item, int rCode) {
	}
	/**
	 * POI 搜索结果返回
	 */
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// Only CODE_AMAP_SUCCESS is handled; any other code leaves the current list as it is and shows
		// nothing.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getQuery() != null) {
				// A late answer to an earlier keyword is dropped, so the list matches the field.
				if (!result.getQuery().equals(query)) {
					return;
				}
				// This local list shadows the field; the field changes only through setList.
				List<PoiItem> poiList = result.getPois();
				if (poiList != null && poiList.size() > 0) {
					setList(poiList);
				} else {
					// An empty result clears the ListView and drops the adapter, while the field
					// poiList keeps the old items that are no longer shown.
					adapter = null;
					lv_search_adrs.setAdapter(null);
				}
			} else {
				// A null result, or one without its query, shows a not-found toast and leaves the
				// list unchanged.
				ForumToast.show("对不起，没有搜索到相关数据！");
			}
		}
	}
	/**
	 * 销毁界面
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch keys on the result code that CityActivity sets, not on the request code.
		if (resultCode == 40) { // 城市
			city = data.getStringExtra("city");
			citycode = data.getStringExtra("citycode");
			// Every "市" is removed, e.g. "北京市" becomes "北京", before the name is shown and used as
			// the search city.
			if (city.contains("市")) {
				city = city.replace("市", "");
			}
			tv_city.setText(city);
			// The current text is searched again in the new city so the list follows the change.
			doSearchQuery(et_search.getText().toString().trim());
		}
	}
}
