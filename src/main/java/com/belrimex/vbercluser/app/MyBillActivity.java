/*
 * Shows a paged bill list for a chosen start and end day, fetched ten at a time from
 * Common/GetAccountOrderBillList, together with totals for mileage, use count, time and amount.
 * The two date labels are the filter itself, because each request reads their text. A valid pick
 * in either date picker, like a pull-down, calls resetPageData to clear the rows and reload page
 * 1. Paging follows the same rules as the message list: pull-up increments page, a failure steps
 * it back, and the stored total ends loading. Tapping a row opens its line URL in WebActivity.
 */
package com.belrimex.vbercluser.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.BaseConstants;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.BillInfo;
import com.belrimex.modle.OrderBillInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.NetworkUtils;
import com.belrimex.view.CustomDatePicker;
import com.belrimex.view.ForumToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MyBillActivity extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView mPullListView;
    CommonAdapter commAdapter;
    TextView nodate_tv;
    LinearLayout nodate_ll;
    public int page = 1;
    /**
     * Total row count as text from the last successful reply. It stays empty until then, so
     * pull-up ends without a request.
     */
    private String totalVal = "";
    /**
     * Rows backing the adapter. The item click handler also reads it to find a row's URL.
     */
    private ArrayList<OrderBillInfo> list = new ArrayList<>();
    private ListView mXlistView;
    private TextView tv_startime, tv_endtime;
    private LinearLayout ll_startime, ll_endtime;
    private TextView tv_total_mileage, tv_total_number, tv_total_time, tv_total_money;
    /**
     * customDatePicker sets the start day and customDatePicker1 sets the end day.
     */
    private CustomDatePicker customDatePicker, customDatePicker1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybill);
        initView();
        // Must follow initView, because the picker callbacks and the first request read
        // tv_startime and tv_endtime.
        initDatePicker();
        GetAccountOrderBillList();
    }

    protected void initView() {

        titlebar_name = findViewById(R.id.titlebar_name);
        titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_right = findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("我的账单");
        titlebar_left.setOnClickListener(this);

        tv_startime = findViewById(R.id.tv_startime);
        tv_endtime = findViewById(R.id.tv_endtime);
        ll_startime = findViewById(R.id.ll_startime);
        ll_endtime = findViewById(R.id.ll_endtime);
        ll_startime.setOnClickListener(this);
        ll_endtime.setOnClickListener(this);
        // Both labels start at today's day in yyyy-MM-dd, the form sent as startDate and endDate
        // and parsed by getTime, so the first load covers only today.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new java.util.Date());
        tv_startime.setText(date);
        tv_endtime.setText(date);

        tv_total_mileage = findViewById(R.id.tv_total_mileage);
        tv_total_number = findViewById(R.id.tv_total_number);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_total_money = findViewById(R.id.tv_total_money);

        nodate_ll = findViewById(R.id.nodate_ll);
        nodate_tv = findViewById(R.id.nodate_tv);

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_mybill);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(getResources().getDrawable(R.drawable.line_h));

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                resetPageData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows covered before the increment. With 15 bills, page 1 gives 10, which is
                // below 15, so page 2 is fetched; on page 2 it gives 20 and loading stops.
                int currentVal = page * 10;
                page++;
                if (!totalVal.equals("")) {
                    int total = Integer.parseInt(totalVal);
                    if (currentVal >= total) {
                        ForumToast.show("已经到底了哦...");
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        GetAccountOrderBillList();
                    }
                } else {
                    // No total is known yet, so the increment is undone and only the indicator is
                    // ended.
                    page--;
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });

        mXlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(MyBillActivity.this, WebActivity.class);
                intent.putExtra("name", "账单详情");
                // Position i indexes list directly; list holds the rows the adapter displays.
                intent.putExtra("url", list.get(i).getLineUrl());
                startActivity(intent);
            }
        });

    }

    /**
     * Shared by pull-down and both date pickers. Dropping list and adapter makes showList build a
     * new adapter from page 1 of the current range.
     */
    private void resetPageData() {
        page = 1;
        list = null;
        commAdapter = null;
        mXlistView.setAdapter(null);
        GetAccountOrderBillList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.ll_startime:
                // The picker opens on the day currently shown in the label.
                customDatePicker.show(tv_startime.getText().toString());
                break;
            case R.id.ll_endtime:
                customDatePicker1.show(tv_endtime.getText().toString());
                break;
            default:
                break;
        }
    }

    private void initDatePicker() {
        // Both pickers allow picks from January 1 fifty years before the current year up to now.
        // This format carries hours and minutes, which the handlers strip off.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String nowdate = sDateFormat.format(new java.util.Date());

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口
                // The picked value is split on the space to keep only the day part, then compared
                // as millis. An equal day passes, so a one-day range is allowed.
                String text = time.split(" ")[0];
                if (getTime(text) <= getTime(tv_endtime.getText().toString())) {
                    tv_startime.setText(time.split(" ")[0]);
                    // The label is set before the reload because the request reads its text.
                    resetPageData();
                } else {
                    ForumToast.show("起始时间不能大于结束时间");
                }

            }
        }, (year - 50) + "-01-01 00:00", nowdate);
        customDatePicker.showSpecificTime(false); // 不显示时和分
        customDatePicker.setIsLoop(true); // 允许循环滚动

        customDatePicker1 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口
                String text = time.split(" ")[0];
                // Mirrors the start check: the end day may equal the start day but not come before
                // it.
                if (getTime(text) >= getTime(tv_startime.getText().toString())) {
                    tv_endtime.setText(time.split(" ")[0]);
                    resetPageData();
                } else {
                    ForumToast.show("结束时间不能小于起始时间");
                }
            }
        }, (year - 50) + "-01-01 00:00", nowdate);
        customDatePicker1.showSpecificTime(false); // 不显示时和分
        customDatePicker1.setIsLoop(true); // 允许循环滚动
    }


    /**
     * Parses a yyyy-MM-dd day to epoch millis in the default time zone. On a ParseException it
     * prints the trace and returns 0, so unparsable text compares as earlier than any real day.
     */
    public Long getTime(String time) {
        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long tt = 0;
        Date dt;
        try {
            dt = sdr.parse(time);
            tt = dt.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return tt;
    }

    private void GetAccountOrderBillList() {
        Map<String, String> param = new HashMap<String, String>();
        // The filter comes straight from the label text, so the labels must hold yyyy-MM-dd days.
        param.put("startDate", tv_startime.getText().toString());
        param.put("endDate", tv_endtime.getText().toString());
        param.put("PageIndex", page + "");
        param.put("PageSize", 10 + "");
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetAccountOrderBillList", param);
        getlDialog().show();
        // The reply's data is a single BillInfo that carries both the totals and the page's rows,
        // not a bare list.
        Type classtype = new TypeToken<DataResult<BillInfo>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<BillInfo>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getlDialog().dismiss();
                // Both indicators are ended because the callback cannot tell which gesture started
                // the request.
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                // Only a pull-up asks for a page past 1; the next pull-up asks for it again.
                if (page > 1) {
                    page--;
                }
                if (!NetworkUtils.isNetworkAvailable()) {
                    ForumToast.show(getString(R.string.hint_NoNetwork));
                } else {
                    ForumToast.show("网络请求失败，请重试");
                }

            }

            @Override
            public void onResponse(DataResult<BillInfo> response) {
                getlDialog().dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        totalVal = response.getTotalval();
                        // A total of "0" shows the empty-state view instead of the list; any other
                        // total shows the list again.
                        if (totalVal.equals("0")) {
                            nodate_ll.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                        } else {
                            nodate_ll.setVisibility(View.GONE);
                            mPullListView.setVisibility(View.VISIBLE);
                        }
                        if (response.getData() != null) {
                            // The totals are overwritten on every successful reply, whether or not
                            // the reply carries rows.
                            tv_total_mileage.setText(response.getData().getTotalDistance());
                            tv_total_number.setText(response.getData().getTotalUseCount());
                            tv_total_time.setText(response.getData().getTotalTime());
                            tv_total_money.setText(response.getData().getTotalAmount());
                        }
                        // Rows are passed on only when the list is present and non-empty, so an
                        // empty page keeps the current rows.
                        if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() != 0) {
                            showList(response.getData().getList());
                        }
                    } else {
                        // A rejected page is stepped back so the next pull-up asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        ForumToast.show(response.getMsg());
                        // Codes 401 and 402 route to login after the reply's message is shown.
                        if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MyBillActivity.this);
                        }
                    }
                }

            }
        });
    }

    private void showList(ArrayList<OrderBillInfo> result) {
        // A null adapter means page 1 of the current range, so the reply becomes list and backs a
        // new adapter.
        if (commAdapter == null) {
            list = result;
            commAdapter = new CommonAdapter<OrderBillInfo>(this, result, R.layout.item_mybill) {
                @Override
                public void convert(ViewHolder helper, OrderBillInfo item) {
                    // The reason block is reset on every bind, so only rows in refuse state "2"
                    // show it.
                    helper.getView(R.id.ll_because_bill).setVisibility(View.GONE);
                    helper.setText(R.id.tv_time_bill, item.getCreateTime());
                    // Refuse state picks the color bar, the state text and its color: "0" is green
                    // under review, "1" is grey success, and "2" is orange failure with its reason
                    // shown. Any other value sets none of these.
                    if (item.getRefuseState().equals("0")) {
                        helper.getView(R.id.v_bill).setBackgroundColor(getResources().getColor(R.color.green));
                        helper.setTextcolor(R.id.tv_state_bill, getResources().getColor(R.color.green));
                        helper.setText(R.id.tv_state_bill, "审核中  >");
                    } else if (item.getRefuseState().equals("1")) {
                        helper.getView(R.id.v_bill).setBackgroundColor(getResources().getColor(R.color.hui));
                        helper.setTextcolor(R.id.tv_state_bill, getResources().getColor(R.color.hui));
                        helper.setText(R.id.tv_state_bill, "审核成功  >");
                    } else if (item.getRefuseState().equals("2")) {
                        helper.getView(R.id.v_bill).setBackgroundColor(getResources().getColor(R.color.orange));
                        helper.setTextcolor(R.id.tv_state_bill, getResources().getColor(R.color.orange));
                        helper.setText(R.id.tv_state_bill, "审核失败  >");
                        helper.getView(R.id.ll_because_bill).setVisibility(View.VISIBLE);
                        helper.setText(R.id.tv_because_bill, item.getRefuseRemark());
                    }
                    helper.setText(R.id.tv_code_bill, item.getOrderNum());
                    helper.setText(R.id.tv_start_bill, item.getStartAddr());
                    helper.setText(R.id.tv_end_bill, item.getEndAddr());
                    // Order type "0", "1" or "2" picks the type text. The values are distinct, so
                    // at most one branch matches; any other type sets no type text.
                    if (item.getOrderType().equals("0")) {
                        helper.setText(R.id.tv_type_bill, "公车公用");
                    } else if (item.getOrderType().equals("1")) {
                        helper.setText(R.id.tv_type_bill, "私车公用");
                    }
                    if (item.getOrderType().equals("2")) {
                        helper.setText(R.id.tv_type_bill, "租车公用");
                    }
                    helper.setText(R.id.tv_money_bill, item.getTotalPrice());
                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            // Later pages are appended in order, and a null or empty list is replaced by the
            // reply; the adapter then gets the merged list.
            if (list != null && list.size() != 0) {
                for (int i = 0; i < result.size(); i++) {
                    list.add(result.get(i));
                }
            } else {
                list = result;
            }
            commAdapter.onDateChange(list);
        }
    }
}
