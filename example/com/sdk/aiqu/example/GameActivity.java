/*
 * Builds its screen in code, hands the SDK its ids, registers a login listener and then opens the
 * login screen, in that order, all within onCreate. Two static fields carry the game's callbacks:
 * NormalLoginActivity.onLoginListener is set once here, and ChargeActivity.paymentListener is set
 * on each tap of the pay button. Both listeners write to the one status line. Only a successful
 * login enables the two buttons; a failed one leaves them disabled.
 */
package com.sdk.aiqu.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdk.aiqu.domain.LoginErrorMsg;
import com.sdk.aiqu.domain.LogincallBack;
import com.sdk.aiqu.domain.OnLoginListener;
import com.sdk.aiqu.domain.OnPaymentListener;
import com.sdk.aiqu.domain.PaymentCallbackInfo;
import com.sdk.aiqu.domain.PaymentErrorMsg;
import com.sdk.aiqu.floatwindow.FloatWebActivity;
import com.sdk.aiqu.ui.ChargeActivity;
import com.sdk.aiqu.ui.NormalLoginActivity;
import com.sdk.aiqu.util.WancmsSDKAppService;

/**
 * The game's part: it names itself to the SDK, starts the SDK's service and opens the login screen;
 * once a player is logged in, its buttons open the pay screen and the float window.
 */
public class GameActivity extends Activity {
    TextView status;
    Button pay, floatWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        pay = new Button(this);
        pay.setText("充值 6 元");
        // Stays disabled until loginSuccess enables it, so no order can be started before a player
        // is logged in.
        pay.setEnabled(false);
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assigned anew on every tap, just before the pay screen starts, so the field
                // always holds the listener of the latest tap.
                ChargeActivity.paymentListener = new OnPaymentListener() {
                    @Override
                    public void paymentSuccess(PaymentCallbackInfo info) {
                        status.setText("支付成功 " + info.money + " 元");
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg error) {
                        status.setText("支付未完成（" + error.code + "）" + error.msg);
                    }
                };
                // The example order: role and server "1", money 6.0 at discount 1.0 (both
                // doubles), product name and description, an empty fcallbackurl and attach "demo".
                startActivity(new Intent(GameActivity.this, ChargeActivity.class).putExtra("roleid", "1")
                        .putExtra("serverid", "1").putExtra("money", 6.0).putExtra("discount", 1.0)
                        .putExtra("productname", "60钻石").putExtra("productdesc", "60颗钻石")
                        .putExtra("fcallbackurl", "").putExtra("attach", "demo"));
            }
        });
        floatWindow = new Button(this);
        floatWindow.setText("悬浮窗");
        // Like the pay button, it is enabled only by loginSuccess.
        floatWindow.setEnabled(false);
        floatWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GameActivity.this, FloatWebActivity.class));
            }
        });
        layout.addView(status);
        layout.addView(pay);
        layout.addView(floatWindow);
        setContentView(layout);

        // The static ids are filled in before startService is called on them.
        WancmsSDKAppService.appid = "100";
        WancmsSDKAppService.gameid = "1001";
        WancmsSDKAppService.agentid = "default";
        WancmsSDKAppService.startService(this);
        // Set before the login screen is started below. On loginError the status shows the code
        // and message, and both buttons stay disabled.
        NormalLoginActivity.onLoginListener = new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack callBack) {
                status.setText("已登录：" + callBack.username);
                pay.setEnabled(true);
                floatWindow.setEnabled(true);
            }

            @Override
            public void loginError(LoginErrorMsg errorMsg) {
                status.setText("未登录（" + errorMsg.code + "）" + errorMsg.msg);
            }
        };
        startActivity(new Intent(this, NormalLoginActivity.class));
    }
}
