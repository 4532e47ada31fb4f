/*
 * Decides when to ask the server for new backgrounds, keeps the badge in step with the stored
 * count, and builds download requests that save backgrounds under a fixed folder.
 * checkNewBackgrounds is the entry point. It enqueues a check only when a request is due and a
 * network is available; BackgroundCheckCallback later stores the count, refreshes the badge and
 * stamps the request time. Meanwhile the badge is drawn right away from the count already stored.
 */
package com.zalnono.applocker.background;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.Logger;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;

public final class BackgroundFiles {
    /**
     * Folder path that createDownloadRequest puts in front of the file name in the Pictures
     * destination.
     */
    private static final String path = "/Applocker/Backgrounds/";
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * A request is due when none has been stamped yet (time 0), or when convertTimeDifference
         * in days gives a negative value or one of 2 or more. For example, a difference of 1
         * returns false and a difference of 2 returns true.
         */
        private final boolean isRequestDue(Context context) {
            BackgroundPrefs prefs = BackgroundPrefs.create(context);
            long lastRequestTime = prefs.getLastRequestTime();
            Logger.logWrite(")))) Last rq time " + lastRequestTime);
            long currentTime = AppUtils.getCurrentTimeMillis();
            Logger.logWrite(")))) currentTime " + currentTime);
            long dateDifference = AppUtils.convertTimeDifference(lastRequestTime, currentTime, TimeUnit.DAYS);
            Logger.logWrite(")))) dateDifference " + dateDifference);
            if (lastRequestTime != 0) {
                if (dateDifference >= 0 && Math.abs(dateDifference) < 2) {
                    return false;
                }
            }
            return true;
        }

        private final void updateBadge(TextView view) {
            if (view != null) {
                BackgroundPrefs prefs = BackgroundPrefs.create(view.getContext());
                int newBackgroundCount = prefs.getNewBackgroundCount();
                // The badge hides for a count of zero or less.
                int visibility = View.GONE;
                if (newBackgroundCount > 0) {
                    // Counts above 9 show as 9+; for example, 12 shows 9+ and 7 shows 7.
                    view.setText(newBackgroundCount > 9 ? "9+" : String.valueOf(newBackgroundCount));
                    visibility = View.VISIBLE;
                }
                view.setVisibility(visibility);
            }
        }

        /**
         * Entry point for BackgroundCheckCallback to redraw the badge after saving a new count; a
         * null view is ignored.
         */
        public final void refreshBadge(TextView view) {
            updateBadge(view);
        }

        public final void checkNewBackgrounds(Context context, TextView view) {
            Logger.logWrite("background 1");
            if (isRequestDue(context) && AppUtils.isNetworkAvailable(context)) {
                int backgroundId = BackgroundPrefs.create(context).getBackgroundId();
                Call<Integer> call = null;
                BackgroundApi backgroundApi = ApiClient.factory.createService(null, BackgroundApi.class);
                // A null service or call skips the request without notice; the badge is still
                // updated below.
                if (!(backgroundApi == null || (call = backgroundApi.checkBackground(backgroundId)) == null)) {
                    call.enqueue(new BackgroundCheckCallback(context, view));
                }
            }
            // The call is asynchronous, so this shows the previously stored count until the
            // callback refreshes the badge.
            updateBadge(view);
        }

        /**
         * Makes the same fixed setting calls as createDownloadRequest but sets no url, id, title
         * or destination, so the caller must add those.
         */
        public final ir.lormedor.downloadmanagerplus.Downloader createDefaultRequest(Context context) {
            ir.lormedor.downloadmanagerplus.Downloader downloader = ir.lormedor.downloadmanagerplus.Downloader.create(context);
            downloader.G(false);
            downloader.C(true);
            downloader.N(true);
            downloader.K(Boolean.valueOf(true));
            downloader.J(1);
            downloader.A(3);
            downloader.B(true);
            return downloader;
        }

        /**
         * The URL also serves as the download id. Its file name part is used both at the end of
         * the destination path and as the file name. A null item passes a null name into the title
         * format.
         */
        public final ir.lormedor.downloadmanagerplus.Downloader createDownloadRequest(Context context, String fileUrl, BackgroundsListItem item) {
            Logger.logWrite("@@@@@ downloader: " + ir.lormedor.downloadmanagerplus.StringUtils.getFileName(fileUrl));
            ir.lormedor.downloadmanagerplus.Downloader downloader = ir.lormedor.downloadmanagerplus.Downloader.create(context);
            downloader.setUrl(fileUrl);
            downloader.setId(fileUrl);
            downloader.G(false);
            downloader.C(true);
            downloader.N(true);
            downloader.setTitle(context.getString(2131820681, item == null ? null : item.getName()));
            downloader.K(Boolean.valueOf(true));
            downloader.J(1);
            downloader.A(3);
            downloader.setDestination("Pictures", BackgroundFiles.getBackgroundsPath() + ir.lormedor.downloadmanagerplus.StringUtils.getFileName(fileUrl));
            downloader.setFileName(ir.lormedor.downloadmanagerplus.StringUtils.getFileName(fileUrl));
            downloader.B(true);
            return downloader;
        }
    }

    public static final String getBackgroundsPath() {
        return path;
    }
}
