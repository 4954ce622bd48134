/*
 * Base for views that handle their own clicks, holding the inflater and root view for subclasses.
 */
package com.sdk.aiqu.view;

import android.view.LayoutInflater;
import android.view.View;

public abstract class BaseView implements View.OnClickListener {
	protected LayoutInflater inflater;
	protected View rootView;

}
