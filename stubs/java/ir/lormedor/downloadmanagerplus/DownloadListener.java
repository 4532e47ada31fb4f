// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// progress of a download. Every method is called on the main thread.
package ir.lormedor.downloadmanagerplus;

public interface DownloadListener {
    /** Running: bytes are arriving. */
    void onProgress(int percent, int downloadedBytes, int totalBytes, float speedInBPerMS, DownloadItem item);

    /** Finished: the whole file is in place. */
    void onComplete(int totalBytes, DownloadItem item);

    /** Canceled through Downloader.cancel(id); the partial file is removed. */
    void onCancel(int percent, int downloadedBytes, DownloadItem item);

    /** Paused (not produced by this stand-in, which never pauses on its own). */
    void onPause(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item);

    /** Queued: the request is accepted and waits for its connection. */
    void onPending(int percent, int downloadedBytes, int totalBytes, DownloadItem item);

    /** Failed: the partial file is removed. */
    void onFail(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item);
}
