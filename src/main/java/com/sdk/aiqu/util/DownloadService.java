/*
 * A bound service whose transfer starts only when setOnProgressListener is called, so a client
 * binds first (onBind stores the URL) and then sets the listener. The download runs on a new
 * background thread, and each progress value is posted to a main-thread handler before the
 * listener is called. An IOException is only logged, and then the listener receives no final
 * value.
 */
package com.sdk.aiqu.util;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at the bind intent's "download_url" into the app's external "Download" folder
 * once a progress listener is set, and reports the share done (0 to 1) to it on the main thread.
 */
public class DownloadService extends Service {
    /**
     * Tied to the main looper, so progress callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String downloadUrl;
    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        downloadUrl = intent.getStringExtra("download_url");
        return new DownloadBinder();
    }

    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        // Each call starts a fresh thread, so a second call starts a second transfer into the same
        // file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (IOException e) {
                    Logger.msg("download failed: " + e);
                }
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        long total = conn.getContentLengthLong();
        // The name is the URL's last path segment; for example, …/pkg/game.apk is saved as
        // Download/game.apk.
        File file = new File(getExternalFilesDir("Download"), Uri.parse(downloadUrl).getLastPathSegment());
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // Values are sent only while the size is known and bytes remain (8192 of 81920
                // gives 0.1); the single 1 comes after the loop. With an unknown length (total
                // -1), only that final 1 arrives.
                if (total > 0 && done < total) {
                    report((float) done / total);
                }
            }
        } finally {
            conn.disconnect();
        }
        report(1);
    }

    private void report(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProgressListener.onProgress(progress);
            }
        });
    }
}
