/*
 * Builds the SDK's dialogs from named layouts and the MyDialog style through MResource, using two
 * private helpers: one inflates a layout into a dialog, the other finds a child by id name. Only
 * the progress dialog is tracked, in one static field, so showing a new one first dismisses the
 * old one. The prompt, update and image dialogs are not kept, and they close from their own
 * buttons. Button results go back to callers through the two interfaces.
 */
package com.sdk.aiqu.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The SDK's dialogs: one progress dialog at a time, the prompt, the update and the picture dialog.
 */
public class DialogUtil {
    /**
     * The progress dialog now shown, or null; showDialog replaces it and dismissDialog clears it.
     * Being static, it holds its Context until it is cleared.
     */
    private static Dialog progressDialog;

    public interface ICallBack {
        void onCancel();

        void onOkClick();
    }

    public interface UpdateBack {
        /**
         * Receives the progress bar, the dialog and its percentage text, so the caller can update
         * them and must dismiss the dialog itself, since it can't be cancelled.
         */
        void onOkClick(ProgressBar progressBar, Dialog dialog, TextView progressTextView);
    }

    public static void showDialog(Context context, String msg) {
        // Closing the previous dialog first keeps the field pointing at a single dialog; without
        // it, an old dialog would stay on screen with no reference left to dismiss it.
        dismissDialog();
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // It can't be cancelled, so only dismissDialog or a later showDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
        progressDialog = dialog;
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    public static void dismissDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog is already hidden, so isShowing answers
            // false and a second dismiss does nothing.
            progressDialog = null;
        }
    }

    private static Dialog dialog(Context context, String layout) {
        Dialog dialog = new Dialog(context, MResource.getIdByName(context, "style", "MyDialog"));
        dialog.setContentView(MResource.getIdByName(context, "layout", layout));
        return dialog;
    }

    private static <T extends View> T find(Context context, Dialog dialog, String id) {
        // The generic return lets callers assign the result to Button or ProgressBar without a
        // cast; a name whose view has another type fails with ClassCastException at the
        // assignment.
        return dialog.findViewById(MResource.getIdByName(context, "id", id));
    }

    /**
     * A prompt with a title, a text and an OK button; the cancel button shows only with showCancel.
     * Each button closes the dialog, then calls its callback.
     */
    public static void popupWarmPromptDialog(Context context, boolean cancelable, boolean showCancel, String title,
                                             String content, String okText, String cancelText, final ICallBack callBack) {
        final Dialog dialog = dialog(context, "aiqu_dialog_tips");
        // One flag governs both back press and touch outside, so a prompt that can't be cancelled
        // closes only through its buttons.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        ((TextView) find(context, dialog, "tv_title")).setText(title);
        ((TextView) find(context, dialog, "tv_content")).setText(content);
        Button ok = find(context, dialog, "dialog_determine");
        ok.setText(okText);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs, so the callback already sees it
                // gone.
                dialog.dismiss();
                callBack.onOkClick();
            }
        });
        Button cancel = find(context, dialog, "dialog_cancel");
        cancel.setText(cancelText);
        // GONE hides the cancel button and also removes its layout space.
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callBack.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * The update dialog: it shows the server's text and can't be closed; its button makes way for the
     * download's progress bar and percentage, and hands them to the callback.
     */
    public static void updateDialog(Context context, String text, final UpdateBack updateBack) {
        final Dialog dialog = dialog(context, "aiqu_dialog_update");
        // Neither back press nor touch outside closes it; only the callback can, by dismissing the
        // dialog it is handed.
        dialog.setCancelable(false);
        ((TextView) find(context, dialog, "dialog_update_content")).setText(text);
        final View progressLayout = find(context, dialog, "rl_progress");
        final ProgressBar progressBar = find(context, dialog, "progress_download");
        final TextView progressText = find(context, dialog, "tv_progress");
        final Button download = find(context, dialog, "dialog_update_download");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden and the progress area shown before the callback runs, so a
                // second tap can't start another download.
                download.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                updateBack.onOkClick(progressBar, dialog, progressText);
            }
        });
        dialog.show();
    }

    /** Shows the picture at url; a tap on it closes the dialog. */
    public static void popupImgDialog(Context context, String url) {
        final Dialog dialog = dialog(context, "aiqu_dialog_img");
        ImageView image = find(context, dialog, "wancms_dialog_img");
        // Glide loads in the background and fills the image when the picture is ready, so the
        // dialog may show empty until then.
        Glide.with(context).load(url).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
