// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// one download as the downloader tracks it, handed to every listener call.
package ir.lormedor.downloadmanagerplus.d;

import ir.lormedor.downloadmanagerplus.b.b;

public class a {
    public final String id;
    public final String url;
    public final String title;
    public final String filePath;
    public volatile b status = b.NONE;
    public volatile int percent;
    public volatile int downloadedBytes;
    public volatile int totalBytes;
    /** Set by a cancel; the worker stops at its next read. */
    public volatile boolean cancelRequested;

    public a(String id, String url, String title, String filePath) {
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
