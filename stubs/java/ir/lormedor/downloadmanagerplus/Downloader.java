// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// the downloader. Written from the app's calls only. create(context) gives a request; the setters
// fill it (url, id, title, destination, listener); start() downloads the url for real with
// HttpURLConnection on a worker thread into the destination file and reports to the listener on
// the main looper; cancel(id) cancels, delete(id, listener) deletes, getFileUri(id) gives the
// file's local uri (file://..., which the app hands to Uri.parse for the lock page) and
// getStatus(id) the status. State is kept per id for the whole process, and finished downloads
// are remembered in SharedPreferences so that they still count as downloaded after a restart.
package ir.lormedor.downloadmanagerplus;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private static final String PREFS = "downloadmanagerplus";
    private static final Map<String, DownloadItem> items = new ConcurrentHashMap<>();
    private static final Map<String, DownloadListener> listeners = new ConcurrentHashMap<>();
    private static final ExecutorService worker = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "DownloadManagerPlus");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private String url;
    private String id;
    private String title;
    private String fileName;
    private String destinationDir;
    private String destinationSubPath;
    private DownloadListener listener;

    private Downloader(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** A new request bound to the application context. */
    public static Downloader create(Context context) {
        return new Downloader(context);
    }

    /** The url to download. */
    public Downloader setUrl(String url) {
        this.url = url;
        return this;
    }

    /** The id the download is known under (status, path, cancel and delete take it). */
    public Downloader setId(String id) {
        this.id = id;
        return this;
    }

    /** The title of the download. */
    public Downloader setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Destination: subPath under the public directory of type dir (e.g. "Pictures"). */
    public Downloader setDestination(String dir, String subPath) {
        this.destinationDir = dir;
        this.destinationSubPath = subPath;
        return this;
    }

    /** The file name, used when no destination is given. */
    public Downloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    /** The listener for this request's download. */
    public Downloader setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    // Options the app sets on every request. Their meaning is not visible from the calls; the
    // stand-in downloads the same way whatever they hold.
    public Downloader G(boolean value) {
        return this;
    }

    public Downloader C(boolean value) {
        return this;
    }

    public Downloader N(boolean value) {
        return this;
    }

    public Downloader K(Boolean value) {
        return this;
    }

    public Downloader J(int value) {
        return this;
    }

    public Downloader A(int value) {
        return this;
    }

    public Downloader B(boolean value) {
        return this;
    }

    /**
     * Attaches this request's listener to its id, so a download already running under the id
     * (started by another request) reports to it from now on.
     */
    public void attachListener() {
        if (!StringUtils.isEmpty(id) && listener != null) {
            listeners.put(id, listener);
        }
    }

    /** Starts the download unless one is already pending or running under the id. */
    public void start() {
        if (StringUtils.isEmpty(id) || StringUtils.isEmpty(url)) {
            DownloadLog.error("url and id can not be null");
            return;
        }
        attachListener();
        DownloadItem current = items.get(id);
        if (current != null && (current.status == DownloadStatus.PENDING || current.status == DownloadStatus.RUNNING)) {
            return;
        }
        final DownloadItem item =
                new DownloadItem(id, url, title, destination().getAbsolutePath());
        item.status = DownloadStatus.PENDING;
        items.put(id, item);
        post(item, l -> l.onPending(0, 0, 0, item));
        worker.execute(() -> download(item));
    }

    /** Cancels the download running under id; the listener gets the cancel once it stops. */
    public void cancel(String id) {
        DownloadItem item = StringUtils.isEmpty(id) ? null : items.get(id);
        if (item != null && (item.status == DownloadStatus.PENDING || item.status == DownloadStatus.RUNNING)) {
            item.cancelRequested = true;
        }
    }

    /** Cancels any running download under id, deletes its file and forgets it. */
    public void delete(final String id, final ActionListener actionListener) {
        worker.execute(() -> {
            cancel(id);
            String path = path(id);
            ActionError error = null;
            if (path == null) {
                error = ActionError.NOT_FOUND;
            } else {
                File file = new File(path);
                if (file.exists() && !file.delete()) {
                    error = ActionError.DELETE_FAILED;
                } else {
                    items.remove(id);
                    prefs().edit().remove(id).apply();
                }
            }
            final ActionError result = error;
            if (actionListener != null) {
                handler().post(() -> {
                    if (result == null) {
                        actionListener.onSuccess();
                    } else {
                        actionListener.onFailure(result);
                    }
                });
            }
        });
    }

    /** The local uri (file://) of the file downloaded (or being downloaded) under id, or null if none is known. */
    public String getFileUri(String id) {
        String path = path(id);
        return path == null ? null : android.net.Uri.fromFile(new File(path)).toString();
    }

    private String path(String id) {
        if (StringUtils.isEmpty(id)) {
            return null;
        }
        DownloadItem item = items.get(id);
        if (item != null) {
            return item.filePath;
        }
        return prefs().getString(id, null);
    }

    /** The status of the download under id; NONE when nothing is known or its file is gone. */
    public DownloadStatus getStatus(String id) {
        if (StringUtils.isEmpty(id)) {
            return DownloadStatus.NONE;
        }
        DownloadItem item = items.get(id);
        if (item != null && item.status != DownloadStatus.SUCCESSFUL) {
            return item.status;
        }
        String path = item != null ? item.filePath : prefs().getString(id, null);
        return path != null && new File(path).isFile() ? DownloadStatus.SUCCESSFUL : DownloadStatus.NONE;
    }

    private File destination() {
        if (!StringUtils.isEmpty(destinationDir) && destinationSubPath != null) {
            return new File(Environment.getExternalStoragePublicDirectory(destinationDir), destinationSubPath);
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, StringUtils.isEmpty(fileName) ? StringUtils.getFileName(url) : fileName);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void download(final DownloadItem item) {
        File target = new File(item.filePath);
        File part = new File(item.filePath + ".part");
        HttpURLConnection connection = null;
        try {
            if (item.cancelRequested) {
                finishCanceled(item, part);
                return;
            }
            connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                finishFailed(item, part, DownloadReason.HTTP_ERROR);
                return;
            }
            item.totalBytes = Math.max(connection.getContentLength(), 0);
            item.status = DownloadStatus.RUNNING;
            File parent = part.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                finishFailed(item, part, DownloadReason.STORAGE_ERROR);
                return;
            }
            long start = System.currentTimeMillis();
            int lastReported = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (item.cancelRequested) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    item.downloadedBytes += read;
                    if (item.totalBytes > 0) {
                        item.percent = (int) (item.downloadedBytes * 100L / item.totalBytes);
                    }
                    if (item.percent != lastReported) {
                        lastReported = item.percent;
                        final int percent = item.percent;
                        final int downloaded = item.downloadedBytes;
                        final float speed = downloaded / (float) Math.max(1, System.currentTimeMillis() - start);
                        post(item, l -> l.onProgress(percent, downloaded, item.totalBytes, speed, item));
                    }
                }
            }
            if (item.cancelRequested) {
                finishCanceled(item, part);
                return;
            }
            if ((target.exists() && !target.delete()) || !part.renameTo(target)) {
                finishFailed(item, part, DownloadReason.STORAGE_ERROR);
                return;
            }
            item.totalBytes = item.downloadedBytes;
            item.percent = 100;
            prefs().edit().putString(item.id, item.filePath).commit();
            item.status = DownloadStatus.SUCCESSFUL;
            post(item, l -> l.onComplete(item.totalBytes, item));
        } catch (IOException e) {
            DownloadLog.error("download failed: " + item.url + " " + e);
            finishFailed(item, part, e instanceof java.io.FileNotFoundException && connection == null
                    ? DownloadReason.STORAGE_ERROR : DownloadReason.NETWORK_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finishCanceled(final DownloadItem item, File part) {
        part.delete();
        item.status = DownloadStatus.CANCELED;
        post(item, l -> l.onCancel(item.percent, item.downloadedBytes, item));
    }

    private void finishFailed(final DownloadItem item, File part,
                              final DownloadReason reason) {
        part.delete();
        item.status = DownloadStatus.FAILED;
        post(item, l -> l.onFail(item.percent, reason, item.downloadedBytes, item.totalBytes, item));
    }

    private interface Call {
        void on(DownloadListener listener);
    }

    /** Runs the call on the main looper with the listener attached to the item's id at that time. */
    private static void post(final DownloadItem item, final Call call) {
        handler().post(() -> {
            DownloadListener l = listeners.get(item.id);
            if (l != null && items.get(item.id) == item) {
                call.on(l);
            }
        });
    }

    private static Handler handler() {
        return new Handler(Looper.getMainLooper());
    }
}
