/*
 * Watches one tab's order list and asks for the next page when scrolling stops at the end.
 * onScroll stores the last visible row index in controller. When the list goes idle,
 * onScrollStateChanged compares that index with the adapter count and calls loadOrders, unless a
 * query is running or noMoreData is set.
 */
package com.sdk.aiqu.view;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

class OrderScrollListener implements AbsListView.OnScrollListener {
		
		final ChargeRecordView controller;
		private String tabType;
		private MyNoFocusListView listView;
		private View footerView;
		private OrderListAdapter adapter;
		
		public OrderScrollListener(ChargeRecordView controller,String type,MyNoFocusListView listView, View footer, OrderListAdapter adapter) {
			this.controller = controller;
			footerView = footer;
			tabType = type;
			this.listView = listView;
			this.adapter = adapter;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			controller.visibleItemCount = visibleItemCount;
			// With firstVisibleItem 3 and 6 visible rows, lastVisibleItem is 3 + 6 - 1 = 8.
			controller.lastVisibleItem = controller.visibleItemCount + firstVisibleItem - 1;
		}

		@Override
		public void onScrollStateChanged(AbsListView view,
				int scrollState) {
			// With 8 rows loading starts when lastVisibleItem is 8, the footer's position.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& controller.lastVisibleItem == adapter.getCount()) {
				// An idle scroll during a running query is ignored silently; only end of data
				// shows the toast.
				if (!controller.noMoreData&&!controller.querying) {	
					controller.loadOrders(tabType, listView, footerView);
				}else{
					if(controller.noMoreData){
						Toast.makeText(controller.context, "获取不到更多订单信息了！", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		}
	}
