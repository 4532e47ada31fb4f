/*
 * Shows one background item passed in the launching intent and lets the user apply it, as either a
 * hex colour applied directly or an image that must first be downloaded through the download
 * manager library. onCreate reads the extras, derives the full-size image URL, then binds views;
 * for images it builds a downloader whose listener drives the progress bar and the download button
 * caption. Which buttons show is recomputed by updateButtonVisibility from three inputs: the
 * colour-or-image case, the download status read fresh from the library, and the changed flag. On
 * leaving, finishWithResult reports a selection or a removal to the caller through the result
 * intent.
 */
package com.zalnono.applocker.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnono.applocker.R;
import com.zalnono.applocker.ads.AdiveryNativeLoader;
import com.zalnono.applocker.misc.Logger;

import ir.lormedor.downloadmanagerplus.DownloadStatus;

public final class LockDetailsBackgroundActivity extends AppCompatActivity {
    /**
     * True once this background is applied in this session, or when readIntentExtras finds it is
     * already the stored applied one; it switches the buttons to the selected view and adds the
     * BackgroundId and BackgroundName result extras.
     */
    private boolean changed;

    /**
     * Created only by startDownload, for image backgrounds with a non-empty URL; the toggle, set
     * and remove handlers call into it, so they depend on startDownload having run first.
     */
    private ir.lormedor.downloadmanagerplus.Downloader downloader;

    private androidx.appcompat.widget.AppCompatButton btnDownload, btnSetBackground, btnRemoveBackground,
            btnSetBackgroundColor;

    /**
     * Deserialized from the BackgroundItem extra and left null when the extra is absent or of
     * another type, which is why nearly every access below is null-guarded.
     */
    private com.zalnono.applocker.background.BackgroundsListItem backgroundItem;

    private android.widget.ProgressBar progressBar;

    /**
     * Set only after a successful file delete with a non-empty URL; makes finishWithResult add
     * BackgroundRemovedId.
     */
    private boolean removedFlag;

    /**
     * Read from the BackgroundDownloaded extra; when true, the previews load the local downloaded
     * file instead of the remote thumbnail.
     */
    private boolean downloadedFlag;

    private android.widget.ScrollView scrollView;

    /**
     * Full-size image URL; it is also the key used for download status, the local file URI,
     * deletion and the database row.
     */
    private String photoGalleryUrl;

    /**
     * Shown when this background is the applied one.
     */
    private android.view.ViewGroup selectedContainer;

    private boolean isChanged() {
        return changed;
    }

    /**
     * In the colour case the unchanged branch only shows the colour button and leaves
     * selectedContainer as it already is. In the image case the status is queried anew on each
     * call, so the result follows the library's current state rather than any cached value.
     */
    private void updateButtonVisibility() {
        if (isColorBackground()) {
            if (!isChanged()) {
                btnSetBackgroundColor.setVisibility(android.view.View.VISIBLE);
            } else {
                selectedContainer.setVisibility(android.view.View.VISIBLE);
                btnSetBackgroundColor.setVisibility(android.view.View.GONE);
            }
        } else {
            if (!isDownloadComplete()) {
                // Read only while the download is unfinished, so the caption and bars match the
                // live state before the download button is shown.
                final DownloadStatus status = getDownloadStatus(photoGalleryUrl);
                updateDownloadButton(status);
                progressBar.setVisibility(android.view.View.VISIBLE);
                btnDownload.setVisibility(android.view.View.VISIBLE);
                btnSetBackground.setVisibility(android.view.View.GONE);
                btnRemoveBackground.setVisibility(android.view.View.GONE);
            } else {
                // Downloaded but not applied: offer set and remove, hide download controls.
                if (!isChanged()) {
                    selectedContainer.setVisibility(android.view.View.GONE);
                    progressBar.setVisibility(android.view.View.GONE);
                    btnDownload.setVisibility(android.view.View.GONE);
                    btnSetBackground.setVisibility(android.view.View.VISIBLE);
                    btnRemoveBackground.setVisibility(android.view.View.VISIBLE);
                } else {
                    selectedContainer.setVisibility(android.view.View.VISIBLE);
                    progressBar.setVisibility(android.view.View.GONE);
                    btnDownload.setVisibility(android.view.View.GONE);
                    btnSetBackground.setVisibility(android.view.View.GONE);
                    btnRemoveBackground.setVisibility(android.view.View.GONE);
                }
            }
        }
    }

    /**
     * The removal is flagged only for a non-empty URL, but the database row keyed by that URL is
     * deleted in either case.
     */
    private void onBackgroundDeleted() {
        if (!android.text.TextUtils.isEmpty(photoGalleryUrl)) {
            removedFlag = true;
        }
        com.zalnono.applocker.background.BackgroundDatabase.companion.deleteBackground(
                com.zalnono.applocker.AppLockerApplication.appContext, photoGalleryUrl);
    }

    /**
     * Walks item, image, file, gallery URL; any null link yields null, and the later isEmpty
     * checks then skip all download work. Must run after readIntentExtras and before bindDetails,
     * which onCreate keeps.
     */
    private void loadPhotoGalleryUrl() {
        photoGalleryUrl = backgroundItem == null ? null
                : backgroundItem.getImage() != null ? backgroundItem.getImage().getFile() != null
                        ? backgroundItem.getImage().getFile().getPhoto_gallery() : null : null;
    }

    private void loadNativeAd() {
        AdiveryNativeLoader.loadNativeAd(findViewById(R.id.loutNative), "theme_details");
    }

    /**
     * Sets RESULT_OK only when something changed; otherwise no result is set and the caller gets
     * the platform default. Each flag adds its own extras, so one intent can carry both kinds.
     */
    private void finishWithResult() {
        if (isChanged() || removedFlag) {
            final android.content.Intent intent = new android.content.Intent();
            if (isChanged()) {
                intent.putExtra("BackgroundId", backgroundItem == null ? null : backgroundItem.getId());
                intent.putExtra("BackgroundName", backgroundItem == null ? null : backgroundItem.getName());
            }

            if (removedFlag) {
                intent.putExtra("BackgroundRemovedId",
                        backgroundItem == null ? null : backgroundItem.getId());
            }

            setResult(android.app.Activity.RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Builds the downloader and attaches the listener but does not start a transfer; starting
     * happens in toggleDownload.
     */
    private void startDownload() {
        if (!android.text.TextUtils.isEmpty(photoGalleryUrl)) {
            final ir.lormedor.downloadmanagerplus.DownloadListener listener = createDownloadListener();
            downloader = createDownloader(photoGalleryUrl, listener);
            downloader.attachListener();
        }
    }

    /**
     * Does nothing for an empty URL or a finished download. Otherwise a running, pending or paused
     * download is cancelled, and any other state starts one after first saving the database row
     * with status false.
     */
    private void toggleDownload() {
        if (!android.text.TextUtils.isEmpty(photoGalleryUrl) && !isDownloadComplete()) {
            if (!isDownloadInProgress()) {
                storeBackground(false);
                downloader.start();
            } else {
                downloader.cancel(photoGalleryUrl);
            }
        }
    }

    /**
     * The item is unmarked as selected before being serialized to JSON, so the stored copy never
     * carries a selected flag; status records whether the download has finished, false before
     * start and true from onComplete.
     */
    private void storeBackground(boolean status) {
        if (!android.text.TextUtils.isEmpty(photoGalleryUrl)) {
            if (backgroundItem != null)
                backgroundItem.setSelected(false);

            com.zalnono.applocker.background.BackgroundDatabase.companion.saveBackground(
                    com.zalnono.applocker.AppLockerApplication.appContext, photoGalleryUrl,
                    com.zalnono.applocker.background.BackgroundDatabase.companion.toJson(backgroundItem),
                    status);
        }
    }

    /**
     * Secondary progress 100 paints the full track while a download is active; pending, running
     * and paused show the cancel caption, cancelled, failed and none reset both bars to 0 with the
     * download caption, and successful fills the bar to 100.
     */
    private void updateDownloadButton(DownloadStatus status) {
        switch (status) {
            case PENDING:
                progressBar.setSecondaryProgress(100);
                btnDownload.setText(getString(R.string.background_btn_caption_cancel));
                break;
            case RUNNING:
                progressBar.setSecondaryProgress(100);
                btnDownload.setText(getString(R.string.background_btn_caption_cancel));
                break;
            case PAUSED:
                progressBar.setSecondaryProgress(100);
                btnDownload.setText(getString(R.string.background_btn_caption_cancel));
                break;
            case CANCELED:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                btnDownload.setText(getString(R.string.background_btn_caption_download));
                break;

            case FAILED:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                btnDownload.setText(getString(R.string.background_btn_caption_download));
                break;
            case SUCCESSFUL:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(100);
                btnDownload.setText(getString(R.string.background_btn_caption_downloaded));
                break;
            case NONE:
                progressBar.setSecondaryProgress(0);
                progressBar.setProgress(0);
                btnDownload.setText(getString(R.string.background_btn_caption_download));
                break;
        }
    }

    /**
     * Besides reading the extras, marks changed when the item id equals the downloaded id stored
     * in BackgroundPrefs, e.g. stored id 42 and item id 42 give changed true and the selected
     * view; a null item never matches.
     */
    private void readIntentExtras() {
        backgroundItem = getIntent().getSerializableExtra("BackgroundItem") instanceof com.zalnono.applocker.background.BackgroundsListItem
                ? (com.zalnono.applocker.background.BackgroundsListItem) getIntent()
                        .getSerializableExtra("BackgroundItem")
                : null;

        downloadedFlag = getIntent().getBooleanExtra("BackgroundDownloaded", false);

        Logger.logWrite("extra " + (backgroundItem == null ? null : backgroundItem.getId()));
        Logger.logWrite("extra " + (backgroundItem == null ? null : backgroundItem.getName()));
        Logger.logWrite("extra " + (backgroundItem == null ? null : backgroundItem.getColor()));
        Logger.logWrite("extra " + (backgroundItem == null ? null : backgroundItem.getCategory()));
        Logger.logWrite("extra " + (backgroundItem == null ? null : backgroundItem.getImage()));
        Logger.logWrite("extra " +
                (backgroundItem == null ? null : backgroundItem.getTags()));
        Logger.logWrite("extra " +
                (backgroundItem == null ? null : backgroundItem.getCreated()));

        int downloadedId = com.zalnono.applocker.background.BackgroundPrefs.create(this)
                .getDownloadedId();

        final boolean isDownloaded = backgroundItem == null
                ? false
                : backgroundItem.getId() == downloadedId;

        if (isDownloaded) {
            changed = true;
        }
    }

    /**
     * Each listener keeps its own lastStatus and lastPercent; the primary bar only moves forward,
     * so updates of 40 then 35 leave it at 40.
     */
    private ir.lormedor.downloadmanagerplus.DownloadListener createDownloadListener() {
        return new ir.lormedor.downloadmanagerplus.DownloadListener() {
            private DownloadStatus lastStatus = DownloadStatus.NONE;
            private int lastPercent;

            @Override
            public void onProgress(int percent, int downloadedBytes, int totalBytes, float speedInBPerMS,
                    ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@ percent: " + percent);
                // The status is recorded before progress so the caption switches to cancel on the
                // first update.
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.RUNNING);
                if (percent > lastPercent) {
                    progressBar.setSecondaryProgress(100);
                    progressBar.setProgress(percent);
                    lastPercent = percent;
                }
            }

            @Override
            public void onComplete(int totalBytes, ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@ onComplete");
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.SUCCESSFUL);
                progressBar.setProgress(100);
                lastPercent = 100;

                // Visibility is recomputed with a fresh status query, then the database row is
                // saved again with status true.
                updateButtonVisibility();
                storeBackground(true);
            }

            @Override
            public void onCancel(int reason, int downloadedBytes, ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@ onCancel");
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.CANCELED);
                progressBar.setProgress(0);
                // Resetting lastPercent lets a restarted download climb from zero again.
                lastPercent = 0;
            }

            @Override
            public void onPause(int reason, ir.lormedor.downloadmanagerplus.DownloadReason failureCause, int downloadedBytes,
                    int totalBytes, ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@ onPause: " + reason + " : " +
                        (failureCause == null ? null : failureCause.name()));
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.PAUSED);
                // Here the reason argument is used as the progress value and compared against
                // lastPercent.
                if (reason > lastPercent) {
                    progressBar.setSecondaryProgress(100);
                    progressBar.setProgress(reason);
                    lastPercent = reason;
                }
            }

            @Override
            public void onPending(int percent, int downloadedBytes, int totalBytes,
                    ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@ onPending: " + percent + " ");
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.PENDING);
                if (percent > lastPercent) {
                    progressBar.setSecondaryProgress(100);
                    progressBar.setProgress(percent);
                    lastPercent = percent;
                }
            }

            @Override
            public void onFail(int reason, ir.lormedor.downloadmanagerplus.DownloadReason failureCause, int downloadedBytes,
                    int totalBytes, ir.lormedor.downloadmanagerplus.DownloadItem downloadModel) {
                Logger.logWrite("@@@@reason: " + failureCause);
                lastStatus = notifyStatusChange(lastStatus, DownloadStatus.FAILED);
                // Unlike the other callbacks, the secondary bar is left as it is here.
                if (reason > lastPercent) {
                    progressBar.setProgress(reason);
                    lastPercent = reason;
                }
            }
        };
    }

    /**
     * The request comes from BackgroundFiles for this URL and item; the listener is set on it
     * before it is returned to startDownload.
     */
    private ir.lormedor.downloadmanagerplus.Downloader createDownloader(String uri,
            ir.lormedor.downloadmanagerplus.DownloadListener listener) {
        final ir.lormedor.downloadmanagerplus.Downloader backgroundDownloader = com.zalnono.applocker.background.BackgroundFiles.companion
                .createDownloadRequest(this, uri, backgroundItem);
        backgroundDownloader.setListener(listener);
        return backgroundDownloader;
    }

    // Once a download has succeeded, later status changes no longer touch the button
    private DownloadStatus notifyStatusChange(DownloadStatus oldStatus, DownloadStatus newStatus) {
        if (oldStatus != DownloadStatus.SUCCESSFUL) {
            updateDownloadButton(newStatus);
        }
        // Returned so the caller can store it as its new lastStatus.
        return newStatus;
    }

    /**
     * Builds a fresh request only to read the status for the URL, independent of the downloader
     * field, so it also works before startDownload; isDownloadInProgress may call it up to three
     * times.
     */
    private DownloadStatus getDownloadStatus(String uri) {
        return com.zalnono.applocker.background.BackgroundFiles.companion
                .createDownloadRequest(this, uri, backgroundItem)
                .getStatus(uri);
    }

    /**
     * Decides the colour-or-image path throughout the activity by passing the item's colour
     * string, or null when there is no item, to AppUtils.isHexColor.
     */
    public boolean isColorBackground() {
        return com.zalnono.applocker.classes.AppUtils.isHexColor(backgroundItem == null ? null
                : backgroundItem.getColor());
    }

    /**
     * A click stores the colour as the background and the item id as the downloaded id, so
     * reopening this item later sets changed in readIntentExtras.
     */
    private void setupColorButton() {
        btnSetBackgroundColor = findViewById(R.id.btnSetBackgroundColor);
        btnSetBackgroundColor.setTypeface(com.zalnono.applocker.AppLockerApplication.secondaryTypeface);
        btnSetBackgroundColor.setVisibility(android.view.View.VISIBLE);
        btnSetBackgroundColor.setOnClickListener(v -> {
            com.zalnono.applocker.background.BackgroundPrefs.create(this)
                    .setColorOrImage(backgroundItem == null ? null : backgroundItem.getColor());
            if (backgroundItem != null) {
                com.zalnono.applocker.background.BackgroundPrefs.create(this)
                        .setDownloadedId(backgroundItem.getId());
            }
            changed = true;
            updateButtonVisibility();
            // Delayed 300 ms so the scroll to the top runs after the visibility change is queued.
            scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 0), 300);
        });
    }

    /**
     * Ends with updateButtonVisibility so the initial buttons match the current download status;
     * this does not need the downloader, which startDownload creates afterwards.
     */
    private void setupDownloadButtons() {
        btnDownload = findViewById(R.id.btnDownload);
        btnSetBackground = findViewById(R.id.btnSetBackground);
        btnRemoveBackground = findViewById(R.id.btnRemoveBackground);
        progressBar = findViewById(R.id.progressBar);

        btnDownload.setTypeface(com.zalnono.applocker.AppLockerApplication.secondaryTypeface);
        btnSetBackground.setTypeface(com.zalnono.applocker.AppLockerApplication.secondaryTypeface);
        btnRemoveBackground.setTypeface(com.zalnono.applocker.AppLockerApplication.secondaryTypeface);

        btnDownload.setOnClickListener(v -> {
            // When permission is missing it is requested and this tap does nothing more; a later
            // tap retries.
            if (hasStoragePermission(LockDetailsBackgroundActivity.this)) {
                Logger.logWrite("Storage is granted");
                toggleDownload();
            } else {
                Logger.logWrite("Storage is not granted");
            }
        });

        btnSetBackground.setOnClickListener(v -> {
            // Stores the local file URI of the finished download, not the remote URL, as the
            // applied image.
            final String background = downloader.getFileUri(photoGalleryUrl);
            Logger.logFinest("background: " + background);

            com.zalnono.applocker.background.BackgroundPrefs.create(this)
                    .setDownloadedImage(background);
            if (backgroundItem != null) {
                com.zalnono.applocker.background.BackgroundPrefs.create(this)
                        .setDownloadedId(backgroundItem.getId());
            }
            changed = true;
            updateButtonVisibility();
            scrollView.postDelayed(() -> scrollView.smoothScrollTo(0, 0), 300);
        });
        btnRemoveBackground.setOnClickListener(v -> {
            // Runs only for a finished download; on success a toast is shown, visibility is
            // recomputed, then the database row is removed and the removal flagged for the result.
            if (!android.text.TextUtils.isEmpty(photoGalleryUrl) && isDownloadComplete()) {
                downloader.delete(photoGalleryUrl, new ir.lormedor.downloadmanagerplus.ActionListener() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT)
                                .show();
                        updateButtonVisibility();
                        onBackgroundDeleted();
                    }

                    @Override
                    public void onFailure(ir.lormedor.downloadmanagerplus.ActionError e) {
                        Toast.makeText(getApplicationContext(), "Encountered an error",
                                Toast.LENGTH_SHORT).show();
                        updateButtonVisibility();
                    }
                });
            }
        });
        updateButtonVisibility();
    }

    private void setupBackButton() {
        findViewById(R.id.btnBack).setOnClickListener(v -> finishWithResult());
    }

    /**
     * Nothing is bound when the item is null, which also leaves scrollView and selectedContainer
     * unset. The colour path shows a size of 0 KB and wires only the colour button; the image path
     * shows the image size and wires the download buttons.
     */
    private void bindDetails() {
        if (backgroundItem != null) {
            final android.view.ViewGroup loutOrigin = findViewById(R.id.loutOrigin);
            final android.widget.TextView tvTitle = findViewById(R.id.tvTitle);
            final android.widget.TextView tvDownloadNumber = findViewById(R.id.tvDownloadNumber);
            final android.widget.TextView tvSize = findViewById(R.id.tvSize);
            final android.widget.TextView tvSizeLabel = findViewById(R.id.tvSizeLabel);
            final android.widget.TextView tvDate = findViewById(R.id.tvDate);
            final android.widget.FrameLayout vgImage1Holder = findViewById(R.id.vgImage1);
            final android.widget.FrameLayout vgImage2Holder = findViewById(R.id.vgImage2);
            scrollView = findViewById(R.id.scrollView);
            selectedContainer = findViewById(R.id.selectedContainer);

            // No creation date hides the origin section.
            if (backgroundItem.getCreated() == null)
                loutOrigin.setVisibility(android.view.View.GONE);

            if (isColorBackground()) {
                tvSize.setTextColor(Color.LTGRAY);
                tvSizeLabel.setTextColor(Color.LTGRAY);
                tvSize.setText("0 KB");
                setupColorButton();
            } else {
                // StringBuilder appends the text null when the size is unknown, giving "null KB".
                tvSize.setText(new StringBuilder().append(backgroundItem == null ? null
                        : backgroundItem.getImage() == null ? null : backgroundItem.getImage().getSize())
                        .append(" KB")
                        .toString());
                setupDownloadButtons();
            }

            tvTitle.setText(backgroundItem == null ? null : backgroundItem.getName());
            tvDownloadNumber
                    .setText(String.valueOf(backgroundItem == null ? null
                            : backgroundItem.getDownload_count()));
            tvDate.setText(String
                    .valueOf(backgroundItem == null ? null : backgroundItem.getCreated()));

            // Inflated without a parent, so layout params are set explicitly; both previews share
            // the same params with margins of 5, 5, 5 and 20 pixels.
            final android.view.View imageHolder1 = getLayoutInflater()
                    .inflate(R.layout.background_list_item, null);
            final android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(5, 5, 5, 20);
            imageHolder1.setLayoutParams(params);
            vgImage1Holder.addView(imageHolder1);

            final android.view.View imageHolder2 = getLayoutInflater()
                    .inflate(R.layout.background_list_item_fingerprint, null);
            imageHolder2.setLayoutParams(params);
            vgImage2Holder.addView(imageHolder2);

            final android.widget.ImageView imageView1 = imageHolder1.findViewById(R.id.ivImage);
            final android.widget.ImageView imageView2 = imageHolder2.findViewById(R.id.ivImage);

            // Parses the same colour string that isHexColor accepted.
            if (isColorBackground()) {
                final int backgroundColor = android.graphics.Color
                        .parseColor(backgroundItem == null ? null : backgroundItem.getColor());
                imageView1.setBackgroundColor(backgroundColor);
                imageView2.setBackgroundColor(backgroundColor);
            } else {
                // Must run before the downloadedFlag branch, which reads the local file URI from
                // the downloader.
                startDownload();

                String thumbUrl = backgroundItem == null ? null
                        : backgroundItem.getImage() == null ? null
                                : backgroundItem.getImage().getFile() == null ? null
                                        : backgroundItem.getImage().getFile()
                                                .getPhoto_thumb();

                // When already downloaded, the previews use the local full-size file instead of
                // the remote thumbnail.
                if (downloadedFlag) {
                    thumbUrl = downloader.getFileUri(backgroundItem == null ? null
                            : backgroundItem.getImage() == null ? null
                                    : backgroundItem.getImage().getFile() == null ? null
                                            : backgroundItem.getImage().getFile()
                                                    .getPhoto_gallery());
                }

                com.zalnono.applocker.classes.AppUtils.loadUrlImage(this, thumbUrl, 0, imageView1, false);
                com.zalnono.applocker.classes.AppUtils.loadUrlImage(this, thumbUrl, 0, imageView2, false);
            }
        }
    }

    /**
     * True only when the library reports SUCCESSFUL for the gallery URL.
     */
    private boolean isDownloadComplete() {
        return getDownloadStatus(photoGalleryUrl) == DownloadStatus.SUCCESSFUL;
    }

    /**
     * Running, pending and paused all count as in progress; toggleDownload cancels in these
     * states.
     */
    private boolean isDownloadInProgress() {
        return getDownloadStatus(photoGalleryUrl) == DownloadStatus.RUNNING
                || getDownloadStatus(photoGalleryUrl) == DownloadStatus.PENDING ||
                getDownloadStatus(photoGalleryUrl) == DownloadStatus.PAUSED;
    }

    /**
     * Returns false and fires a request with code 1 when WRITE_EXTERNAL_STORAGE is not granted.
     */
    private boolean hasStoragePermission(android.app.Activity activity) {
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
            androidx.core.app.ActivityCompat.requestPermissions(activity,
                    new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return false;
        }

        return true;
    }

    /**
     * The back key goes through the same path as btnBack, so both return the same result.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Order matters: tables exist before any database write, the extras are read before the URL is
     * derived, and the URL is set before bindDetails starts the download and sets button
     * visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_details_background);

        com.zalnono.applocker.background.BackgroundDatabase.companion.createTables(this);

        readIntentExtras();
        loadPhotoGalleryUrl();
        setupBackButton();
        bindDetails();
        loadNativeAd();
    }
}
