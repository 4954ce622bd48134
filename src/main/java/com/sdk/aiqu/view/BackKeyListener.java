package com.sdk.aiqu.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final NoticeDialogFragment fragment;

    BackKeyListener(NoticeDialogFragment fragment) {
        this.fragment = fragment;
    }

    // Swallows the back key so the dialog can't be dismissed with it
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true marks the event as handled, so the dialog's own cancel on back
                // never runs.
                return true;
            default:
                // Other keys return false so the dialog handles them normally.
                return false;
        }
    }
}
