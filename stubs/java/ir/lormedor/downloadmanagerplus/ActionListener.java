// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// result of an action on a download (delete). Called on the main thread.
package ir.lormedor.downloadmanagerplus;

public interface ActionListener {
    void onSuccess();

    void onFailure(ActionError error);
}
