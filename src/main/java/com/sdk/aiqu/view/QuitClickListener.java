/*
 * Quit button handler for TimeoutDialog that closes the dialog, then ends the whole process with
 * System.exit(0).
 */
package com.sdk.aiqu.view;

import android.view.View;

class QuitClickListener implements View.OnClickListener {

	final TimeoutDialog dialog;

	QuitClickListener(TimeoutDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		System.exit(0);

	}


}
