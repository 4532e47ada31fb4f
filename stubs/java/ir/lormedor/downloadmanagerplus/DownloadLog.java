// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// the library's log.
package ir.lormedor.downloadmanagerplus;

import android.util.Log;

public final class DownloadLog {
    private DownloadLog() {
    }

    /** Logs an error of the download manager. */
    public static void error(String message) {
        Log.e("DownloadManagerPlus", message);
    }
}
