/*
 * Holds the text views of one order row together with the OrderListAdapter it belongs to.
 */
package com.sdk.aiqu.view;

import android.widget.TextView;

class OrderViewHolder{
		TextView statusView;
		TextView orderIdView;
		TextView payTypeView;
		TextView amountView;
		TextView remarkView;
		TextView timeView;
		final OrderListAdapter adapter;
		OrderViewHolder(OrderListAdapter adapter){
			this.adapter = adapter;
		}

	}
