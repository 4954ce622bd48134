package com.sdk.aiqu.view;

import android.view.View;

class QuitClickListener implements View.OnClickListener {

	final TimeoutDialog holder;

	QuitClickListener(TimeoutDialog d) {
		holder = d;
	}

	@Override
	public void onClick(View v) {
		holder.dismiss();
		// Stops the whole process, not just the dialog; anything not yet saved is lost.
		System.exit(0);

	}


}
