/*
 * Downloads a URL with one shared OkHttpClient into update.apk in the activity's files directory,
 * reporting through OnDownloadCallBack. start() runs on the calling thread, while failed() and
 * success(file) run on OkHttp's callback thread, so UI work there must move to the main thread.
 * Every download writes the same file.
 */
package learning.com.learning.util;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version of the app into the app's files.
 */
public class UpdateUtils {
    /**
     * Static, so every instance shares one client with its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Activity activity;

    public interface OnDownloadCallBack {
        void start();

        void success(File file);

        void failed();
    }

    private UpdateUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateUtils getInstance(Activity activity) {
        return new UpdateUtils(activity);
    }

    /**
     * Calls start(), then, from the download's thread, success(file) or failed().
     */
    public void down2file(String url, final OnDownloadCallBack callBack) {
        callBack.start();
        // A fixed name: each download replaces the file left by the one before.
        final File file = new File(activity.getFilesDir(), "update.apk");
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.failed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the stream, the file and the response even when the
                // status check throws.
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) {
                        // A non-2xx status becomes an IOException so it takes the same failed()
                        // path as a read or write error.
                        throw new IOException("HTTP " + r.code());
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } catch (IOException e) {
                    callBack.failed();
                    return;
                }
                // Reached only after the try block has closed the output, so the file is fully
                // written when success gets it.
                callBack.success(file);
            }
        });
    }
}
