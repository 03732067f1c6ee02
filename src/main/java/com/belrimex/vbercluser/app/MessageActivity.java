/*
 * Shows a paged list of messages fetched ten at a time from the Common/GetMyMessageList endpoint,
 * with pull-down to reload from page 1 and pull-up to load the next page. The page counter is the
 * shared state: pull-up increments it before the request, and the error and non-200 paths step it
 * back so that a failed page is asked for again. Each successful reply stores the total count that
 * pull-up compares against, and hands any non-empty rows to showList. showList builds the adapter
 * on the first page and appends rows on later pages. Reply codes 401 and 402 send the user to
 * login.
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
import com.belrimex.modle.MessageInfo;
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

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    PullToRefreshListView mPullListView;
    CommonAdapter commAdapter;
    TextView nodate_tv;
    LinearLayout nodate_ll;
    /**
     * 1-based page index sent as PageIndex; with PageSize 10, page n covers rows up to n*10.
     */
    public int page = 1;
    /**
     * Total count as text from the last successful reply. It stays empty until then, so pull-up
     * starts no request before the first load and only ends.
     */
    private String totalVal = "";
    /**
     * Rows now shown. After the first page it is the same ArrayList given to the adapter, so later
     * pages are appended to it; pull-down sets it to null.
     */
    private ArrayList<MessageInfo> list = new ArrayList<>();
    private ListView mXlistView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        // Runs after initView because the reply callbacks touch mPullListView and the empty-state
        // views.
        GetMyMessageList();
    }

    protected void initView() {

        titlebar_name = findViewById(R.id.titlebar_name);
        titlebar_left = findViewById(R.id.titlebar_left);
        titlebar_right = findViewById(R.id.titlebar_right);
        titlebar_left.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("我的消息");
        titlebar_left.setOnClickListener(this);

        nodate_ll = findViewById(R.id.nodate_ll);
        nodate_tv = findViewById(R.id.nodate_tv);

        mPullListView = (PullToRefreshListView) findViewById(R.id.lv_message);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        mXlistView = mPullListView.getRefreshableView();
        mXlistView.setDivider(null);

        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                // Clearing both list and adapter makes showList build a fresh adapter from the
                // reply instead of appending to the old rows.
                list = null;
                commAdapter = null;
                mXlistView.setAdapter(null);
                GetMyMessageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Rows covered before the increment. With 25 messages, page 2 gives 20, which is
                // below 25, so page 3 is fetched; on page 3 it gives 30 and loading stops.
                // With exactly 20, page 2 gives 20 and loading stops.
                int currentVal = page * 10;
                page++;
                if (!totalVal.equals("")) {
                    int total = Integer.parseInt(totalVal);
                    // Both indicators are ended here because no request is made, so no callback
                    // would end them.
                    if (currentVal >= total) {
                        ForumToast.show("已经到底了哦...");
                        mPullListView.onPullDownRefreshComplete();
                        mPullListView.onPullUpRefreshComplete();
                    } else {
                        GetMyMessageList();
                    }
                } else {
                    // No reply has set a total yet, so the increment is undone and no request is
                    // made.
                    page--;
                    mPullListView.onPullUpRefreshComplete();
                }
            }
        });

    }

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

    /*
     * 获取消息列表
     */
    private void GetMyMessageList() {
        Map<String, String> param = new HashMap<String, String>();
        // page is read at call time, so pull-up's increment must happen before this call.
        param.put("PageIndex", page + "");
        param.put("PageSize", 10 + "");
        Log.d("LoginActivity", "param-->" + new Gson().toJson(param));
        String url = ApiConfig.getApiGetUrl("Common/GetMyMessageList", param);
        getlDialog().show();
        Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>() {
        }.getType();
        VolleyUtil.getObjectApi(url, classtype, true, new ResponseListener<DataResult<ArrayList<MessageInfo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both refresh indicators are ended because the callback cannot tell whether a
                // pull-down or a pull-up started the request.
                getlDialog().dismiss();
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
            public void onResponse(DataResult<ArrayList<MessageInfo>> response) {
                getlDialog().dismiss();
                mPullListView.setLastUpdatedLabel(setLastUpdateTime());
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                if (response != null) {
                    if ("200".equals(response.getRescode())) {
                        totalVal = response.getTotalval();
                        // A total of "0" swaps the list for the empty-state view; any other total
                        // shows the list again.
                        if (totalVal.equals("0")) {
                            nodate_ll.setVisibility(View.VISIBLE);
                            mPullListView.setVisibility(View.GONE);
                            nodate_tv.setText("您暂无消息");
                        } else {
                            nodate_ll.setVisibility(View.GONE);
                            mPullListView.setVisibility(View.VISIBLE);
                        }
                        // An empty page leaves the current rows and adapter unchanged.
                        if (response.getData().size() != 0) {
                            showList(response.getData());
                        }
                    } else {
                        // A rejected page is stepped back like a network error, so the next
                        // pull-up asks for it again.
                        if (page > 1) {
                            page--;
                        }
                        ForumToast.show(response.getMsg());
                        // Codes 401 and 402 route to login after the reply's message is shown.
                        if ("401".equals(response.getRescode()) || "402".equals(response.getRescode())) {
                            BaseConstants.gotologin(MessageActivity.this);
                        }
                    }
                }
            }
        });
    }

    private void showList(ArrayList<MessageInfo> result) {
        // A null adapter means page 1, either the first load or after pull-down, so the reply
        // becomes list and backs a new adapter.
        if (commAdapter == null) {
            list = result;
            commAdapter = new CommonAdapter<MessageInfo>(this, result, R.layout.item_message) {
                @Override
                public void convert(ViewHolder helper, MessageInfo item) {
                    helper.setText(R.id.tv_time_msg, item.getCreationDateString());
                    helper.setText(R.id.tv_content_msg, item.getContent());
                }
            };
            mXlistView.setAdapter(commAdapter);
        } else {
            // Later pages are appended in order, and a null or empty list is replaced by the
            // reply; either way the adapter is handed the merged list.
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
