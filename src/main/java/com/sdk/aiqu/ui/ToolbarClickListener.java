/*
 * Handles the toolbar's back and menu buttons by comparing the clicked view's id with ids looked
 * up by name. Back restores sensor-driven orientation and pops the activity's view stack. The menu
 * button fills ChargeActivity.menus once and shows the popup under the button.
 */
package com.sdk.aiqu.ui;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.sdk.aiqu.util.MResource;

// toolbar的点击事件,主要是左右两个按钮的点击事件
class ToolbarClickListener implements View.OnClickListener {
    final ChargeActivity activity;

    ToolbarClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == MResource
                .getIdByName(activity, "id", "iv_back")) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            activity.popViewFromStack();
        } else if (v.getId() == MResource.getIdByName(activity, "id", "iv_ingame")) {

            // The size check stops repeat clicks from adding the two labels again.
            if (activity.menus.size() <= 0) {
                activity.menus.add("充值记录");
                activity.menus.add("充值说明");
            }
            activity.showPopupWindow(v);

        }
    }
}
