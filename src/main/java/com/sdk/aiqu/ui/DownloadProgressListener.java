/*
 * Receives download progress from the download service and shows it on the update dialog. When the
 * download finishes, it unbinds the service, attaches the login screen's click handlers and closes
 * the dialog.
 */
package com.sdk.aiqu.ui;

import com.lidroid.xutils.util.LogUtils;
import com.sdk.aiqu.util.DownloadService;

class DownloadProgressListener implements DownloadService.OnProgressListener {
    final DownloadServiceConnection connection;

    DownloadProgressListener(DownloadServiceConnection downloadServiceConnection) {
        this.connection = downloadServiceConnection;
    }

    @Override
    public void onProgress(float progress) {
        LogUtils.i("下载进度：" + progress);
        // Progress is a fraction from 0 to 1, scaled to a whole percent by truncation; e.g. 0.456
        // becomes 45 and shows "45%".
        connection.activity.downloadProgressTv.setText((int) (progress * 100) + "%");
        connection.activity.mProgressBar.setProgress((int) (progress * 100));
        if (progress == 1) {
            // The isBindService check, cleared right after unbinding, lets the completion steps
            // run only once.
            if (connection.activity.isBindService) {
                connection.activity.unbindService(connection.activity.conn);
                connection.activity.isBindService = false;
                connection.activity.setClickEvents();
                connection.activity.updateDialog.dismiss();
            }
        }
    }
}
