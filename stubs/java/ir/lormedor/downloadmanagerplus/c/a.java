// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// result of an action on a download (delete). Called on the main thread.
package ir.lormedor.downloadmanagerplus.c;

public interface a {
    void onSuccess();

    void a(ir.lormedor.downloadmanagerplus.b.c error);
}
