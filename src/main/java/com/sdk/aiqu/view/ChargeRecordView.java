/*
 * Each tab click or page swipe goes through showTab, which recolors the tabs, resets paging and
 * calls loadOrders for that page. loadOrders shows a loading dialog and hands this view, the kind
 * and the list to an OrderQueryTask. The package-visible fields hold the state kept across loads;
 * OrderListAdapter reads orders, lastTabType, context and inflater from here.
 */
package com.sdk.aiqu.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdk.aiqu.domain.Order;
import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.MResource;

import java.util.Arrays;
import java.util.List;

/**
 * The account's charge records: one tab per order kind (paid, waiting, failed) over a pager of
 * lists, loaded 8 at a time and more when the list is scrolled to its footer.
 */
public class ChargeRecordView extends BaseView {
    /**
     * Tab kinds as sent to the query: the first tab (tv_success) is "1", the second (tv_wait) "0"
     * and the third (tv_fail) "2". OrderListAdapter maps them back to status text.
     */
    public static final String TAB_FIRST = "1";
    public static final String TAB_SECOND = "0";
    public static final String TAB_THIRD = "2";
    /**
     * Indexed by tab and pager position, so TABS[i], tabs[i], lists[i] and footers[i] all belong
     * to the same page.
     */
    private static final String[] TABS = {TAB_FIRST, TAB_SECOND, TAB_THIRD};

    Context context;
    /**
     * Page numbers start at 1, and showTab resets the number to 1 before each tab's first load.
     */
    int pageIndex = 1;
    List<Order> orders;
    String lastTabType = "";
    boolean noMoreData;
    boolean querying;
    int visibleItemCount;
    int lastVisibleItem;
    View emptyView;
    TextView statusText;
    /**
     * One adapter and one footer per tab, in tab order.
     */
    OrderListAdapter allAdapter, secondAdapter, thirdAdapter;
    View allFooter, secondFooter, thirdFooter;
    private final TextView[] tabs = new TextView[3];
    private final MyNoFocusListView[] lists = new MyNoFocusListView[3];
    private final View[] footers;
    private final ViewPager viewPager;

    public ChargeRecordView(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(MResource.getIdByName(context, "layout", "ttw_order_account"), null);
        String[] tabIds = {"tv_success", "tv_wait", "tv_fail"};
        String[] listIds = {"lv_order_success", "lv_order_wait", "lv_order_fail"};
        // tabIds and listIds must stay in the TABS order, or a tab would load another kind's
        // orders.
        for (int i = 0; i < 3; i++) {
            tabs[i] = rootView.findViewById(MResource.getIdByName(context, "id", tabIds[i]));
            tabs[i].setOnClickListener(this);
            lists[i] = rootView.findViewById(MResource.getIdByName(context, "id", listIds[i]));
        }
        allFooter = footer(lists[0]);
        secondFooter = footer(lists[1]);
        thirdFooter = footer(lists[2]);
        footers = new View[]{allFooter, secondFooter, thirdFooter};
        emptyView = rootView.findViewById(MResource.getIdByName(context, "id", "ll_null"));
        viewPager = rootView.findViewById(MResource.getIdByName(context, "id", "viewPager"));
        // The pages are the three lists in tab order, so a page position is also a tab index.
        viewPager.setAdapter(new ViewPagerAdapter(this, Arrays.asList(lists)));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        // ViewPager does not report its initial page, so the first tab is loaded here.
        showTab(0);
    }

    private View footer(MyNoFocusListView listView) {
        TextView footer = new TextView(context);
        footer.setPadding(0, 20, 0, 20);
        footer.setGravity(android.view.Gravity.CENTER);
        // The footer is added as not selectable, so tapping the status line does nothing.
        listView.addFooterView(footer, null, false);
        return footer;
    }

    /** Marks the tab and loads its first page. */
    private void showTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(context.getResources().getColor(
                    MResource.getIdByName(context, "color", i == position ? "orange" : "gray_text")));
        }
        // Each tab starts again from its first page, and the previous tab's end-of-data flag must
        // not stop this load.
        pageIndex = 1;
        noMoreData = false;
        loadOrders(TABS[position], lists[position], footers[position]);
    }

    /** Loads the next page of the kind's orders into listView; footer tells whether more follow. */
    void loadOrders(String tabType, MyNoFocusListView listView, View footer) {
        // The footer passed in becomes the status line for this load, replacing the previous tab's
        // footer.
        statusText = (TextView) footer;
        DialogUtil.showDialog(context, "正在加载...");
        new OrderQueryTask(this, tabType, listView).execute(tabType);
    }

    public View getContentView() {
        return rootView;
    }

    /** Listener of the back button (iv_back). */
    public void setClickListener(View.OnClickListener listener) {
        rootView.findViewById(MResource.getIdByName(context, "id", "iv_back")).setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        // indexOf maps the tapped tab to its page, and the page change then calls showTab. Tapping
        // the tab already shown leaves the page unchanged, so nothing is reloaded.
        viewPager.setCurrentItem(Arrays.asList(tabs).indexOf(v));
    }
}
