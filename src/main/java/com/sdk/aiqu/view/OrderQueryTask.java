/*
 * Loads one page of the logged-in user's orders for a ChargeRecordView tab in the background, then
 * updates that tab's list. doInBackground sets querying and fetches the page at
 * controller.pageIndex. It appends each entry as an Order to the shared controller.orders list,
 * flags noMoreData on a short or empty page and advances pageIndex. onPostExecute records the tab
 * as lastTabType, dismisses the loading dialog and toggles the empty view. It then either builds
 * the tab's adapter and scroll listener or refreshes the existing adapter, and clears querying
 * last.
 */
package com.sdk.aiqu.view;

import android.os.AsyncTask;
import android.view.View;

import com.sdk.aiqu.domain.Order;
import com.sdk.aiqu.domain.ResultCode;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.GetDataImpl;
import com.sdk.aiqu.util.Logger;
import com.sdk.aiqu.util.WancmsSDKAppService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OrderQueryTask extends AsyncTask<String, Void, ResultCode>{
		
	final ChargeRecordView controller;

		final String tabType;
		final MyNoFocusListView listView; 
		
		OrderQueryTask(ChargeRecordView controller,String type,MyNoFocusListView listView) {
			
			this.controller=controller;
			tabType = type;
			this.listView = listView;
		}
		
		@Override
		protected ResultCode doInBackground(String... params) {
			ResultCode rc = null;
			try {
				// Setting querying before the request stops OrderScrollListener from starting a
				// second load while this one runs.
				controller.querying = true;
				String json = GetDataImpl.getInstance(controller.context).searchOrderByUsername(WancmsSDKAppService.userinfo.username,
						params[0],WancmsSDKAppService.appid, controller.pageIndex);
				Logger.msg(json);
				rc=new ResultCode();
				JSONObject jo = new JSONObject(json);
				try {
					rc.code = jo.isNull("code") ? 0 : jo.getInt("code");
					rc.msg = jo.isNull("msg") ? "" : jo.getString("msg");
					String data = jo.isNull("data") ? "" : jo.getString("data");
					if(controller.orders==null){
						controller.orders = new ArrayList<Order>();
					}else{
						// All tabs share one orders list. It is cleared when this tab differs from
						// the last one loaded, so switching tabs starts empty while further pages
						// on the same tab append.
						if (!controller.lastTabType.equals(tabType)) {
							controller.orders.clear();
						}
					}
					if("".equals(data)){
						controller.noMoreData=true;
					}else{						
						JSONArray orderArray = new JSONArray(data);
						// Pages hold up to 8 orders. A page of 5 marks the end, while a full page
						// of 8 leaves noMoreData false so the next scroll asks for more.
						if(orderArray.length()<8){
							//当前加载到的页面得数据小于8条说明已经到顶了
							controller.noMoreData=true;
						}	
						for (int i = 0; i < orderArray.length(); i++) {
							JSONObject orderJson = orderArray.getJSONObject(i);
							Order order = new Order();
							order.amount = orderJson.getString("b");
							order.create_time = orderJson.getString("d");
							order.orderid = orderJson.getString("z");
							order.paytype = orderJson.getString("c");
							controller.orders.add(order);
						}
					}
					
					Logger.msg("查询到orders的个数:"+controller.orders.size());
				} catch (JSONException e) {
					// A missing or malformed field replaces orders with an empty list, dropping
					// earlier pages. pageIndex is still advanced below.
					controller.orders = new ArrayList<Order>();
					e.printStackTrace();
				}
				controller.pageIndex++;
			} catch (Exception e) {
				e.printStackTrace();
				// A null result makes onPostExecute skip every list update.
				rc = null;
			}
			return rc;
		}

		@Override
		protected void onPostExecute(ResultCode result) {
			controller.lastTabType = tabType;
			try{
				DialogUtil.dismissDialog();
			}catch(Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(result);
			// Views update only for code 1, but querying is cleared below for every result.
			if(result!=null&&result.code==1){
				if (controller.orders.size() == 0) {
					controller.emptyView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					controller.emptyView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				controller.statusText.setText(controller.noMoreData?"数据加载完成":"数据加载中!");
				if (ChargeRecordView.TAB_FIRST.equals(tabType)) {
					// The adapter and scroll listener are built once per tab. Later pages only
					// notify the existing adapter, which reads the same orders list.
					if (controller.allAdapter == null) {
						controller.allAdapter = new OrderListAdapter(controller);
						listView.setAdapter(controller.allAdapter);
						OrderScrollListener orderScrollListener = 
								new OrderScrollListener(controller,tabType, listView, controller.allFooter, controller.allAdapter);
						listView.setOnScrollListener(orderScrollListener);
					} else {
						controller.allAdapter.notifyDataSetChanged();
					}
				} else if (ChargeRecordView.TAB_SECOND.equals(tabType)) {
					if (controller.secondAdapter == null) {
						controller.secondAdapter = new OrderListAdapter(controller);
						listView.setAdapter(controller.secondAdapter);
						OrderScrollListener orderScrollListener = new OrderScrollListener(
								controller,tabType, listView, controller.secondFooter, controller.secondAdapter);
						listView.setOnScrollListener(orderScrollListener);
					} else {
						controller.secondAdapter.notifyDataSetChanged();
					}
				} else if (ChargeRecordView.TAB_THIRD.equals(tabType)) {
					if (controller.thirdAdapter == null) {
						controller.thirdAdapter = new OrderListAdapter(controller);
						listView.setAdapter(controller.thirdAdapter);
						OrderScrollListener orderScrollListener = new OrderScrollListener(
								controller,tabType, listView, controller.thirdFooter, controller.thirdAdapter);
						listView.setOnScrollListener(orderScrollListener);
					} else {
						controller.thirdAdapter.notifyDataSetChanged();
					}
				}
			}
		
			controller.querying = false;
		}
		
	}
