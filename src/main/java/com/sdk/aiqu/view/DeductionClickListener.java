/*
 * Forwards a click on a coupon row to the adapter's item listener with the coupon bound at
 * creation; the listener is read at click time, and a null one ignores the click.
 */
package com.sdk.aiqu.view;

import android.view.View;

import com.sdk.aiqu.domain.DeductionInfo;

class DeductionClickListener implements View.OnClickListener
{
    final DeductionAdapter adapter;

    final DeductionInfo info;

    DeductionClickListener (DeductionAdapter adapter, DeductionInfo info )
    {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v)
    {
        if(adapter.itemClickListener != null){
            adapter.itemClickListener.onItemClick(this.info);
        }
    }
}
