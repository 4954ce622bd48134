package com.sdk.aiqu.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.sdk.aiqu.util.MResource;

/**
 * The server's pay page (extra "pay_url") in a WebView; a link into a pay app opens that app.
 * Closing it, by its back button or the device's, returns 300: the result is only known to the
 * server.
 */
public class AiLeHuaWebPayActivity extends BaseActivity {

    /** The extra that holds the page's address. */
    String urlExtra() {
        return "pay_url";
    }

    /** The result code that closing the page returns. */
    int closeResult() {
        return 300;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "ttw_alipay_pay"));
        WebView webView = findViewById(MResource.getIdByName(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Both http and https start with "http" and stay in the WebView. Any other scheme goes
            // out to an app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(AiLeHuaWebPayActivity.this, "未安装支付应用", Toast.LENGTH_SHORT).show();
                }
                // Returning true keeps the WebView from loading a link it cannot show.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra(urlExtra()));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, so both ways return the same code.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result must be set before finish() to reach the caller.
        setResult(closeResult());
        finish();
    }
}
