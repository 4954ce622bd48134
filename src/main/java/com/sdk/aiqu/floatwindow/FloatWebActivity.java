/*
 * Shows three fragment pages in a ViewPager with one text tab per page, tabs and pages matched by
 * index. markTab colors the tabs after the current page, whether the page changed by a swipe or by
 * a tab tap. Any other registered click, which here is only the back icon, closes the screen.
 */
package com.sdk.aiqu.floatwindow;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.sdk.aiqu.ui.BaseActivity;
import com.sdk.aiqu.ui.MessageFragment;
import com.sdk.aiqu.ui.ServiceFragment;
import com.sdk.aiqu.ui.UserCenterFragment;
import com.sdk.aiqu.util.MResource;

/**
 * The float window's screen: the user center, customer service and messages pages, one tab each.
 */
public class FloatWebActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager viewPager;
    /**
     * The tabs array takes its size from pages, so a fourth page needs a view named tv_tab4 in the
     * layout.
     */
    private final Fragment[] pages = {new UserCenterFragment(), new ServiceFragment(), new MessageFragment()};
    private final TextView[] tabs = new TextView[pages.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "wancms_sdk_float_web"));
        viewPager = findViewById(MResource.getIdByName(this, "id", "viewPager"));
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            // Index i maps to the id named tv_tab(i+1); for example, page 0 goes with tv_tab1.
            tabs[i] = findViewById(MResource.getIdByName(this, "id", "tv_tab" + (i + 1)));
            tabs[i].setOnClickListener(this);
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A tab tap reaches here too, because setCurrentItem on a new position fires
                // onPageSelected.
                markTab(position);
            }
        });
        // The first page is not announced through onPageSelected, so tab 0 is marked here by hand.
        markTab(0);
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(this);
    }

    private void markTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            // The tab at position becomes orange; every other tab becomes gray_text.
            tabs[i].setTextColor(getResources().getColor(
                    MResource.getIdByName(this, "color", i == position ? "orange" : "gray_text")));
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are matched by identity. A view that is not one of them falls through to finish.
        for (int i = 0; i < tabs.length; i++) {
            if (v == tabs[i]) {
                viewPager.setCurrentItem(i);
                return;
            }
        }
        finish();
    }
}
