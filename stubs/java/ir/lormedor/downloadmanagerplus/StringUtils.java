// Stand-in for DownloadManagerPlus (ir.lormedor.downloadmanagerplus, not served by any registry):
// string helpers the app calls.
package ir.lormedor.downloadmanagerplus;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or an empty (or blank) string. */
    public static boolean isEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    /** The file name of a url: its last path segment, without query or fragment. */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
