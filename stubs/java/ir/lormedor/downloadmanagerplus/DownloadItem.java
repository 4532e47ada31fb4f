// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// one download as the downloader tracks it, handed to every listener call.
package ir.lormedor.downloadmanagerplus;

public class DownloadItem {
    public final String id;
    public final String url;
    public final String title;
    public final String filePath;
    public volatile DownloadStatus status = DownloadStatus.NONE;
    public volatile int percent;
    public volatile int downloadedBytes;
    public volatile int totalBytes;
    /** Set by a cancel; the worker stops at its next read. */
    public volatile boolean cancelRequested;

    public DownloadItem(String id, String url, String title, String filePath) {
        this.id = id;
        this.url = url;
        this.title = title;
        this.filePath = filePath;
    }

    @Override
    public String toString() {
        return "DownloadItem{id=" + id + ", status=" + status + ", percent=" + percent + ", file=" + filePath + "}";
    }
}
