/*
 * Streams an HTTP response body into a local file on a new thread and reports each stage to a
 * DownloadListener from that thread. The stages run in a fixed order: onPreDownload, then onStart,
 * then onProgress once per chunk, then onComplete. If anything in between throws, onFail is called
 * instead and onComplete is skipped.
 */
package onecity.ocecar.com.onecity_ecar.util.downloadutil;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file on a background thread; the listener hears each step on that thread.
 */
public class DownLoadUtil {

    /**
     * The target path is opened with FileOutputStream, which replaces any file already there. Its
     * parent folder has to exist beforehand.
     */
    public void download(Context context, final String url, final String path, final DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                boolean done = false;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    conn.connect();
                    // Any status outside 200..299 (for example 404 gives 4) is turned into an
                    // IOException, so it ends in onFail.
                    if (conn.getResponseCode() / 100 != 2) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    listener.onPreDownload(conn);
                    // HttpURLConnection reports -1 here when the server sends no length.
                    listener.onStart(conn.getContentLengthLong());
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                        byte[] buf = new byte[8192];
                        long total = 0;
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            total += n;
                            // Reports the running total of bytes written, not the size of the last
                            // chunk.
                            listener.onProgress(total);
                        }
                    }
                    done = true;
                } catch (Exception e) {
                    listener.onFail();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // onComplete runs outside the try, after disconnect, so an exception it throws is
                // not turned into onFail.
                if (done) {
                    listener.onComplete();
                }
            }
        }).start();
    }
}
