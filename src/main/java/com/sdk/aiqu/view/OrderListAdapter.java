package com.sdk.aiqu.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.domain.Order;
import com.sdk.aiqu.util.MResource;

/**
 * The rows of the charge records' orders (the tab shown last).
 */
class OrderListAdapter extends BaseAdapter {
    final ChargeRecordView controller;

    OrderListAdapter(ChargeRecordView controller) {
        this.controller = controller;
    }

    @Override
    public int getCount() {
        return controller.orders == null ? 0 : controller.orders.size();
    }

    @Override
    public Object getItem(int position) {
        return controller.orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TextView text(View row, String id) {
        return row.findViewById(MResource.getIdByName(controller.context, "id", id));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderViewHolder holder;
        if (convertView == null) {
            convertView = controller.inflater.inflate(MResource.getIdByName(controller.context, "layout", "ttw_order_item"), null);
            holder = new OrderViewHolder(this);
            holder.orderIdView = text(convertView, "tv_order");
            holder.payTypeView = text(convertView, "tv_paytype");
            holder.amountView = text(convertView, "tv_money");
            holder.timeView = text(convertView, "tv_date");
            holder.statusView = text(convertView, "tv_state");
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }
        Order order = controller.orders.get(position);
        holder.orderIdView.setText(order.orderid);
        holder.payTypeView.setText(order.paytype);
        holder.amountView.setText(order.amount + "元");
        holder.timeView.setText(order.create_time);
        holder.statusView.setText(ChargeRecordView.TAB_FIRST.equals(controller.lastTabType) ? "充值成功"
                : ChargeRecordView.TAB_SECOND.equals(controller.lastTabType) ? "等待支付" : "充值失败");
        return convertView;
    }
}
