// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// errors a delete reports to its ActionListener.
package ir.lormedor.downloadmanagerplus;

public enum ActionError {
    /** No download and no file are known under the id. */
    NOT_FOUND,
    /** The file exists but could not be removed. */
    DELETE_FAILED
}
