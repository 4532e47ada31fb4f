// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// the state of one download, as the app's callers switch on it.
package ir.lormedor.downloadmanagerplus;

public enum DownloadStatus {
    PENDING,
    RUNNING,
    PAUSED,
    CANCELED,
    FAILED,
    SUCCESSFUL,
    NONE
}
