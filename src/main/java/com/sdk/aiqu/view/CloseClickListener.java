/*
 * Dismisses the owning identity dialog on any click of the view it is attached to.
 */
package com.sdk.aiqu.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener
{
    final IdentifyDialog dialog;

    CloseClickListener(IdentifyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }

}
