/*
 * Shows the app-update dialog and performs the download and install it offers. run() must execute
 * on the main thread, since it builds and shows the dialog. A tap on the button starts downloadApk
 * on a new thread, which streams the file to storage. That thread posts every progress change and
 * the final result back through mHandler, which is bound to the main looper, so the dialog's views
 * are only touched there. A successful download ends in installApk, which opens the package
 * installer with the saved file.
 */
package com.dalribex.dddz.android.service.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalribex.dddz.android.service.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posted to a main-thread Handler: shows the update dialog with the new version's content. A tap
 * on its button downloads the APK on a worker thread, showing the percentage on the button, and
 * then hands the file to the package installer. A forced update's dialog cannot be cancelled.
 */
public class UpdateManager implements Runnable {

    private final Context mContext;
    private final String mUpdContent;
    private final String mDownloadUrl;
    private final boolean mCancelable;
    /**
     * Bound to the main looper whatever thread built this object, so posts from the download
     * thread run where the views were made.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Dialog mDialog;
    private TextView mUpdateTv;

    public UpdateManager(Context context, String updContent, String downloadUrl, boolean cancelable) {
        mContext = context;
        mUpdContent = updContent;
        mDownloadUrl = downloadUrl;
        mCancelable = cancelable;
    }

    @Override
    public void run() {
        mDialog = new Dialog(mContext, R.style.CustomDialog);
        mDialog.setContentView(R.layout.dialog_update_version);
        TextView version_tv = (TextView) mDialog.findViewById(R.id.version_tv);
        TextView content_tv = (TextView) mDialog.findViewById(R.id.dialog_update_content);
        mUpdateTv = (TextView) mDialog.findViewById(R.id.update_tv);
        version_tv.setText(mContext.getString(R.string.dialog_update_title_value));
        content_tv.setText(mUpdContent);
        mUpdateTv.setText(mContext.getString(R.string.dialog_update_btn_value));
        mUpdateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the download ends, so a second tap starts no second download.
                mUpdateTv.setEnabled(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadApk();
                    }
                }).start();
            }
        });
        // With cancelable false, neither back nor a tap outside can close the dialog, so a forced
        // update leaves the user only the update button.
        mDialog.setCancelable(mCancelable);
        mDialog.show();
    }

    /**
     * Runs on the worker thread. The APK is saved as down_apk.apk in the file folder.
     */
    private void downloadApk() {
        // The same file name is used on every download, so a new download overwrites the previous
        // APK.
        final File apkFile = new File(Utils.getInstance().getMsgFileDir(), Constants.DOWN_APK + ".apk");
        boolean isDone = false;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(mDownloadUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            // Content-Length can be -1 when the server does not send it; the percentage below then
            // stays 0.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            // Creates the folder before the stream opens, since FileOutputStream fails when the
            // parent folder is missing.
            apkFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[4096];
                int count = 0;
                int lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    count += len;
                    // Multiplied as a long so large files cannot overflow: 30,000,000 bytes times
                    // 100 exceeds the int range. With length 2,000,000 and count 500,000 this
                    // gives 25.
                    int percent = length > 0 ? (int) (count * 100L / length) : 0;
                    // Posts only when the whole percentage changes, so even a large file causes at
                    // most 101 UI updates instead of one per 4096-byte read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        showProgress(percent);
                    }
                }
                // Set only after the loop reaches the end of the stream; an IOException from
                // connecting, reading or writing leaves it false.
                isDone = true;
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Copied to a final local so the posted Runnable can read it.
        final boolean isSucceed = isDone;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The button comes back either way: after a failure a tap tries again, and a
                // forced update stays in front if the installer is left.
                mUpdateTv.setText(mContext.getString(R.string.dialog_update_btn_value));
                mUpdateTv.setEnabled(true);
                if (isSucceed) {
                    if (mCancelable) {
                        mDialog.dismiss();
                    }
                    installApk(apkFile);
                }
            }
        });
    }

    private void showProgress(final int percent) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // down_apk_value is a format string that takes the percentage as its argument.
                mUpdateTv.setText(mContext.getString(R.string.down_apk_value, percent));
            }
        });
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type makes the system route the file to the package installer.
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // Needed because mContext may be a non-Activity context, which can only start an activity
        // in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
