/*
 * Each call runs one apk download as an RxJava Observable. The subscribe body streams the HTTP
 * response to a file on the io scheduler and emits whole-number percentages. These are observed on
 * the main thread and passed, with the call's id, to the calling screen. Completion opens the
 * installer, and any failure shows the download-failed string. When context is not a BaseView,
 * nothing is reported, but the file is still written and installed.
 */
package com.brarolia.ttcj.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.brarolia.ttcj.R;
import com.brarolia.ttcj.view.base.BaseView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Downloads the new version's apk on the io thread into the app's download folder, reports the
 * percent done to the caller (a BaseView) through onProgress, and opens the installer when done.
 */
public class UpdateHelper {
    /**
     * A counter shared by all calls; each download takes the next value as its id, so the first
     * call in a process gets 1.
     */
    private static int lastDownloadId = 0;

    public static void download(final Context context, final String url) {
        final int downloadId = ++lastDownloadId;
        // Only a BaseView context receives progress and errors; for any other context the download
        // runs silently.
        final BaseView view = context instanceof BaseView ? (BaseView) context : null;
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The file is named after url's last path segment, so a url ending in /app.apk saves as
        // app.apk, and a later download with the same name writes over it.
        final File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Any status other than 200 throws before the file is opened, and that throw
                    // ends in the error consumer.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IllegalStateException("HTTP " + connection.getResponseCode());
                    }
                    // This is -1 when the server sends no length, and then every progress value
                    // below stays 0 until the final 100.
                    long total = connection.getContentLength();
                    apk.getParentFile().mkdirs();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int reported = -1;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // done is a long, so done * 100 cannot overflow; with total 200000 and
                            // done 8192, integer division gives 4.
                            int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // Percent only grows, so emitting on change sends at most 101 values
                            // rather than one per 8192-byte buffer.
                            if (progress != reported) {
                                reported = progress;
                                emitter.onNext(progress);
                            }
                        }
                    } finally {
                        // Closing in finally releases both streams even when a read or write
                        // throws, and the exception still reaches the error consumer.
                        out.close();
                        in.close();
                    }
                    // Sent even when the length was unknown and every earlier value was 0, so the
                    // view always sees the end.
                    emitter.onNext(100);
                    emitter.onComplete();
                } finally {
                    // Runs on success and on failure alike, after the streams are closed.
                    connection.disconnect();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer progress) {
                if (view != null) {
                    view.onProgress(progress, downloadId);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                if (view != null) {
                    view.onError(context.getString(R.string.update_download_fail));
                }
            }
        }, new Action() {
            @Override
            public void run() {
                // This runs on the main thread and only after onComplete, so the installer never
                // opens a partly written file.
                install(context, apk);
            }
        });
    }

    /** Hands the apk to the system installer through the app's FileProvider. */
    private static void install(Context context, File apk) {
        // The authority must match a FileProvider that the app declares, and a file outside that
        // provider's paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because context may not be an activity; the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
