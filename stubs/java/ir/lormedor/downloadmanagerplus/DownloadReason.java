// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// why a download stopped, handed to the listener with a failure.
package ir.lormedor.downloadmanagerplus;

public enum DownloadReason {
    /** The server answered with a status other than 2xx. */
    HTTP_ERROR,
    /** The connection could not be made or broke off. */
    NETWORK_ERROR,
    /** The destination file could not be created or written. */
    STORAGE_ERROR
}
