/*
 * Asks the server for the coupons that apply to this purchase. It stores them in
 * ChargeActivity.mDeductionInfoList with none selected and shows or hides the coupon row. It then
 * starts the channel load, so channels are requested only after this task ends.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.view.View;

import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取抵用券信息
 */

class DeductionLoadTask extends AsyncTask<Void, Void, List> {
    final ChargeActivity activity;

    DeductionLoadTask(final ChargeActivity activity) {
        this.activity = activity;
    }

    protected List doInBackground(Void... params) {
        // The request carries the user name, game id, agent id, app id and cost_price under the
        // short keys below. A JSONException is printed, and the object is sent as built so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("z", WancmsSDKAppService.userinfo.username);
            jsonObject.put("e", WancmsSDKAppService.gameid);
            jsonObject.put("f", WancmsSDKAppService.agentid);
            jsonObject.put("b", WancmsSDKAppService.appid);
            jsonObject.put("mm", activity.cost_price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return GetDataImpl.getInstance(activity).checkDeduction(
                jsonObject.toString());
    }

    protected void onPostExecute(List deductionInfoList) {
        super.onPostExecute(deductionInfoList);
        // Cleared first so that a repeat load replaces the list instead of appending to it.
        activity.mDeductionInfoList.clear();
        if (deductionInfoList != null) {
            if (deductionInfoList.size() == 0) {
                activity.charge_rl_deduction.setVisibility(View.GONE);
            } else {
                activity.charge_rl_deduction.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < deductionInfoList.size(); i++) {
                ((DeductionInfo) deductionInfoList.get(i)).setSelect(false);
                activity.mDeductionInfoList.add(deductionInfoList.get(i));
            }

        } else {
            activity.charge_rl_deduction.setVisibility(View.GONE);
        }
        // Called on every outcome, including a null result, so the channel list loads whether or
        // not coupons arrived.
        activity.getChannel();
    }
}
