/*
 * Exercises the wallet screens against a stub API server started before and stopped after each
 * test. It covers balances, the ledger and withdraw-record lists with paging, and recharge through
 * two payment types. It also covers withdrawal in three ways with its net-amount and form checks,
 * bills over a date range, vouchers, car stickers, the allowance list and a web page. Static
 * helpers log in as a given user, open screens directly or through the sliding menu, read list
 * cells through their adapters and post withdrawals straight through VolleyUtil. Most assertions
 * compare a screen with records the server kept, so server state built earlier in a test carries
 * into later steps.
 */
package com.belrimex.vbercluser.app;

import static com.belrimex.vbercluser.app.Backend.await;
import static com.belrimex.vbercluser.app.Backend.click;
import static com.belrimex.vbercluser.app.Backend.drag;
import static com.belrimex.vbercluser.app.Backend.pullUp;
import static com.belrimex.vbercluser.app.Backend.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.constant.ApiConfig;
import com.belrimex.constant.DataResult;
import com.belrimex.modle.BalanceInfo;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.view.PickerView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.unionpay.uppay.PayActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Wallet, ledger, recharge, withdraw, withdraw records, bills, vouchers, car stickers, allowance, web page. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest {

    /**
     * Holds the invoice photo written in the withdraw test; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ApiServer server;
    /**
     * Used for colour lookups and for sending the photo-selection broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, waiting for this user's own token; the main screen it opens is set aside. */
    static void login(String phone) throws Exception {
        // The token is cleared first, so a previous user's token cannot satisfy the login. The
        // loop then empties the application's start queue, so later reads see only starts the test
        // itself causes.
        PreferencesUtils.setStringPreferences("token", "token", null);
        Backend.login(phone, "123456");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Class name of the next activity a started, consuming it; null when there is none.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Content view of the most recent PopupWindow, through which the withdraw-type forms and the
     * photo-source chooser are reached.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * The pull-to-refresh view wraps a plain ListView, and rows are read from that inner view.
     */
    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Returns 0 while no adapter is set, so waits on a row count can begin before the first load.
     */
    static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Builds row pos from the adapter with no recycled view and reads one text view from it, so
     * rows off screen can be checked too.
     */
    static TextView cell(ListView lv, int pos, int id) {
        return (TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id);
    }

    static String at(ListView lv, int pos, int id) {
        return cell(lv, pos, id).getText().toString();
    }

    int color(int res) {
        return app.getResources().getColor(res);
    }

    /** In the open date picker, turns the year wheel by the given rows (positive: earlier years) and confirms. */
    static void pickYear(int rows) {
        // Idles 100 ms so the dialog is shown and laid out before the wheel is measured. The drag
        // starts at mid-height and moves a fifth of the height per row; for example, rows 1 on a
        // 500-pixel wheel drags 100 pixels.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog d = ShadowDialog.getLatestDialog();
        PickerView year = (PickerView) d.findViewById(R.id.pv_year_date);
        drag(year, year.getHeight() / 2f, rows * year.getHeight() / 5f);
        d.findViewById(R.id.tv_ok_date).performClick();
    }

    /** Withdrawals posted as TixianActivity posts them (each also adds a ledger row). */
    static void withdraw(int times, String amount) throws Exception {
        // Counts successful responses only. An error response never increments it, so the final
        // wait is met only when every post succeeded.
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < times; i++) {
            Map<String, String> p = new HashMap<>();
            p.put("Amount", amount);
            p.put("WithDrawAccount", "a@example.com");
            p.put("WithDrawTrueName", "王经理");
            p.put("WithDrawType", "0");
            VolleyUtil.postObjectApi(ApiConfig.getApiPostUrl("Common/WithDrawApply"), p, DataResult.class,
                    new ResponseListener<DataResult>() {
                        @Override
                        public void onResponse(DataResult r) {
                            done.incrementAndGet();
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {
                        }
                    });
        }
        await(() -> done.get() == times);
    }

    /** As a user reaches a screen: the sliding-menu home, its menu button, then the menu's row. */
    static <T extends Activity> T fromMenu(Class<T> cls, int row) {
        // Row indices follow the menu order checked in SlidingHomeJobTest: 0 starts GdctActivity
        // and 2 starts MyWalletActivity.
        Activity_Main home = open(Activity_Main.class, new Intent());
        click(home, R.id.titlebar_left);
        ((ListView) home.findViewById(R.id.listView_leftmenu)).performItemClick(null, row, row);
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), screen.getComponent().getClassName());
        return open(cls, screen);
    }

    static MyWalletActivity wallet() throws Exception {
        MyWalletActivity w = fromMenu(MyWalletActivity.class, 2);
        // The balance text starts with the currency sign only once the server's answer is shown.
        await(() -> text(w, R.id.tv_money_mywallet).startsWith("￥"));
        return w;
    }

    static TixianActivity tixian(Intent intent, String amount) {
        TixianActivity t = open(TixianActivity.class, intent);
        type(t, R.id.et_zfbzh_tx, "li@example.com");
        type(t, R.id.et_zfbtruename_tx, "李明");
        type(t, R.id.et_money_tx, amount);
        return t;
    }

    /**
     * One user's withdrawals, selected by UserId and kept in the server's order.
     */
    static List<Map<String, Object>> mine(List<Map<String, Object>> records, String userId) {
        return records.stream().filter(r -> userId.equals(r.get("UserId"))).collect(Collectors.toList());
    }

    /**
     * Fills amount, code and number from values in that order. values needs at least three
     * entries; a fourth, the expected toast in the check table, is ignored.
     */
    static void invoice(View fp, String... values) {
        int[] ids = {R.id.et_fptx_money, R.id.et_fptx_code, R.id.et_fptx_no};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) fp.findViewById(ids[i])).setText(values[i]);
        }
    }

    /**
     * Gson parses the single-quoted, unquoted-key literal into a BalanceInfo. This lets a test
     * give TixianActivity any balance and fee figures without the server.
     */
    static Intent withBalance(String json) {
        return new Intent().putExtra("balanceInfo", new Gson().fromJson(json, BalanceInfo.class));
    }

    @Test
    public void walletShowsBalanceAndOpensDetailsRechargeAndWithdraw() throws Exception {
        // For this user the withdraw intent's available amount, 1080.50, differs from the total
        // shown, 1280.50.
        login("13800000001");
        MyWalletActivity w = wallet();
        assertEquals("￥1280.50", text(w, R.id.tv_money_mywallet));
        assertEquals("未到款  ￥0.00", text(w, R.id.tv_wdmoney_mywallet));
        click(w, R.id.titlebar_right);
        assertEquals(WalletDetailActivity.class.getName(), next(w));
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_cz_mywallet).getVisibility());
        click(w, R.id.tv_cz_mywallet);
        assertEquals(WalletRechargeActivity.class.getName(), next(w));
        click(w, R.id.tv_tx_mywallet);
        Intent tx = shadowOf(w).getNextStartedActivity();
        assertEquals(TixianActivity.class.getName(), tx.getComponent().getClassName());
        assertEquals("1080.50", ((BalanceInfo) tx.getSerializableExtra("balanceInfo")).getAvaliAmount());

        // a zero balance: no recharge entry (type "0") and no withdrawing
        login("13800000003");
        MyWalletActivity z = wallet();
        assertEquals("￥0.00", text(z, R.id.tv_money_mywallet));
        assertEquals(View.GONE, z.findViewById(R.id.tv_cz_mywallet).getVisibility());
        click(z, R.id.tv_tx_mywallet);
        // The zero-balance refusal is a toast, and the assertion after it confirms no screen was
        // started.
        assertEquals("余额大于零才可提现", ShadowToast.getTextOfLatestToast());
        assertNull(next(z));
    }

    @Test
    public void walletDetailPagesTheLedgerWithSignsByFlag() throws Exception {
        login("13800000001");
        // Eight withdrawals add eight ledger rows. Together with the user's existing rows, the
        // ledger then holds 11: a first page of 10 and a second page of 1.
        withdraw(8, "10");
        WalletDetailActivity a = open(WalletDetailActivity.class, new Intent());
        ListView lv = list(a, R.id.lv_myorderlist);
        await(() -> rows(lv) == 10);
        assertEquals("钱包明细", text(a, R.id.titlebar_name));
        assertEquals("代扣提现", at(lv, 0, R.id.tv_name_gdct));
        // A withdrawal row shows a minus sign in black1; the payout row on page 2 shows a plus
        // sign in green.
        assertEquals("-10.00", at(lv, 0, R.id.tv_money_gdct));
        assertEquals(color(R.color.black1), cell(lv, 0, R.id.tv_money_gdct).getCurrentTextColor());

        // a stale login fails the first pull-up; the next one still brings page 2
        PreferencesUtils.setStringPreferences("token", "token", "stale");
        pullUp(a, R.id.lv_myorderlist);
        // With the stale token the load fails and the loading dialog closes while the list stays
        // at 10 rows; logging in again lets the next pull-up bring row 11.
        await(() -> !a.getlDialog().isShowing());
        login("13800000001");
        pullUp(a, R.id.lv_myorderlist);
        await(() -> rows(lv) == 11);
        assertEquals("固定车补发放", at(lv, 10, R.id.tv_name_gdct));
        assertEquals("+800.00", at(lv, 10, R.id.tv_money_gdct));
        assertEquals(color(R.color.green), cell(lv, 10, R.id.tv_money_gdct).getCurrentTextColor());
        // A third pull-up finds no more rows and shows only the end-of-list toast.
        pullUp(a, R.id.lv_myorderlist);
        assertEquals("已经到底了哦...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeRefusesEmptyAmountAndPaymentsStayUnpaid() throws Exception {
        login("13800000001");
        WalletRechargeActivity r = open(WalletRechargeActivity.class, new Intent());
        // The empty amount is refused before any request, so the server records no payment.
        click(r, R.id.tv_cz);
        assertEquals("请输入加入金额！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.payments().isEmpty());

        // AliPay (the default): PayType "0"; its fail() keeps the screen open, nothing paid
        type(r, R.id.et_money_cz, "100");
        click(r, R.id.tv_cz);
        // The wait needs both the payment recorded and the dialog closed, then Backend.until gets
        // a bound of 300. The latest toast is still the earlier one, so this failure adds no toast
        // and the screen stays open.
        await(() -> server.payments().size() == 1 && !r.getlDialog().isShowing());
        Backend.until(() -> false, 300);
        assertFalse(r.isFinishing());
        assertEquals("请输入加入金额！", ShadowToast.getTextOfLatestToast());

        // UnionPay: PayType "3", its plugin gets the tn for request code 10 and answers "fail"
        click(r, R.id.iv_yl);
        click(r, R.id.tv_cz);
        await(() -> server.payments().size() == 2 && !r.getlDialog().isShowing());
        ShadowActivity.IntentForResult plugin = shadowOf(r).getNextStartedActivityForResult();
        assertEquals(PayActivity.class.getName(), plugin.intent.getComponent().getClassName());
        assertEquals(10, plugin.requestCode);
        List<Map<String, Object>> pays = server.payments();
        // The tn handed to the plugin is the server's TradeNo without its first character.
        assertEquals(((String) pays.get(1).get("TradeNo")).substring(1), plugin.intent.getStringExtra("tn"));
        PayActivity pay = open(PayActivity.class, plugin.intent);
        // The plugin's result code and intent are delivered back to the recharge screen as its
        // activity result.
        shadowOf(r).receiveResult(plugin.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        assertEquals("加入失败！", ShadowToast.getTextOfLatestToast());

        // Both payments are recorded as 100.00, with PayType "0" then "3", and the wallet balance
        // afterwards is unchanged.
        for (int i = 0; i < 2; i++) {
            assertEquals(i == 0 ? "0" : "3", pays.get(i).get("PayType"));
            assertEquals("100.00", pays.get(i).get("TransAmount"));
        }
        assertEquals("￥1280.50", text(wallet(), R.id.tv_money_mywallet));
    }

    @Test
    public void withdrawShowsNetAmountAndPostsEachWayIntoTheRecords() throws Exception {
        login("13800000002");
        MyWalletActivity w = wallet();
        click(w, R.id.tv_tx_mywallet);
        Intent tx = shadowOf(w).getNextStartedActivity();

        // withholding: 100 less 3% tax and the flat fee of 2
        TixianActivity t = tixian(tx, "100");
        assertEquals("可查询金额：￥356.80", text(t, R.id.tv_ye_tx));
        assertEquals("95.00", text(t, R.id.tv_sjdz_tx));
        // The withholding type opens a popup whose submit posts the withdrawal; it is recorded
        // below with WithDrawType "0".
        click(t, R.id.tv_tx_dk);
        popup().findViewById(R.id.tv_dk_submit).performClick();
        await(t::isFinishing);
        assertEquals("提现申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());

        // transit invoice
        TixianActivity z = tixian(tx, "20");
        // Each withdrawal gets its own TixianActivity built from the same wallet intent, and each
        // finishes once its post is accepted.
        click(z, R.id.tv_tx_zzfp);
        popup().findViewById(R.id.tv_zzfp_submit).performClick();
        await(z::isFinishing);

        // invoice: a photo picked from the albums comes back as "selectpic_tx" and is uploaded first
        TixianActivity f = tixian(tx, "30");
        click(f, R.id.tv_tx_fp);
        View fp = popup();
        invoice(fp, "30", "011001900111", "08812345");
        // The add button opens a source chooser. Its second button leads to ImageListActivity with
        // type "tx", and the chosen path returns as the broadcast sent below.
        fp.findViewById(R.id.et_fptx_add).performClick();
        popup().findViewById(R.id.popview_button2).performClick();
        Intent albums = shadowOf(f).getNextStartedActivity();
        assertEquals(ImageListActivity.class.getName(), albums.getComponent().getClassName());
        assertEquals("tx", albums.getStringExtra("type"));
        // A real PNG file in the temporary folder, so the bytes the server stored under ElecPhoto
        // can be compared with it exactly.
        File photo = tmp.newFile("invoice.png");
        Files.write(photo.toPath(), PhotoJobTest.png());
        app.sendBroadcast(new Intent("selectpic_tx").putExtra("url", photo.getPath()));
        ImageView pic = (ImageView) fp.findViewById(R.id.iv_fptx_pic);
        await(() -> pic.getDrawable() != null);
        fp.findViewById(R.id.tv_fptx_submit).performClick();
        await(f::isFinishing);

        // Withdrawals of user "2" in posting order. sent pairs each Amount with its WithDrawType:
        // "0" for withholding, "2" for the transit invoice and "1" for the invoice.
        List<Map<String, Object>> ws = mine(server.withdrawals(), "2");
        assertEquals(3, ws.size());
        String[][] sent = {{"100.00", "0"}, {"20.00", "2"}, {"30.00", "1"}};
        for (int i = 0; i < 3; i++) {
            assertArrayEquals(sent[i], new Object[]{ws.get(i).get("Amount"), ws.get(i).get("WithDrawType")});
            assertEquals("li@example.com", ws.get(i).get("WithDrawAccount"));
        }
        assertEquals("011001900111", ws.get(2).get("ElecCode"));
        assertEquals("08812345", ws.get(2).get("ElecNumber"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.image((String) ws.get(2).get("ElecPhoto")));

        // the records, newest first, as the withdraw screen's title bar opens them
        TixianActivity again = tixian(tx, "");
        click(again, R.id.titlebar_right);
        assertEquals(WithdrawDetailsActivity.class.getName(), next(again));
        WithdrawDetailsActivity d = open(WithdrawDetailsActivity.class, new Intent());
        ListView lv = list(d, R.id.lv_myorderlist);
        await(() -> rows(lv) == 3);
        // Rows run newest first, so the invoice withdrawal posted last is row 0.
        String[] names = {"发票提现", "中转发票提现", "代扣提现"};
        String[] amounts = {"-30.00", "-20.00", "-100.00"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], at(lv, i, R.id.tv_withdraw_name));
            assertEquals(amounts[i], at(lv, i, R.id.tv_withdraw_money));
        }
    }

    @Test
    public void withdrawRecordsShowStateAmountsReasonsAndColours() throws Exception {
        login("13800000001");
        WithdrawDetailsActivity d = open(WithdrawDetailsActivity.class, new Intent());
        ListView lv = list(d, R.id.lv_myorderlist);
        await(() -> rows(lv) == 2);
        assertEquals("查询明细", text(d, R.id.titlebar_name));
        // state 2 (refused): the amount asked, the reason in orange
        assertEquals("-200.00", at(lv, 0, R.id.tv_withdraw_money));
        assertEquals("发票信息不符", at(lv, 0, R.id.tv_withdraw_reason));
        assertEquals(color(R.color.orange), cell(lv, 0, R.id.tv_withdraw_reason).getCurrentTextColor());
        assertEquals("手续费：-2.00", at(lv, 0, R.id.tv_chargeFee));
        // state 6 (paid): the amount paid out, in green
        assertEquals("-79.50", at(lv, 1, R.id.tv_withdraw_money));
        assertEquals(color(R.color.green), cell(lv, 1, R.id.tv_withdraw_reason).getCurrentTextColor());
        assertEquals("税金：-0.00", at(lv, 1, R.id.tv_taxfee));
        // Both records fit on the first page, so a pull-up only shows the end-of-list toast.
        pullUp(d, R.id.lv_myorderlist);
        assertEquals("已经到底了哦...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void billsStartWithTodayReloadForAnotherRangeAndOpenTheBillPage() throws Exception {
        login("13800000002");
        MyBillActivity b = open(MyBillActivity.class, new Intent());
        await(() -> !b.getlDialog().isShowing());
        // The screen opens with today as both start and end. No bill falls in that range, so the
        // count is 0 and the empty view shows.
        String today = LocalDate.now().toString();
        assertEquals(today, text(b, R.id.tv_startime));
        assertEquals(today, text(b, R.id.tv_endtime));
        assertEquals("0", text(b, R.id.tv_total_number));
        assertEquals(View.VISIBLE, b.findViewById(R.id.nodate_ll).getVisibility());

        // a start one year back: the bills of the last days come in
        click(b, R.id.ll_startime);
        // One row on the year wheel toward earlier years moves the start back one year, and the
        // screen reloads for the wider range.
        pickYear(1);
        assertEquals(LocalDate.now().minusYears(1).toString(), text(b, R.id.tv_startime));
        ListView lv = list(b, R.id.lv_mybill);
        await(() -> rows(lv) == 2);
        assertEquals(View.GONE, b.findViewById(R.id.nodate_ll).getVisibility());
        // The totals sum the two bills: mileage 37.70, count 2, time 86 and money 39.88.
        assertEquals("37.70", text(b, R.id.tv_total_mileage));
        assertEquals("2", text(b, R.id.tv_total_number));
        assertEquals("86", text(b, R.id.tv_total_time));
        assertEquals("39.88", text(b, R.id.tv_total_money));
        assertEquals("YC202401011006", at(lv, 0, R.id.tv_code_bill));
        assertEquals("审核成功  >", at(lv, 0, R.id.tv_state_bill));
        assertEquals("私车公用", at(lv, 0, R.id.tv_type_bill));
        assertEquals("审核中  >", at(lv, 1, R.id.tv_state_bill));
        assertEquals(color(R.color.green), cell(lv, 1, R.id.tv_state_bill).getCurrentTextColor());
        assertEquals("公车公用", at(lv, 1, R.id.tv_type_bill));

        // Clicking row 0 opens WebActivity titled by the name extra, with a bill page URL built
        // from that bill's id 1006.
        shadowOf(lv).performItemClick(0);
        Intent page = shadowOf(b).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("账单详情", page.getStringExtra("name"));
        assertEquals(server.url() + "/v2/Home/OrderBill?id=1006", page.getStringExtra("url"));
    }

    @Test
    public void vouchersArePagedWithTheirCodes() throws Exception {
        login("13800000002");
        MyTicketActivity a = open(MyTicketActivity.class, new Intent());
        ListView lv = list(a, R.id.lv_myorderlist);
        // All three vouchers fit on one page. The expiry is checked against a date computed as 60
        // days from today, so the expected value moves with the clock.
        await(() -> rows(lv) == 3);
        assertEquals("机场接送", at(lv, 0, R.id.item_mayticket_name));
        assertEquals("代金券", at(lv, 0, R.id.item_mayticket_typuename));
        assertEquals("30", at(lv, 0, R.id.item_mayticket_amount));
        assertEquals("优惠券码：VC20240003", at(lv, 0, R.id.item_mayticket_code));
        assertEquals(LocalDate.now().plusDays(60).toString(), at(lv, 0, R.id.item_mayticket_tiem));
        pullUp(a, R.id.lv_myorderlist);
        assertEquals("已经到底了哦...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carStickersShowBalancesAndEachLinkOpensItsScreen() throws Exception {
        login("13800000001");
        MyCarStickerActivity c = open(MyCarStickerActivity.class, new Intent());
        await(() -> text(c, R.id.tv_money_ct).startsWith("￥"));
        // Four separate balances come from one answer: available 1080.50, allowance 800.00, 560.00
        // and 200.00.
        assertEquals("￥1080.50", text(c, R.id.tv_money_ct));
        assertEquals("￥800.00", text(c, R.id.tv_money_gdct));
        assertEquals("￥560.00", text(c, R.id.tv_ybx_gdct));
        assertEquals("￥200.00", text(c, R.id.tv_dsh_ct));
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_dwct_ct).getVisibility());
        click(c, R.id.tv_mx_ct);
        assertEquals(WalletDetailActivity.class.getName(), next(c));
        click(c, R.id.ll_ky_ct);
        Intent tx = shadowOf(c).getNextStartedActivity();
        // The withdraw link's intent carries the available amount, which the opened TixianActivity
        // shows.
        assertEquals("可查询金额：￥1080.50", text(open(TixianActivity.class, tx), R.id.tv_ye_tx));
        click(c, R.id.ll_yhq_ct);
        assertEquals(MyTicketActivity.class.getName(), next(c));
        click(c, R.id.ll_dwct_ct);
        Intent unit = shadowOf(c).getNextStartedActivity();
        assertEquals(DwCarStickerActivity.class.getName(), unit.getComponent().getClassName());

        // The unit screen loads its own balance, and its three links open the ledger, recharge and
        // withdraw screens.
        DwCarStickerActivity u = open(DwCarStickerActivity.class, unit);
        await(() -> text(u, R.id.tv_money_ct).startsWith("￥"));
        assertEquals("￥1080.50", text(u, R.id.tv_money_ct));
        click(u, R.id.tv_mx_ct);
        assertEquals(WalletDetailActivity.class.getName(), next(u));
        click(u, R.id.ll_zxjr);
        assertEquals(WalletRechargeActivity.class.getName(), next(u));
        click(u, R.id.ll_ky_ct);
        assertEquals(TixianActivity.class.getName(), next(u));
    }

    @Test
    public void allowanceListIsPagedOrSaysThereIsNone() throws Exception {
        login("13800000002");
        // Reached through menu row 0, as a user would reach it. Three rows fit on one page.
        GdctActivity g = fromMenu(GdctActivity.class, 0);
        ListView lv = list(g, R.id.lv_myorderlist);
        await(() -> rows(lv) == 3);
        assertEquals("本月固定车补", at(lv, 0, R.id.tv_name_gdct));
        assertEquals("500.00", at(lv, 0, R.id.tv_money_gdct));
        pullUp(g, R.id.lv_myorderlist);
        assertEquals("已经到底了哦...", ShadowToast.getTextOfLatestToast());

        login("13800000003");
        GdctActivity none = fromMenu(GdctActivity.class, 0);
        // A user with no allowance gets the empty view with its message, and the list is hidden.
        await(() -> none.findViewById(R.id.nodate_ll).getVisibility() == View.VISIBLE);
        assertEquals("您暂无固定车贴", text(none, R.id.nodate_tv));
        assertEquals(View.GONE, none.findViewById(R.id.lv_myorderlist).getVisibility());
    }

    @Test
    public void webPageTakesTitleFromNameAndLoadsUrl() throws Exception {
        login("13800000002");
        // The explanation link opens WebActivity with a name and a url; the title bar shows the
        // name and the WebView loads the url.
        TixianActivity t = open(TixianActivity.class, withBalance("{AvaliAmount:'356.80'}"));
        click(t, R.id.tv_sm_tx);
        WebActivity web = open(WebActivity.class, shadowOf(t).getNextStartedActivity());
        assertEquals("查询说明", text(web, R.id.titlebar_name));
        assertEquals(server.url() + "/v2/home/aboutUs?name=withdraw",
                shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
        click(web, R.id.titlebar_left);
        assertTrue(web.isFinishing());
    }

    /** Net amount = amount − tax% − fee; no fee under 10; a percentage fee held within 1…25; never below 0. */
    @Test
    public void withdrawNetAmountFollowsFeeAndTaxRules() throws Exception {
        TixianActivity flat = open(TixianActivity.class,
                withBalance("{AvaliAmount:'356.80',FeePer:0,Fee:2,TaxFeePer:3,LowWdAmount:'10'}"));
        // With FeePer 0, Fee 2 and TaxFeePer 3: 9 is below LowWdAmount 10, so no fee applies and 9
        // − 0.27 = 8.73. For 10, both apply: 10 − 0.30 − 2 = 7.70. An empty amount shows "0.0",
        // with one decimal.
        String[][] flatCases = {{"9", "8.73"}, {"10", "7.70"}, {"", "0.0"}};
        for (String[] c : flatCases) {
            type(flat, R.id.et_money_tx, c[0]);
            assertEquals(c[0], c[1], text(flat, R.id.tv_sjdz_tx));
        }
        TixianActivity per = open(TixianActivity.class,
                withBalance("{AvaliAmount:'9000',FeePer:1,Fee:2,TaxFeePer:0,LowWdAmount:'10'}"));
        // FeePer 1 makes the fee a percentage of the amount, held within 1…25. For 50, the fee of
        // 0.50 is raised to 1, giving 49.00. For 1000, the fee is 10, giving 990.00. For 3000, the
        // fee of 30 is capped at 25, giving 2975.00.
        String[][] perCases = {{"50", "49.00"}, {"1000", "990.00"}, {"3000", "2975.00"}};
        for (String[] c : perCases) {
            type(per, R.id.et_money_tx, c[0]);
            assertEquals(c[0], c[1], text(per, R.id.tv_sjdz_tx));
        }
        // a fee above the amount: nothing would arrive, so the submit is refused
        TixianActivity none = tixian(withBalance("{AvaliAmount:'356.80',FeePer:0,Fee:20,TaxFeePer:0,LowWdAmount:'10'}"), "15");
        assertEquals("0.00", text(none, R.id.tv_sjdz_tx));
        click(none, R.id.tv_tx_submit);
        assertEquals("实际到账金额不能为0元", ShadowToast.getTextOfLatestToast());
        // typing keeps at most two decimals
        EditText money = (EditText) per.findViewById(R.id.et_money_tx);
        money.setText("");
        // Characters are appended one at a time so the input filter sees each keystroke; the third
        // decimal is dropped.
        for (char ch : "12.345".toCharArray()) {
            money.append(String.valueOf(ch));
        }
        assertEquals("12.34", money.getText().toString());
        // a selected digit is replaced by the one typed
        money.getText().replace(0, 1, "8");
        assertEquals("82.34", money.getText().toString());
    }

    @Test
    public void withdrawChecksShowTheirMessagesBeforeAnythingIsSent() throws Exception {
        login("13800000002");
        Intent tx = withBalance("{AvaliAmount:'356.80',FeePer:0,Fee:2,TaxFeePer:3,LowWdAmount:'10'}");
        TixianActivity t = open(TixianActivity.class, tx);
        // Each step fills one more field, so the next check's message surfaces, and the rows
        // follow the order in which the screen checks. The value 9 is under LowWdAmount 10, and
        // 400 is over the available 356.80.
        String[][] steps = {
                {"", "", "", "请输入支付宝账户"},
                {"li@example.com", "", "", "请输入支付宝实名认证姓名"},
                {"li@example.com", "李明", "", "请输入提现金额"},
                {"li@example.com", "李明", "9", "提现金额不能小于10元"},
                {"li@example.com", "李明", "400", "提现金额不能大于可提现金额"}};
        for (String[] s : steps) {
            type(t, R.id.et_zfbzh_tx, s[0]);
            type(t, R.id.et_zfbtruename_tx, s[1]);
            type(t, R.id.et_money_tx, s[2]);
            click(t, R.id.tv_tx_submit);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // With a zero available amount, the invoice way is refused before its form opens.
        TixianActivity zero = tixian(withBalance("{AvaliAmount:'0.00'}"), "10");
        click(zero, R.id.tv_tx_fp);
        assertEquals("可提现金额不能为零", ShadowToast.getTextOfLatestToast());

        // the invoice form's own checks; a picture inside the app's private files is not taken
        TixianActivity f = tixian(tx, "50");
        click(f, R.id.tv_tx_fp);
        View fp = popup();
        // A lone "." counts as no amount, and 40 is below the 50 being withdrawn.
        String[][] invoice = {{"", "", "", "请输入发票金额"}, {".", "", "", "请输入发票金额"}, {"40", "", "", "发票金额不能小于提现金额"},
                {"50", "", "", "请输入发票代码"}, {"50", "011001900111", "", "请输入发票号码"},
                {"50", "011001900111", "08812345", "请添加电子发票照片"}};
        // The file is written under the app's own data directory and broadcast as the selection,
        // then Backend.until gets a bound of 300. The last table row proves that no photo
        // resulted.
        File own = new File(app.getApplicationInfo().dataDir, "own.png");
        Files.write(own.toPath(), PhotoJobTest.png());
        app.sendBroadcast(new Intent("selectpic_tx").putExtra("url", own.getPath()));
        Backend.until(() -> false, 300);
        for (String[] s : invoice) {
            invoice(fp, s);
            fp.findViewById(R.id.tv_fptx_submit).performClick();
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        // None of the refused submits posted anything for this user.
        assertTrue(mine(server.withdrawals(), "2").isEmpty());

        // all checks met: the plain submit posts a withholding withdrawal
        type(t, R.id.et_money_tx, "50");
        click(t, R.id.tv_tx_submit);
        await(t::isFinishing);
        Map<String, Object> w = mine(server.withdrawals(), "2").get(0);
        assertEquals("50.00", w.get("Amount"));
        assertEquals("0", w.get("WithDrawType"));

        // the camera left without a picture gives no invoice photo either
        fp.findViewById(R.id.et_fptx_add).performClick();
        popup().findViewById(R.id.popview_button1).performClick();
        // A cancelled camera result with no data leaves the invoice photo empty, so the form's
        // submit still asks for one.
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        fp.findViewById(R.id.tv_fptx_submit).performClick();
        assertEquals("请添加电子发票照片", ShadowToast.getTextOfLatestToast());
    }

    /** No balance loaded (the server can't be reached): each withdraw tap is refused as for a zero balance. */
    @Test
    public void withdrawTapsWithoutALoadedBalanceOpenNothing() throws Exception {
        // With the server stopped, each screen's load fails and its dialog closes with no balance
        // loaded.
        server.stop();
        BaseActivity[] screens = {open(MyWalletActivity.class, new Intent()),
                open(MyCarStickerActivity.class, new Intent()), open(DwCarStickerActivity.class, new Intent())};
        // taps pairs with screens by index: the wallet's withdraw button, then each sticker
        // screen's withdraw link.
        int[] taps = {R.id.tv_tx_mywallet, R.id.ll_ky_ct, R.id.ll_ky_ct};
        for (int i = 0; i < 3; i++) {
            BaseActivity s = screens[i];
            await(() -> !s.getlDialog().isShowing());
            click(s, taps[i]);
            assertEquals("余额大于零才可提现", ShadowToast.getTextOfLatestToast());
            assertNull(next(s));
        }
    }

    /** A start after the end, or an end before the start, is refused; equal dates are taken. */
    @Test
    public void billDateRangeRefusesStartAfterEnd() throws Exception {
        login("13800000002");
        MyBillActivity b = open(MyBillActivity.class, new Intent());
        await(() -> !b.getlDialog().isShowing());
        String today = LocalDate.now().toString();
        String yearAgo = LocalDate.now().minusYears(1).toString();

        // Moving the end back a year puts it before today's start, so the move is refused and the
        // end stays today.
        click(b, R.id.ll_endtime);
        pickYear(1);
        assertEquals("结束时间不能小于起始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(b, R.id.tv_endtime));

        click(b, R.id.ll_startime);
        pickYear(1);
        ListView lv = list(b, R.id.lv_mybill);
        await(() -> rows(lv) == 2);
        // With the start already a year back, an end a year back equals it and is accepted. The
        // range then holds no bills, so the list and the count drop to 0.
        click(b, R.id.ll_endtime);
        pickYear(1);
        assertEquals(yearAgo, text(b, R.id.tv_endtime));
        await(() -> rows(lv) == 0 && "0".equals(text(b, R.id.tv_total_number)));

        click(b, R.id.ll_startime);
        // pickYear(-1) moves the start one year later, past the end, so the move is refused and
        // the start keeps its value.
        pickYear(-1);
        assertEquals("起始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(yearAgo, text(b, R.id.tv_startime));
    }
}
