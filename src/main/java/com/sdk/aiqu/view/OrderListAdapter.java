/*
 * Turns one tab's orders into rows for ChargeRecordView. It copies the controller's orders and
 * lastTabType when it is created and on each notifyDataSetChanged. getView reuses recycled rows
 * through an OrderViewHolder kept in the row's tag, so each row's text views are looked up only
 * once. The status column comes from the tab kind, not from the order.
 */
package com.sdk.aiqu.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sdk.aiqu.domain.Order;
import com.sdk.aiqu.util.MResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one tab's orders. It shows its own copy of the shared list and its kind, taken on the
 * UI thread when it is created and when it is notified, since the shared list is refilled in the
 * background for whichever tab loads next.
 */
class OrderListAdapter extends BaseAdapter {
    final ChargeRecordView controller;
    private List<Order> orders;
    private String tabType;

    OrderListAdapter(ChargeRecordView controller) {
        this.controller = controller;
        takeOrders();
    }

    private void takeOrders() {
        // A null shared list gives an empty adapter. Later refills of the shared list don't change
        // these rows until the next notify.
        orders = controller.orders == null ? new ArrayList<Order>() : new ArrayList<>(controller.orders);
        tabType = controller.lastTabType;
    }

    @Override
    public void notifyDataSetChanged() {
        // The copy is taken before the base notify, so the list reads counts and rows from the new
        // data.
        takeOrders();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names a different order after a reload.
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
            // A recycled row already carries the holder set when it was inflated.
            holder = (OrderViewHolder) convertView.getTag();
        }
        Order order = orders.get(position);
        holder.orderIdView.setText(order.orderid);
        holder.payTypeView.setText(order.paytype);
        // The amount is shown as text with the yuan sign appended.
        holder.amountView.setText(order.amount + "元");
        holder.timeView.setText(order.create_time);
        // Kind "1" shows paid and "0" shows waiting; any other kind, including "2" or an empty
        // one, shows failed.
        holder.statusView.setText(ChargeRecordView.TAB_FIRST.equals(tabType) ? "充值成功"
                : ChargeRecordView.TAB_SECOND.equals(tabType) ? "等待支付" : "充值失败");
        return convertView;
    }
}
