/*
 * No-op base listener. DownLoadUtil fires only onPreDownload, onStart, onProgress, onComplete and
 * onFail of these hooks.
 */
package onecity.ocecar.com.onecity_ecar.util.downloadutil;

import java.net.HttpURLConnection;

/**
 * IDownloadListener with empty methods: override only the events you need.
 */
public class DownloadListener implements IDownloadListener {
    /**
     * All hooks run on the download thread, so UI work done in an override has to be posted to the
     * main thread.
     */
    @Override public void onPreDownload(HttpURLConnection connection) { }
    @Override public void onStart(long maxSize) { }
    @Override public void onProgress(long size) { }
    @Override public void onComplete() { }
    @Override public void onFail() { }
    @Override public void onResume(long maxSize) { }
    @Override public void onStop(long resumePos) { }
    @Override public void onCancel() { }
    @Override public void onChildResume(long resumePosition) { }
    @Override public void onChildComplete(long finished) { }
}
