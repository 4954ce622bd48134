/*
 * Handles a tap in the toolbar popup menu. It reads the label at the tapped position from
 * ChargeActivity.menus and dismisses the popup. It then pushes either the charge record view or
 * the charge help view onto the activity's view stack, handing the shared toolbar listener to the
 * pushed view.
 */
package com.sdk.aiqu.ui;

import android.view.View;
import android.widget.AdapterView;

import com.sdk.aiqu.view.ChargeHelpView;
import com.sdk.aiqu.view.ChargeRecordView;

// 点击popupWindow后的点击事件

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final ChargeActivity activity;

    PopupItemClickListener(final ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // The position indexes menus, which ToolbarClickListener fills before the popup is shown.
        String menu_name = (String) activity.menus.get(position);
        activity.popupWindow.dismiss();

        // Any other label does nothing beyond closing the popup.
        if ("充值记录".equals(menu_name)) {
            ChargeRecordView recordView = new ChargeRecordView(activity);
            activity.pushView2Stack(recordView.getContentView());
            recordView.setClickListener(activity.onclick);
        }
        else if ("充值说明".equals(menu_name)) {
            ChargeHelpView helpView = new ChargeHelpView(activity);
            activity.pushView2Stack(helpView.getContentView());
            helpView.setClickListener(activity.onclick);
        }
    }
}
