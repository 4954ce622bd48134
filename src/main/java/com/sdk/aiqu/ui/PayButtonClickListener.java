/*
 * Handles the pay button: it disables and greys the button, then dispatches on the channelId at
 * selectedPosition. Channel ids 1 to 4 check a local precondition first: enough ttb, a minimum of
 * 1, network plus an installed app, or enough djq. They then either report an error and close the
 * screen or start the matching AsyncTask. Ids 5, 6 and 7 start their task directly. Each task gets
 * this listener and reaches the activity's fields through it. A progress dialog is shown before
 * each task starts, and the task's onPostExecute dismisses it.
 */
package com.sdk.aiqu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.util.AppUtil;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.NetworkImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

// 点击提交充值提交按钮
class PayButtonClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    PayButtonClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The original background is kept so that the two paths which stay on this screen can
        // restore it.
        final Drawable background = activity.btn_pay.getBackground();
        // Disabling the button blocks a second submission. Only the network and app-install checks
        // for id 3 re-enable it; other paths finish the activity or start a task.
        activity.btn_pay.setEnabled(false);
        activity.btn_pay.setBackgroundResource(MResource.getIdByName(activity, "drawable",
                "aiqu_gray_bg5"));

        // charge_channels is read at the current selectedPosition, so the channel list must have
        // loaded before the button is pressed.
        switch (((ChannelMessage) ChargeActivity.charge_channels.get(activity.selectedPosition)).channelId) {
            case 1:// 平台币支付
                // Compares charge_money directly with WancmsSDKAppService.ttb. A shortfall is
                // reported as error -1 and closes the screen without any server call.
                if (activity.charge_money > WancmsSDKAppService.ttb) {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = -1;
                    errorMsg.msg = "平台币不够！快去充值吧，骚年";
                    errorMsg.money = activity.charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                    Toast.makeText(activity, "平台币不够！快去充值吧，骚年",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    DialogUtil.showDialog(activity,
                            "正在充值中...");
                    // PayTtbTask reports the outcome itself and finishes the activity on every
                    // result code except 11.
                    new PayTtbTask(this)
                            .execute();
                }

                break;

            case 2:// 支付宝支付
                // Amounts below 1 are refused before any request; for example, a charge_money of
                // 0.8 after discount or coupon is refused.
                if (activity.charge_money < 1) {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = -1;
                    errorMsg.msg = "支付的金额不能小于1元";
                    errorMsg.money = activity.charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                    Toast.makeText(activity, "支付的金额不能小于1元",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {

                    DialogUtil.showDialog(activity,
                            "正在充值中...");
                    new PayJzZfbTask(this)
                            .execute();
                }
                break;

            case 3:// 微信支付

                if (activity.charge_money < 1) {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = -1;
                    errorMsg.msg = "支付的金额不能小于1元";
                    errorMsg.money = activity.charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                    Toast.makeText(activity, "支付的金额不能小于1元",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {

                    // The network and app-install checks only show a toast and re-enable the
                    // button, so the user can retry without leaving.
                    if (!NetworkImpl.isNetWorkConneted(activity)) {
                        Toast
                                .makeText(
                                        activity,
                                        activity.getString(MResource.getIdByName(
                                                activity, "string", "net_error")),
                                        Toast.LENGTH_SHORT).show();
                        activity.btn_pay.setEnabled(true);
                        activity.btn_pay.setBackground(background);
                    } else {
                        boolean checkInstallWechat = AppUtil
                                .isAppInstalled(activity,
                                        "com.tencent.mm");
                        // The app check looks for the package named above on the device.
                        if (!checkInstallWechat) {
                            Toast.makeText(activity,
                                    "请安装微信后再进行付款！", Toast.LENGTH_SHORT)
                                    .show();
                            activity.btn_pay.setEnabled(true);
                            activity.btn_pay.setBackground(background);
                        } else {

                            DialogUtil.showDialog(
                                    activity, "正在充值中...");
                            new PayJzWxTask(this).execute();

                        }
                    }

                }
                break;

            case 4:// 代金券支付

                // Id 4 checks djqChargeMoney, the undiscounted price less any coupon, against
                // WancmsSDKAppService.djq.
                if (activity.djqChargeMoney > WancmsSDKAppService.djq) {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    errorMsg.code = -1;
                    errorMsg.msg = "代金券不足！快去充值吧，骚年";
                    errorMsg.money = activity.charge_money;
                    ChargeActivity.paymentListener.paymentError(errorMsg);
                    Toast.makeText(activity, "代金券不足！快去充值吧，骚年",
                            Toast.LENGTH_SHORT).show();
                    activity.finish();
                } else {
                    DialogUtil.showDialog(activity,
                            "正在充值中...");
                    new PayDjqTask(this)
                            .execute();
                }
                break;

            // Ids 5 to 7 skip all local amount and balance checks and go straight to the server
            // through their tasks.
            case 5:
                DialogUtil.showDialog(activity, "正在努力的加载...");
                new PayWxH5Task(this).execute();
                break;
            case 6:
                DialogUtil.showDialog(activity,
                        "正在努力的加载...");
                new PayAlipayServerTask(this).execute();
                break;
            case 7:
                DialogUtil.showDialog(activity,
                        "正在努力的加载...");
                new PayAlipayH5Task(this).execute();
                break;
        }
    }
}
