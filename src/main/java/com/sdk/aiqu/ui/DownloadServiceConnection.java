/*
 * Links the activity to the bound download service: once connected, it gets the service object
 * from the binder and registers a progress listener that drives the activity's update dialog.
 */
package com.sdk.aiqu.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.sdk.aiqu.util.DownloadService;

class DownloadServiceConnection implements ServiceConnection {
    final NormalLoginActivity activity;

    DownloadServiceConnection(NormalLoginActivity normalLoginActivity) {
        this.activity = normalLoginActivity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast relies on the bound service returning a DownloadBinder from its bind call.
        DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) service;
        DownloadService downloadService = downloadBinder.getService();
        downloadService.setOnProgressListener(new DownloadProgressListener(this));
    }

    /**
     * Nothing is cleared on disconnect; the activity's isBindService flag is reset only by the
     * progress listener.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
