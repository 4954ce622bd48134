/*
 * Click handler for NoticeDialogFragment that resolves view ids by name at runtime through
 * MResource. It calls the fragment callback's doCancel for both the "dialog_xx" view and the
 * "dialog_btn_enter" button.
 */
package com.sdk.aiqu.view;

import android.view.View;

import com.sdk.aiqu.util.MResource;

class DialogCancelListener implements View.OnClickListener {
   

	final NoticeDialogFragment fragment;
	DialogCancelListener(NoticeDialogFragment fragment) {
	
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == MResource.getIdByName(fragment.context, "id", "dialog_xx")) {
			fragment.callback.doCancel();
		}

		if (id == MResource.getIdByName(fragment.context, "id", "dialog_btn_enter")) {
				fragment.callback.doCancel();
		}
		
		
	}

}
