package com.sdk.aiqu.domain;

import java.util.List;

/**
 * A group of coupons in the coupon list: row 0 is its title (an empty title heads the coupons
 * that can't be used), the rows after it are its coupons.
 */
public class DeductionCategroyBean {
    private final String title;
    private final List<DeductionInfo> items;

    public DeductionCategroyBean(String title, List<DeductionInfo> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * Row 0 is the title. For example, 3 coupons give 4 rows, and rows 1 to 3 are items 0 to 2.
     */
    public int getItemCount() {
        return items.size() + 1;
    }

    public Object getItem(int position) {
        return position == 0 ? title : items.get(position - 1);
    }
}
