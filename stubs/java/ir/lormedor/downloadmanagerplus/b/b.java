// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// the state of one download, as the app's callers switch on it.
package ir.lormedor.downloadmanagerplus.b;

public enum b {
    PENDING,
    RUNNING,
    PAUSED,
    CANCELED,
    FAILED,
    SUCCESSFUL,
    NONE
}
