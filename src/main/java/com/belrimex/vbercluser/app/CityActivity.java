/*
 * City picker screen. It receives the caller's current city name and code as extras and shows the
 * name at the top. It also loads the city list from the server into an expandable list grouped by
 * the adapter, with an index bar for jumping to a group. Picking the current city or a listed city
 * returns a name and a code with result code 40 and finishes. The index bar stays hidden until a
 * non-empty list has loaded, so its touch callbacks run only once the adapter exists.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.CityInfo;
import com.belrimex.util.NetworkUtils;
import com.belrimex.util.ScreenUtils;
import com.belrimex.view.AssortView;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CityActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView eListView;
    private AssortView assortView;
    private PinyinAdapter adapter;
    TextView tv_currentcity;
    /**
     * Overwritten in onCreate by the intent extras, which are null if the caller did not supply
     * them.
     */
    String city = "";
    String citycode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        city = getIntent().getStringExtra("city");
        citycode = getIntent().getStringExtra("citycode");
        initView();
        GetCityList();
    }


    protected void initView() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("切换城市");
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        tv_currentcity = (TextView) findViewById(R.id.tv_currentcity);
        tv_currentcity.setText(city);
        tv_currentcity.setOnClickListener(this);
        eListView = (ExpandableListView) findViewById(R.id.elist_city);
        assortView = (AssortView) findViewById(R.id.assort_city);
        // Stays hidden until GetCityList has set the adapter, because the touch callback reads
        // from the adapter.
        assortView.setVisibility(View.GONE);

        // Removes the expand arrows and the divider lines, so groups read as plain section
        // headers; all groups are expanded once data arrives.
        eListView.setGroupIndicator(null);
        eListView.setChildIndicator(null);
        eListView.setDivider(null);
        eListView.setChildDivider(null);
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            PopupWindow popupWindow;
            // Inflated once per listener and reused by every popup it creates.
            View layoutView = LayoutInflater.from(CityActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView) layoutView.findViewById(R.id.content);

            @Override
            public void onTouchAssortListener(String str) {
                int index = 0;
                // indexOfKey returns -1 when the touched letter has no group; the list then stays
                // where it is, but the popup still shows the letter.
                index = adapter.getAssort().getHashList().indexOfKey(str);
                if (index != -1) {
                    eListView.setSelectedGroup(index);
                }
                if (popupWindow != null) {
                    text.setText(str);
                } else {
                    // Created on the first touch as a non-focusable square one sixth of the screen
                    // width on each side, centred on the window; later touches only change its
                    // text.
                    popupWindow = new PopupWindow(layoutView, ScreenUtils.getInstance().getWidth() / 6, ScreenUtils.getInstance().getWidth() / 6, false);
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }

            @Override
            public void onTouchAssortUP() {
                if (popupWindow != null) popupWindow.dismiss();
                // Clearing the reference makes the next touch create and show a new popup.
                popupWindow = null;
            }
        });
        eListView.setOnChildClickListener(onChildClickListener);
    }

    @Override
    public void onClick(View v) {
        Intent select_i = new Intent();
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.tv_currentcity:
                // Returns the values received from the caller, unchanged.
                select_i.putExtra("city", city);
                select_i.putExtra("citycode", citycode);
                // Both ways of choosing use result code 40, so the caller handles a reselected
                // current city the same way as a city picked from the list.
                setResult(40, select_i);
                finish();
                break;
            default:
                break;
        }
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            Intent intent = new Intent();
            // Returns the adapter's name and city id for the tapped group and child positions.
            intent.putExtra("city", adapter.getChild(groupPosition, childPosition));
            intent.putExtra("citycode", adapter.getCityId(groupPosition, childPosition));
            setResult(40, intent);
            finish();
            return false;
        }
    };

    private void GetCityList() {
        Map<String, String> param = new HashMap<>();
        // Sent as a query parameter on the GET URL built by ApiConfig.
        param.put("city", "1");
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetCityList", param);
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<ArrayList<CityInfo>>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<CityInfo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<CityInfo>> response) {
                getlDialog().dismiss();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        // An empty list hides both the list and the index bar, so the index cannot
                        // be touched with no groups.
                        if (response.getData().size() != 0) {
                            adapter = new PinyinAdapter(CityActivity.this, response.getData());
                            eListView.setAdapter(adapter);
                            int groupCount = adapter.getGroupCount();
                            // Expands every group, so all cities are visible without tapping the
                            // headers.
                            for (int i = 0; i < groupCount; i++) {
                                eListView.expandGroup(i);
                            }
                            eListView.setVisibility(View.VISIBLE);
                            assortView.setVisibility(View.VISIBLE);
                        } else {
                            ForumToast.show("无数据");
                            assortView.setVisibility(View.GONE);
                            eListView.setVisibility(View.GONE);
                        }
                    } else {
                        ForumToast.show(response.getMsg());
                        // Beyond showing the message, a 401 code also sends the user to log in
                        // again through BaseConstants.gotologin.
                        if ("401".equals(response.getRescode())) {
                            BaseConstants.gotologin(CityActivity.this);
                        }
                    }
                }
            }
        });
    }
}
