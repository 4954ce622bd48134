/*
 * Receives the coupon whose row was clicked in a DeductionAdapter list.
 */
package com.sdk.aiqu.view;

import com.sdk.aiqu.domain.DeductionInfo;

public interface DeductionItemListener
{
    public void onItemClick(DeductionInfo info);
}
