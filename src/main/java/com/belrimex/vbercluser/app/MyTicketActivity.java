/*
 * Shows the user's vouchers as a paged list of ten per page, loaded from the
 * Common/GetMyVoucherList endpoint. Pulling down clears the list and the adapter and reloads page
 * 1. Pulling up moves page forward and fetches it, unless the total reported by the server has
 * already been reached. Each response dismisses the loading dialog and ends the refresh
 * indicators, stores the total, switches between the list and an empty-state panel, and passes
 * non-empty pages to showList, which either builds the adapter or appends to the list it shares
 * with that adapter. On failure or a non-200 code, page steps back so the same page is asked for
 * again.
 */
package com.belrimex.vbercluser.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.TicketInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyTicketActivity extends BaseActivity implements View.OnClickListener{
    private ListView mXlistView;
    LinearLayout nodate_ll;
    TextView nodate_tv;
    PullToRefreshListView mPullListView;
    /**
     * Page index of the most recent request, starting at 1; pull-up advances it before fetching,
     * and failures step it back.
     */
    public int page=1;
    /**
     * Total item count from the last successful response, kept as a string; it stays empty until
     * one arrives, and while empty, pull-up will not page.
     */
    private String totalVal = "";
    CommonAdapter commAdapter;
    /**
     * Items backing the adapter; showList appends later pages into this same list object.
     */
    private ArrayList<TicketInfo> list = new ArrayList<TicketInfo>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myordelist);
        initViw();
    }

    /**
     * 初始化视图
     */
    private void initViw() {
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_left = (TextView) findViewById(R.id.titlebar_left);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("我的优惠券");
        titlebar_left.setOnClickListener(this);
        nodate_ll = (LinearLayout) findViewById(R.id.nodate_ll);
        nodate_tv = (TextView) findViewById(R.id.nodate_tv);
        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_myorderlist);
        // 上拉加载更多
        mPullListView.setPullLoadEnabled(true);
        // More items load only on an explicit pull-up gesture, not on scrolling to the end of the
        // list.
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(null);
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 下拉刷新
                        page=1;
                        // Dropping both the list and the adapter makes the next showList build a
                        // fresh adapter instead of appending to the old items.
                        list=null;
                        commAdapter=null;
                        mXlistView.setAdapter(null);
                        GetMyVoucherList();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // 上拉加载更多
                        int currentVal=page*10;
                        page++;
                        //判断是否已经到底
                        if (!totalVal.equals("")) {
                            int total = Integer.parseInt(totalVal);


                            if (currentVal >= total) {
                                ForumToast.show("已经到底了哦...");
                                mPullListView.onPullDownRefreshComplete();
                                mPullListView.onPullUpRefreshComplete();
                            } else {
                                GetMyVoucherList();
                            }
                        } else {
                            // With no total yet there has been no successful load, so the advance
                            // is undone and the pull-up just ends.
                            page--;
                            mPullListView.onPullUpRefreshComplete();
                        }
                    }
                });
        // Initial load of page 1 when the screen is created.
        GetMyVoucherList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.titlebar_left:
                //返回
                finish();
                break;
        }
    }
    /**
     * 获取我的优惠券
     */
    private void GetMyVoucherList( ) {

        // Sends the current page and a fixed page size of 10; the pull-up handler's page*10
        // arithmetic relies on that size.
        Map<String, String> param = new HashMap<String, String>();
        param.put("PageIndex", page+"");
        param.put("PageSize", 10+"");
        Log.d("LoginActivity", "param-->"+new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetMyVoucherList", param);
        getlDialog().show();
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can decode the
        // nested DataResult list.
        Type classtype = new TypeToken<DataResult<ArrayList<TicketInfo>>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<TicketInfo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                // Both indicators are ended because either gesture, or the initial load, may have
                // started this request.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Only a pull-up asks for a page past 1; the next pull-up asks for it again.
                if (page > 1) {
                    page--;
                }
                // Separates the case of no connectivity from a server or transport failure so the
                // user sees the matching message.
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(MyTicketActivity.this.getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }
            }

            @Override
            public void onResponse(DataResult<ArrayList<TicketInfo>> response) {
                getlDialog().dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        // A total of "0" swaps the list for the empty-state panel; any other value
                        // shows the list again.
                        totalVal = response.getTotalval();
                        if (totalVal.equals("0")){
                            nodate_ll.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                            nodate_tv.setText("您暂无优惠券");
                        }else {
                            nodate_ll.setVisibility(View.GONE);
                            mPullListView.setVisibility(View.VISIBLE);
                        }
                        // An empty page leaves the current list and adapter untouched.
                        if (response.getData().size() != 0) {
                            showList(response.getData());
                        }
                    } else {

                        // Steps page back just as the error path does, so a rejected pull-up can
                        // be retried for the same page.
                        if (page > 1) {
                            page--;
                        }
                        ForumToast.show(response.getMsg());
                        // The message is shown first, then codes 401 and 402 lead to the login
                        // screen.
                        if ("401".equals(response.getRescode()) ||
                                "402".equals(response.getRescode())) {
                            //  用户登录过期
                            BaseConstants.gotologin(MyTicketActivity.this);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示获取的优惠券列表
     * @param result
     */
    private void showList(ArrayList<TicketInfo> result) {
        // With no adapter yet, after the first load or a pull-down, the result becomes both list
        // and the adapter's data; otherwise rows are added to list and the adapter is given the
        // updated list.
        if (commAdapter == null) {
            list = result;
            commAdapter = new CommonAdapter<TicketInfo>(this, result, R.layout.item_myticketlist) {
                @Override
                public void convert(ViewHolder helper, TicketInfo item) {

                    // Binds each TicketInfo field to its row view, adding a label in front of the
                    // voucher code.
                    helper.setText(R.id.item_mayticket_amount,item.getAmount());
                    helper.setText(R.id.item_mayticket_typuename,item.getTypeName());
                    helper.setText(R.id.item_mayticket_name,item.getName());
                    helper.setText(R.id.item_mayticket_code,"优惠券码："+item.getCode());
                    helper.setText(R.id.item_mayticket_tiem,item.getPassTime());
                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            // A null or empty list with an adapter still present is replaced by the result rather
            // than appended to.
            if (list == null || list.size() == 0) {
                list = result;
            } else {
                for (int i = 0; i < result.size(); i++) {
                    list.add(result.get(i));
                }
            }
            commAdapter.onDateChange(list);
        }
    }
}
