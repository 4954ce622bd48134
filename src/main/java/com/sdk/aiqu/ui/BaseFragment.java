package com.sdk.aiqu.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * A page of the float window: ctx is its activity and contentView its inflated layout, both set in
 * onCreateView.
 */
public class BaseFragment extends Fragment {
    /**
     * Both are null until a subclass sets them in onCreateView.
     */
    protected Context ctx;
    protected View contentView;
}
