/*
 * Lists the pay screen's menu entries by reading activity.menus on every call. A change to that
 * list shows after notifyDataSetChanged. Rows are reused through convertView, and
 * ttw_menu_list_item is inflated only when no row is passed in.
 */
package com.sdk.aiqu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.util.MResource;

// 充值界面右上角菜单
class ChargeMenuSelectAdapter extends BaseAdapter {
    final ChargeActivity activity;

    ChargeMenuSelectAdapter(ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.menus.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; no entry carries its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "ttw_menu_list_item"), null);
        }
        TextView name = convertView.findViewById(MResource.getIdByName(activity, "id", "tv_menuname"));
        // Each entry is cast to String, so an entry of another type throws ClassCastException
        // here.
        name.setText((String) activity.menus.get(position));
        return convertView;
    }
}
