/*
 * Handles the OK button of the update dialog: it hands the dialog's progress bar, text view and
 * the dialog itself to the activity, then binds DownloadService with the download address from the
 * version response.
 */
package com.sdk.aiqu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdk.aiqu.util.DialogUtil;
import com.sdk.aiqu.util.DownloadService;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateDialogCallback implements DialogUtil.UpdateBack {
    final VersionCheckTask task;
    final JSONObject jsonObject;

    UpdateDialogCallback(VersionCheckTask checktask, JSONObject json) {
        this.task = checktask;
        this.jsonObject = json;
    }

    @Override
    public void onOkClick(ProgressBar progressBar, Dialog dialog, TextView progressTextView) {
        //后台下载apk
        task.activity.downloadProgressTv = progressTextView;
        // These must be set before binding, because DownloadProgressListener writes to them as
        // soon as progress arrives.
        task.activity.mProgressBar = progressBar;
        task.activity.updateDialog = dialog;
        try {
            Intent downloadIntent = new Intent(task.activity, DownloadService.class);
            downloadIntent.putExtra("download_url", jsonObject.getString("download_url"));
            // isBindService records whether binding started, and DownloadProgressListener unbinds
            // only while it is true. A missing download_url throws before binding, leaving the
            // dialog open and the buttons without handlers.
            task.activity.isBindService = task.activity.bindService(downloadIntent, task.activity.conn, Context.BIND_AUTO_CREATE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
