/*
 * Caches a pay-method row's child views so that ChannelAdapter looks them up only once.
 */
package com.sdk.aiqu.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView tv_paymethod;
    TextView tv_balance;
    ImageView iv_payicon;
    ImageView selectIv;
}
