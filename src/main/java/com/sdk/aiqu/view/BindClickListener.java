/*
 * Passes the typed name and ID number to the dialog's BindCallback when the confirm button is
 * clicked; clicks from any other view using this listener are ignored.
 */
package com.sdk.aiqu.view;

import android.view.View;

import com.sdk.aiqu.util.MResource;

class BindClickListener implements View.OnClickListener
{
    final IdentifyDialog dialog;

    BindClickListener(IdentifyDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        if(v.getId() == MResource.getIdByName(dialog.context, "id", "btn_in")){
            dialog.callback.doBind(this.dialog.name.getText().toString(),this.dialog.idNumber.getText().toString());
        }
    }

}
