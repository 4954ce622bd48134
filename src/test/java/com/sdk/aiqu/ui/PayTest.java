/*
 * Pays from the charge screen under Robolectric against a stub backend, one test per channel or
 * failure. pick maps a 1-based channel id onto the 0-based list row, and with no pick the coin
 * channel is used. Coins and vouchers are charged on the stub accounts, and coupons are picked in
 * a separate screen whose result is handed back. Web channels open a page that returns
 * unconfirmed, and the app channel goes through a PayTask stub. Each outcome lands in payResults
 * as a PaymentCallbackInfo on success or a PaymentErrorMsg on failure.
 */
package com.sdk.aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.junit.Test;

import java.util.Locale;

import backendstub.BackendServer;

public class PayTest extends SdkTestBase {

    private void pick(ChargeActivity pay, int channelId) {
        ListView channels = view(pay, "lv_pay");
        // Channel 4, for example, clicks row 3.
        shadowOf(channels).performItemClick(channelId - 1);
    }

    @Test
    public void coinsPayTheOrderAndTheServerRecordsIt() {
        // Checks that the price keeps a dot as decimal point whatever the default locale.
        Locale.setDefault(Locale.GERMANY); // a comma as decimal separator
        BackendServer.Account account = server.addAccount("player01", "secret1");
        account.ttb = 100;
        ChargeActivity pay = openPay("player01", 6);
        assertEquals(100, WancmsSDKAppService.ttb, 0);
        // 6 yuan shows as 60.0 coins, so paying from 100 leaves 100 - 60 = 40, as asserted below.
        assertEquals("60.0平台币", ((TextView) view(pay, "price")).getText().toString());
        // The account has no coupons, so the deduction row is hidden.
        assertEquals(View.GONE, view(pay, "charge_rl_deduction").getVisibility());
        ListView channels = view(pay, "lv_pay");
        // Binds row 1 into the view made for row 0 to check that a recycled row keeps no balance
        // text.
        View reused = channels.getAdapter().getView(1, channels.getAdapter().getView(0, null, channels), channels);
        assertEquals("", ((TextView) reused.findViewById(MResource.getIdByName(pay, "id", "tv_balance"))).getText().toString());

        tap(pay, "btn_pay");
        waitFor(pay::isFinishing);
        PaymentCallbackInfo paid = (PaymentCallbackInfo) payResults.get(0);
        assertEquals(6, paid.money, 0);
        assertEquals(40, account.ttb, 0);
        assertEquals("1", account.orders.get(0).optString("status"));
        // After started services run, the service's balance follows the server's 40.
        runStartedServices();
        waitFor(() -> WancmsSDKAppService.ttb == 40);
    }

    @Test
    public void balancesTooLowAreRefusedBeforeAnyRequest() {
        // 5 coins against a 60-coin price, so the refusal comes at once, without waiting for the
        // server.
        server.addAccount("player01", "secret1").ttb = 5;
        ChargeActivity pay = openPay("player01", 6);
        tap(pay, "btn_pay");
        PaymentErrorMsg error = (PaymentErrorMsg) payResults.get(0);
        assertEquals(-1, error.code);
        assertEquals("平台币不够！快去充值吧，骚年", error.msg);
        assertTrue(pay.isFinishing());

        ChargeActivity vouchers = openPay("player01", 6);
        // Channel 4 pays with vouchers, priced in yuan.
        pick(vouchers, 4);
        assertEquals("6.0元", ((TextView) view(vouchers, "tv_real_momey")).getText().toString());
        tap(vouchers, "btn_pay");
        assertEquals("代金券不足！快去充值吧，骚年", ((PaymentErrorMsg) payResults.get(1)).msg);
        // Neither refusal sent a coin or voucher pay request.
        assertFalse(server.calls.stream().anyMatch(p -> p.contains("ttbnew") || p.contains("djqpay")));
    }

    /** Opens the coupons from the pay screen and taps the row at position (0 is the first title). */
    private DeductionActivity tapCoupon(ChargeActivity pay, int position) {
        tap(pay, "tv_deduction");
        // The coupon screen is started for result with request code 1000.
        assertEquals(1000, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        DeductionActivity coupons = opened(DeductionActivity.class);
        ListView list = view(coupons, "fragment_deduction_listview");
        list.getAdapter().getView(position, null, list).performClick();
        return coupons;
    }

    @Test
    public void vouchersPayWithTheCouponTakenOff() {
        BackendServer.Account account = server.addAccount("player01", "secret1");
        account.djq = 10;
        server.addCoupon("player01", 2, 5);
        server.addCoupon("player01", 50, 100);
        ChargeActivity pay = openPay("player01", 6);
        assertEquals(View.VISIBLE, view(pay, "charge_rl_deduction").getVisibility());
        pick(pay, 4);

        // Row 3 does not close the picker, while row 1 returns its coupon to the pay screen.
        DeductionActivity coupons = tapCoupon(pay, 3);
        assertFalse(coupons.isFinishing());
        assertEquals(4, ((ListView) view(coupons, "fragment_deduction_listview")).getAdapter().getCount());
        returnResult(tapCoupon(pay, 1), pay);
        // The coupon takes 2 off, so 6 becomes 4.0.
        assertEquals("-2元", ((TextView) view(pay, "tv_deduction")).getText().toString());
        assertEquals("4.0元", ((TextView) view(pay, "tv_real_momey")).getText().toString());

        // Picking the applied coupon again removes it and restores the full 6.0.
        returnResult(tapCoupon(pay, 1), pay);
        assertEquals("选择抵用券", ((TextView) view(pay, "tv_deduction")).getText().toString());
        assertEquals("6.0元", ((TextView) view(pay, "tv_real_momey")).getText().toString());

        returnResult(tapCoupon(pay, 1), pay);
        tap(pay, "btn_pay");
        waitFor(pay::isFinishing);
        // Pays 4 after the 2 off; vouchers drop from 10 to 6 and the used coupon is gone, leaving
        // one.
        assertEquals(4, ((PaymentCallbackInfo) payResults.get(0)).money, 0);
        assertEquals(6, account.djq, 0);
        assertEquals(1, account.coupons.size());
    }

    @Test
    public void couponCoveringThePriceShowsTheChargeRecords() {
        server.addAccount("player01", "secret1").ttb = 1;
        // The coupon covers the whole 6, so the payment succeeds with a single coin on the
        // account.
        server.addCoupon("player01", 6, 6);
        ChargeActivity pay = openPay("player01", 6);
        returnResult(tapCoupon(pay, 1), pay);
        tap(pay, "btn_pay");
        waitFor(() -> !payResults.isEmpty());
        assertTrue(payResults.get(0) instanceof PaymentCallbackInfo);
        // Instead of closing, the screen stays open and shows the charge records, seen by a
        // tv_order row appearing.
        assertFalse(pay.isFinishing());
        waitFor(() -> pay.findViewById(MResource.getIdByName(pay, "id", "tv_order")) != null);
        assertTrue(((TextView) view(pay, "tv_order")).getText().length() > 0);
    }

    /** Pays by the channel through its web page, checks the page's address, and closes the page. */
    private void payOnWebPage(ChargeActivity pay, int channelId, Class<? extends AiLeHuaWebPayActivity> page,
                              int requestCode, String extra, String path) {
        pick(pay, channelId);
        tap(pay, "btn_pay");
        // The page opens asynchronously, hence the wait.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(requestCode, shadowOf(pay).getNextStartedActivityForResult().requestCode);
        AiLeHuaWebPayActivity web = opened(page);
        String url = web.getIntent().getStringExtra(extra);
        // The address passed in the extra must start with the stub host and path, and must be the
        // one the webview loaded.
        assertTrue(url, url.startsWith(BackendServer.HOST + path));
        assertEquals(url, shadowOf((android.webkit.WebView) view(web, "webview")).getLastLoadedUrl());
        tap(web, "iv_back");
        // Leaving the page unpaid gives code -11 and closes the charge screen.
        returnResult(web, pay);
        PaymentErrorMsg error = (PaymentErrorMsg) payResults.get(payResults.size() - 1);
        assertEquals(-11, error.code);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void webPagesOpenForAlipayAndWechatAndReturnUnconfirmed() {
        server.addAccount("player01", "secret1");
        // Channels 2, 5 and 7 each open their own page, with request codes 200, 600 and 400 and
        // extras pay_url, url and url.
        payOnWebPage(openPay("player01", 6), 2, AiLeHuaWebPayActivity.class, 200, "pay_url", "/pay/page");
        payOnWebPage(openPay("player01", 6), 5, WechatH5WebPayActivity.class, 600, "url", "/pay/wxh5");
        payOnWebPage(openPay("player01", 6), 7, AlipayH5WebActivity.class, 400, "url", "/pay/alipayh5");
        // Each of the three leaves an order on the server, and the first stays unpaid with status
        // 0.
        assertEquals(3, server.accounts.get("player01").orders.size());
        assertEquals("0", server.accounts.get("player01").orders.get(0).optString("status"));

        ChargeActivity wechat = openPay("player01", 6);
        // Channel 3 is refused with a toast until the package com.tencent.mm is installed, and
        // then uses the same page as channel 2.
        pick(wechat, 3);
        tap(wechat, "btn_pay");
        assertEquals("请安装微信后再进行付款！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo mm = new android.content.pm.PackageInfo();
        mm.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(mm);
        payOnWebPage(wechat, 3, AiLeHuaWebPayActivity.class, 200, "pay_url", "/pay/page");

        // 0.5 is below the 1 yuan minimum on channel 2, so the screen closes with an error.
        ChargeActivity cheap = openPay("player01", 0.5);
        pick(cheap, 2);
        tap(cheap, "btn_pay");
        assertEquals("支付的金额不能小于1元", ((PaymentErrorMsg) payResults.get(payResults.size() - 1)).msg);
        assertTrue(cheap.isFinishing());
    }

    @Test
    public void alipayAppAnswersUnpaidUnlessTheTestPays() {
        server.addAccount("player01", "secret1");
        ChargeActivity pay = openPay("player01", 6);
        pick(pay, 6);
        tap(pay, "btn_pay");
        waitFor(pay::isFinishing);
        // PayTask answers unpaid, with code 6001, until answerPaid is called.
        assertEquals(6001, ((PaymentErrorMsg) payResults.get(0)).code);

        com.alipay.sdk.app.PayTask.answerPaid();
        ChargeActivity paid = openPay("player01", 6);
        pick(paid, 6);
        tap(paid, "btn_pay");
        waitFor(paid::isFinishing);
        assertEquals(6, ((PaymentCallbackInfo) payResults.get(1)).money, 0);
    }

    @Test
    public void serverRefusalEndsInAnError() {
        server.addAccount("player01", "secret1").ttb = 100;
        ChargeActivity pay = openPay("player01", 6);
        // The balance drops after the screen has loaded 100, so the local check passes and the
        // server refuses 59 against 60 with code -1.
        server.accounts.get("player01").ttb = 59;
        tap(pay, "btn_pay");
        waitFor(pay::isFinishing);
        PaymentErrorMsg error = (PaymentErrorMsg) payResults.get(0);
        assertEquals(-1, error.code);
        assertEquals("平台币余额不足", error.msg);

        server.addAccount("player02", "secret1").ttb = 100;
        // An amount of 0 ends the same way, with an amount error.
        ChargeActivity free = openPay("player02", 0);
        tap(free, "btn_pay");
        waitFor(free::isFinishing);
        assertEquals("充值金额错误", ((PaymentErrorMsg) payResults.get(1)).msg);
    }
}
