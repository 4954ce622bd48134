/*
 * Caches a coupon row's child views on the row's tag, so a recycled row is rebound without
 * repeating the findViewById lookups.
 */
package com.sdk.aiqu.view;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeductionViewHolder
{
    final DeductionAdapter adapter;

    TextView gameName;
    TextView conditions;
    TextView time;
    ImageView useIcon;
    TextView money;
    TextView server1;
    TextView server2;
    LinearLayout content;


    DeductionViewHolder(DeductionAdapter adapter)
    {
        this.adapter = adapter;
    }
}
