/*
 * Builds the messages tab view and fills its single text view from the notice board endpoint. The
 * request body carries the game id, agent id and username from WancmsSDKAppService's static state
 * under the keys c, b and z, so a user must be set before the tab is created. The view is returned
 * at once, and the notice replaces its text when the request completes on the main thread.
 */
package com.sdk.aiqu.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.util.WancmsSDKAppService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages tab of the float window: the player's notice from the server, or a word that there is
 * none.
 */
public class MessageFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // ctx and contentView are inherited fields; ctx is set first because every resource lookup
        // below needs it.
        ctx = getActivity();
        contentView = inflater.inflate(MResource.getIdByName(ctx, "layout", "aiqu_fragment_message"), container, false);
        final TextView content = contentView.findViewById(MResource.getIdByName(ctx, "id", "tv_content"));
        new AsyncTask<Void, Void, ResultCode>() {
            @Override
            protected ResultCode doInBackground(Void... voids) {
                JSONObject object = new JSONObject();
                try {
                    object.put("c", WancmsSDKAppService.gameid);
                    object.put("b", WancmsSDKAppService.agentid);
                    object.put("z", WancmsSDKAppService.userinfo.username);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return GetDataImpl.getInstance(ctx).getNoticeBoard(object.toString());
            }

            @Override
            protected void onPostExecute(ResultCode resultCode) {
                // The fallback stays when code isn't 1 or when data has no string content; for
                // example, data "" fails to parse and the fallback is shown.
                String text = "暂无消息";
                if (resultCode.code == 1) {
                    try {
                        text = new JSONObject(resultCode.data).getString("content");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                content.setText(text);
            }
        }.execute();
        return contentView;
    }
}
