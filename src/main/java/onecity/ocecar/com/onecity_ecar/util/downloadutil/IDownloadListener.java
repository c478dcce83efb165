/*
 * Declares download lifecycle callbacks: a pre-download hook taking the HttpURLConnection, start
 * or resume with a maximum size, progress, stop with a resume position, cancel, failure,
 * completion and child events.
 */
package onecity.ocecar.com.onecity_ecar.util.downloadutil;

import java.net.HttpURLConnection;

public interface IDownloadListener {
    void onPreDownload(HttpURLConnection connection);

    void onStart(long maxSize);

    void onProgress(long size);

    void onComplete();

    void onFail();

    void onResume(long maxSize);

    void onStop(long resumePos);

    void onCancel();

    void onChildResume(long resumePosition);

    void onChildComplete(long finished);
}
