/*
 * Drives the charge screen's in-game menu under Robolectric against a stub backend. One test seeds
 * paid and unpaid orders and opens the records page from the popup menu. It pages the paid list by
 * scrolling to its footer, switches between the status tabs and backs out twice. The other test
 * opens the help page and follows the rebate link, first without and then with the box app
 * installed. Helpers open the menu, count rows behind the footer wrapper, and fake the scroll that
 * asks for the next page.
 */
package com.sdk.aiqu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sdk.aiqu.SdkTestBase;
import com.sdk.aiqu.util.MResource;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import backendstub.BackendServer;

public class ChargeMenuTest extends SdkTestBase {

    /**
     * Position 0 opens the records page and position 1 the help page, and the popup must be closed
     * once the click is handled.
     */
    private void openMenu(ChargeActivity pay, int item) {
        tap(pay, "iv_ingame");
        ListView menu = pay.popupWindow.getContentView().findViewById(MResource.getIdByName(pay, "id", "lv_menu"));
        assertEquals("充值记录", menu.getAdapter().getItem(0));
        assertEquals("充值说明", menu.getAdapter().getItem(1));
        shadowOf(menu).performItemClick(item);
        assertFalse(pay.popupWindow.isShowing());
    }

    private static int orders(ListView list) {
        // Gives -1 while no adapter is set, so waitFor conditions stay false until the list is
        // bound; otherwise it counts rows of the wrapped adapter, leaving out the footer.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Scrolls the list to its footer as the player does, and lets it come to rest. */
    private static void scrollToFooter(ListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = orders(list);
        // Reports the footer as on screen, then goes idle as a real fling ends; with 8 rows this
        // is onScroll(list, 1, 8, 9).
        listener.onScroll(list, 1, count, count + 1);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void chargeRecordsPageThroughTabsAndGoBack() {
        BackendServer.Account account = server.addAccount("player01", "secret1");
        for (int i = 1; i <= 9; i++) {
            // Nine orders with status 1 and two with status 0, so the paid tab should end with 9
            // rows, the waiting tab with 2 and the failed tab with none.
            account.orders.add(BackendServer.obj("z", "A00" + i, "b", "6", "c", "平台币", "d", "2026-12-0" + i, "status", "1"));
            if (i <= 2) {
                account.orders.add(BackendServer.obj("z", "W00" + i, "b", "6", "c", "微信", "d", "2026-12-0" + i, "status", "0"));
            }
        }
        ChargeActivity pay = openPay("player01", 6);
        openMenu(pay, 0);
        ListView paid = view(pay, "lv_order_success");
        // The first page holds 8 of the 9 paid orders, newest first, so the footer still says more
        // is loading.
        waitFor(() -> orders(paid) == 8);
        TextView footer = (TextView) shadowOf(paid).getFooterViews().get(0);
        assertEquals("数据加载中!", footer.getText().toString());
        View row = paid.getAdapter().getView(0, null, paid);
        assertEquals("A009", ((TextView) row.findViewById(MResource.getIdByName(pay, "id", "tv_order"))).getText().toString());

        scrollToFooter(paid);
        waitFor(() -> orders(paid) == 9);
        assertEquals("数据加载完成", footer.getText().toString());
        scrollToFooter(paid);
        // Once every order is shown, a further scroll only brings a toast.
        assertEquals("获取不到更多订单信息了！", ShadowToast.getTextOfLatestToast());

        tap(pay, "tv_wait");
        waitFor(() -> orders(view(pay, "lv_order_wait")) == 2);
        assertEquals(9, orders(paid));
        paid.layout(0, 0, paid.getWidth(), paid.getHeight() + 1);
        tap(pay, "tv_fail");
        waitFor(() -> orders(view(pay, "lv_order_fail")) == 0);
        // An empty tab shows the ll_null placeholder; going back to the paid tab reloads its first
        // page of 8 and hides the placeholder again.
        assertEquals(View.VISIBLE, view(pay, "ll_null").getVisibility());
        tap(pay, "tv_success");
        waitFor(() -> orders(paid) == 8);
        assertEquals(View.GONE, view(pay, "ll_null").getVisibility());

        // The first back leaves the records for the pay form and keeps the screen alive; the
        // second back closes it.
        tap(pay, "iv_back");
        assertTrue(view(pay, "btn_pay").isShown());
        assertFalse(pay.isFinishing());
        tap(pay, "iv_back");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void chargeHelpAndRebateLink() {
        server.addAccount("player01", "secret1");
        ChargeActivity pay = openPay("player01", 6);
        openMenu(pay, 1);
        TextView help = view(pay, "tv_content");
        waitFor(() -> help.getText().toString().startsWith("充值说明："));
        tap(pay, "iv_back");
        assertTrue(view(pay, "btn_pay").isShown());

        tap(pay, "charge_text_fanli");
        assertEquals("https://www.gamebox.example/app?channel=default", shadowOf(app).getNextStartedActivity().getDataString());
        install("com.box.aiqu");
        tap(pay, "charge_text_fanli");
        Intent box = shadowOf(app).getNextStartedActivity();
        assertEquals("com.box.aiqu", box.getComponent().getPackageName());
    }
}
