/*
 * Handles a tap on a pay-method row. It moves the selection icon from the previously selected row
 * to the tapped one and records the new selectedPosition. It then rewrites the product name and
 * price labels using the chosen channel's pricing rule. It also switches the window's soft-input
 * mode, chosen by row id and the orientation captured in onCreate.
 */
package com.sdk.aiqu.ui;

import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.sdk.aiqu.domain.ChannelMessage;
import com.sdk.aiqu.util.MResource;

/**
 * 充值渠道点击监听
 */

class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeActivity activity;

    ChannelItemClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // getChildAt counts laid-out child views, not adapter positions.
        // setListViewHeightBasedOnChildren sizes the list to hold all its rows, which lets
        // selectedPosition index a child directly.
        ImageView select_iv = parent.getChildAt(activity.selectedPosition).findViewById(
                MResource.getIdByName(parent.getContext(), "id", "select"));
        select_iv.setImageResource(MResource.getIdByName(parent.getContext(),
                "drawable", "wancms_crossout1"));


        ImageView select_iv1 = view.findViewById(MResource.getIdByName(
                parent.getContext(), "id", "select"));
        select_iv1.setImageResource(MResource.getIdByName(parent.getContext(),
                "drawable", "wancms_crossout2"));
        // The stored position is what PayButtonClickListener and onActivityResult later read to
        // find the active channel.
        activity.selectedPosition = position;

        // Id 4 is priced without the discount, so it shows djqChargeMoney and clears the 折 label.
        if (((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelId == 4) {
            activity.propname.setText(activity.productname);
            activity.tvprice.setText(activity.cost_price + "元");

            activity.mTvRealMomey.setText(activity.djqChargeMoney + "元");

            activity.mTvDiscount.setText("");

        } else if (((ChannelMessage) ChargeActivity.charge_channels.get(position)).channelId == 1) {
            activity.propname.setText(activity.productname);
            // Id 1 shows both amounts times 10 with a 平台币 suffix. For example, cost_price 6.0 and
            // charge_money 4.8 show 60.0 and 48.0; the second value goes through df first to round
            // away floating-point noise.
            activity.tvprice.setText(activity.cost_price * 10 + "平台币");

            activity.mTvRealMomey.setText(Double.valueOf(activity.df.format(activity.charge_money * 10)) + "平台币");

            // A discount of 1 shows no label, and 0.8 shows "(8.0折)".
            if (activity.discount * 10 == 10.0) {
                activity.mTvDiscount.setText("");
            } else {
                activity.mTvDiscount.setText("(" + activity.discount * 10 + "折)");
            }
        } else {
            activity.propname.setText(activity.productname);
            activity.tvprice.setText(activity.cost_price + "元");

            activity.mTvRealMomey.setText(activity.charge_money + "元");

            if (activity.discount * 10 == 10.0) {
                activity.mTvDiscount.setText("");
            } else {
                activity.mTvDiscount.setText("(" + activity.discount * 10 + "折)");
            }
        }
        // The id equals the position, as set by ChannelAdapter.getItemId. In landscape, rows 0 and
        // 5 switch to ADJUST_NOTHING and other rows keep the current mode. In portrait, row 5 gets
        // ADJUST_NOTHING and every other row gets ADJUST_RESIZE.
        if (id >= 0) {
            int newItem = (int) id;
            if (!activity.isPortrait) {
                if (newItem == 5 || newItem == 0) {
                    activity.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                }
            } else {
                int softInputMode = (newItem == 5) ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                        : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
                activity.getWindow().setSoftInputMode(softInputMode);
            }
        }
    }
}
