/*
 * Builds a screen that fetches one text from the server and shows it; subclasses change only which
 * text load fetches. The constructor inflates the layout, sets the title and routes back-button
 * clicks to this view, then starts an AsyncTask. load runs on a background thread, and its result
 * is written into tv_content on the UI thread.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;

/**
 * The pay help from the server, under a title and a back button.
 */
public class ChargeHelpView extends BaseView {
    private View.OnClickListener clickListener;

    public ChargeHelpView(Context context) {
        this(context, "充值说明");
    }

    ChargeHelpView(final Context context, String title) {
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_user_agreement"), null);
        ((TextView) rootView.findViewById(MResource.getIdByName(context, "id", "tv_title"))).setText(title);
        rootView.findViewById(MResource.getIdByName(context, "id", "iv_back")).setOnClickListener(this);
        final TextView content = rootView.findViewById(MResource.getIdByName(context, "id", "tv_content"));
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                // load runs on the background thread, so an override must not touch views.
                return load(GetDataImpl.getInstance(context));
            }

            @Override
            protected void onPostExecute(ResultCode rc) {
                // Code 1 means success and shows the data; any other code shows the server's
                // message instead.
                content.setText(rc.code == 1 ? rc.data : rc.msg);
            }
        }.execute();
    }

    ResultCode load(GetDataImpl data) {
        return data.getChargeExplain();
    }

    public View getContentView() {
        return rootView;
    }

    /** Listener of the back button (iv_back). */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before a listener is set is dropped.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
