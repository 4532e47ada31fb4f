// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// progress of a download. Every method is called on the main thread.
package ir.lormedor.downloadmanagerplus;

public interface DownloadListener {
    /** Running: bytes are arriving. */
    void a(int percent, int downloadedBytes, int totalBytes, float speedInBPerMS, DownloadItem item);

    /** Finished: the whole file is in place. */
    void b(int totalBytes, DownloadItem item);

    /** Canceled through Downloader.g(id); the partial file is removed. */
    void c(int percent, int downloadedBytes, DownloadItem item);

    /** Paused (not produced by this stand-in, which never pauses on its own). */
    void d(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item);

    /** Queued: the request is accepted and waits for its connection. */
    void e(int percent, int downloadedBytes, int totalBytes, DownloadItem item);

    /** Failed: the partial file is removed. */
    void f(int percent, DownloadReason reason, int downloadedBytes, int totalBytes, DownloadItem item);
}
