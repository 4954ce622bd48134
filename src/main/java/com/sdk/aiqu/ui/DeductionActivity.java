/*
 * Splits the coupons from the deductionInfoList extra on av "1" and hands the non-empty groups to
 * DeductionAdapter. That makes zero, one or two groups, and the usable group comes first whenever
 * it exists. The close button finishes without setting a result, so the caller gets no
 * DEDUCTION_RESULT from it.
 */
package com.sdk.aiqu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.sdk.aiqu.domain.DeductionCategroyBean;
import com.sdk.aiqu.domain.DeductionInfo;
import com.sdk.aiqu.util.MResource;
import com.sdk.aiqu.view.DeductionAdapter;
import com.sdk.aiqu.view.DeductionItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons of the pay screen, usable ones first. Tapping a usable coupon returns its position and
 * its new select state (a selected one is unselected).
 */
public class DeductionActivity extends BaseActivity {
    /**
     * Used as the result code in place of RESULT_OK.
     */
    public static final int DEDUCTION_RESULT = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_fragment_deduction"));
        // Kept final so the click listener can look up positions in this same list; a missing
        // extra throws NullPointerException in the loop below.
        final List<DeductionInfo> coupons = (List<DeductionInfo>) getIntent().getSerializableExtra("deductionInfoList");
        List<DeductionInfo> usable = new ArrayList<>();
        List<DeductionInfo> unusable = new ArrayList<>();
        // Each group keeps the coupons' order from the extra.
        for (DeductionInfo coupon : coupons) {
            ("1".equals(coupon.getAv()) ? usable : unusable).add(coupon);
        }
        List<DeductionCategroyBean> categories = new ArrayList<>();
        if (!usable.isEmpty()) {
            categories.add(new DeductionCategroyBean("可用抵用券", usable));
        }
        if (!unusable.isEmpty()) {
            // Its empty title is what marks the group of coupons that can't be used.
            categories.add(new DeductionCategroyBean("", unusable));
        }
        DeductionAdapter adapter = new DeductionAdapter(this, categories);
        adapter.setItemClickListener(new DeductionItemListener() {
            @Override
            public void onItemClick(DeductionInfo info) {
                // Taps on unusable coupons are ignored, and the screen stays open.
                if (!"1".equals(info.getAv())) {
                    return;
                }
                Intent data = new Intent();
                // indexOf uses equals, which DeductionInfo does not override, so this is the
                // tapped object's place in the extra's list. For example, coupons [unusable,
                // usable] give position 1, even though the usable coupon shows first.
                data.putExtra("position", coupons.indexOf(info));
                // The flipped flag: a coupon that was selected sends false.
                data.putExtra("isSelect", !info.isSelect());
                setResult(DEDUCTION_RESULT, data);
                finish();
            }
        });
        ListView listView = findViewById(MResource.getIdByName(this, "id", "fragment_deduction_listview"));
        listView.setAdapter(adapter);
        findViewById(MResource.getIdByName(this, "id", "deduction_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
