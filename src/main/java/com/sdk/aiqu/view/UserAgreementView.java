package com.sdk.aiqu.view;

import android.content.Context;
import android.view.View;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;

/**
 * The user agreement from the server, laid out as the pay help.
 */
public class UserAgreementView extends ChargeHelpView {

    public UserAgreementView(Context context) {
        super(context, "用户协议");
    }

    /**
     * Called on ChargeHelpView's background thread. It fetches the agreement instead of the pay
     * help.
     */
    @Override
    ResultCode load(GetDataImpl data) {
        return data.getUserAgreement();
    }

    /**
     * The same as setClickListener: it sets the back button's listener.
     */
    public void setOnBackClickListener(View.OnClickListener listener) {
        setClickListener(listener);
    }
}
