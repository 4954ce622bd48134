/*
 * Supplies the account drop-down with one row per entry of the activity's userLoginInfos. It reads
 * that list directly, so changes made by the activity or the delete listener show after
 * notifyDataSetChanged. Each row shows the username and a delete button.
 */
package com.sdk.aiqu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.aiqu.domain.WancmsUserInfo;
import com.sdk.aiqu.util.MResource;

class PwAdapter extends BaseAdapter {

    final NormalLoginActivity activity;

    PwAdapter(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    public int getCount() {
        // Assumes userLoginInfos is non-null; userselect only creates this adapter after loading a
        // non-null list.
        return activity.userLoginInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.userLoginInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView,
                        ViewGroup container) {


        // Recycled rows are reused, and the listener below is replaced on every bind, so a
        // recycled delete button acts on its current position rather than the one it was created
        // for.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "wancms_pw_list_item"), null);
        }
        TextView tv_pwname = convertView.findViewById(MResource.getIdByName(activity, "id", "tv_username"));
        iv_delete = convertView.findViewById(MResource.getIdByName(activity, "id", "ib_delete"));
        iv_delete.setOnClickListener(new DeleteUserClickListener(this, position));
        tv_pwname.setText(((WancmsUserInfo) activity.userLoginInfos.get(position)).username);
        return convertView;
    }


    /**
     * Holds only the delete button of the most recently bound row; each getView overwrites it.
     */
    private ImageView iv_delete;
}
