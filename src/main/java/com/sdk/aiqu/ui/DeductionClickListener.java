/*
 * Opens DeductionActivity with the fetched coupon list when at least one coupon exists. Request
 * code 1000 routes the user's choice back to ChargeActivity.onActivityResult.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

// 抵用券点击
class DeductionClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    DeductionClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.mDeductionInfoList.size() > 0) {
            Intent intent = new Intent(activity, DeductionActivity.class);
            // The list is put into the Intent as a Serializable extra.
            intent.putExtra("deductionInfoList", (Serializable) activity.mDeductionInfoList);
            activity.startActivityForResult(intent, 1000);
        }
    }
}
