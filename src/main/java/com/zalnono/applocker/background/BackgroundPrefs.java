/*
 * Wraps the preference keys that describe the lock-screen background choice: a downloaded image
 * and id, a preset color or image, a gallery image, or blur. Each setter clears some of the other
 * choices, as noted at each one. getColorOrImage, isBlurEnabled and getGalleryImage first run
 * migrateLegacyBackground, which moves a value read through LockSettings into the new keys. The
 * class also tracks the server check: the last request time and the count of new backgrounds shown
 * on the badge.
 */
package com.zalnono.applocker.background;

import android.content.Context;
import android.text.TextUtils;

import com.zalnono.applocker.classes.AppUtils;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.util.PreferencesHelper;
import com.zalnono.applocker.locker.lock.LockSettings;

public class BackgroundPrefs {
    private Context context;

    public BackgroundPrefs(Context context) {
        this.context = context;
    }

    public static BackgroundPrefs create(Context context) {
        return new BackgroundPrefs(context);
    }

    /**
     * Defaults to 44 when nothing has been saved; checkNewBackgrounds sends this value in the
     * check path.
     */
    public int getBackgroundId() {
        return AppUtils.getIntPreferenceOrDefault(this.context, "background_id", 44);
    }

    /**
     * item must not be null; its id overwrites background_id, which the next check sends.
     */
    public void saveLatestBackground(BackgroundsListItem item) {
        Logger.logFinest("save latest background: " + item.getId());
        AppUtils.saveIntPreferenceForContext(this.context, "background_id", item.getId());
    }

    /**
     * 0 means no request has been stamped, which isRequestDue treats as due.
     */
    public long getLastRequestTime() {
        return AppUtils.getLongPreference(this.context, "new_background_last_rq_time", 0);
    }

    /**
     * BackgroundCheckCallback calls this only after saving a count, so a failed check does not
     * move the timer.
     */
    public void updateLastRequestTime() {
        long currentTime = AppUtils.getCurrentTimeMillis();
        AppUtils.saveLongPreference(this.context, "new_background_last_rq_time", currentTime);
    }

    public void saveNewBackgroundCount(int value) {
        Logger.logFinest("save number of new background: " + value);
        AppUtils.saveIntPreferenceForContext(this.context, "number_of_new_bg", value);
    }

    /**
     * Read by updateBadge; the default of 0 hides the badge.
     */
    public int getNewBackgroundCount() {
        return AppUtils.getIntPreferenceOrDefault(this.context, "number_of_new_bg", 0);
    }

    public void clearNewBackgroundCount() {
        AppUtils.saveIntPreferenceForContext(this.context, "number_of_new_bg", 0);
    }

    /**
     * Does nothing when the legacy value is empty or equals the none option. With null options,
     * only gallery, media and blur values are recognised; with an array, each named color maps to
     * a slot counted back from the end. For example, with 10 options blue takes index 4 and purple
     * index 3. A legacy color therefore migrates only through getColorOrImage, and gallery or blur
     * only through the other two getters. Any exception, such as an array too short for the chosen
     * slot, is printed and ignored.
     */
    public void migrateLegacyBackground(String[] backgroundOptions) {
        try {
            String bgNone = this.context.getString(2131821012);
            LockSettings lockSettings = new LockSettings(this.context);
            Logger.logFinest("old bg: " + lockSettings.legacyBackground);
            if (!TextUtils.isEmpty(lockSettings.legacyBackground) && !bgNone.equals(lockSettings.legacyBackground)) {
                if (backgroundOptions == null) {
                    String bgGallery = this.context.getString(2131821013);
                    String bgBlur = this.context.getString(2131821010);
                    // Any value containing the text media is stored as the gallery value
                    // unchanged.
                    if (bgGallery.equals(lockSettings.legacyBackground) || lockSettings.legacyBackground.contains("media")) {
                        setGallery(lockSettings.legacyBackground);
                    } else if (!bgBlur.equals(lockSettings.legacyBackground)) {
                        return;
                    } else {
                        enableBlur();
                    }
                } else {
                    String bgBlue = this.context.getString(2131821009);
                    String bgBrown = this.context.getString(2131821011);
                    String bgCustom2 = this.context.getString(2131821014);
                    String bgGreen = this.context.getString(2131821016);
                    String bgOrange = this.context.getString(2131821017);
                    String bgPurple = this.context.getString(2131821015);
                    String bgYellow = this.context.getString(2131821018);
                    if (bgBlue.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 6]);
                    } else if (bgBrown.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 3]);
                    } else if (bgCustom2.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 1]);
                    } else if (bgGreen.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 2]);
                    } else if (bgOrange.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 4]);
                    } else if (bgYellow.equals(lockSettings.legacyBackground)) {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 5]);
                    } else if (!bgPurple.equals(lockSettings.legacyBackground)) {
                        return;
                    } else {
                        setColorOrImage(backgroundOptions[backgroundOptions.length - 7]);
                    }
                }
                // Reached only after a value has been migrated; unrecognised values return above
                // and are checked again on the next read.
                resetPreferences();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetPreferences() {
        new PreferencesHelper(this.context).putString(2131820903, "").apply();
    }

    /**
     * Defaults to 0, while clearDownloadedId stores -1, so 0 means the id was never set and -1
     * means it was cleared.
     */
    public int getDownloadedId() {
        return AppUtils.getIntPreferenceOrDefault(this.context, "background_downloaded_id", 0);
    }

    public void setDownloadedId(int id) {
        AppUtils.saveIntPreferenceForContext(this.context, "background_downloaded_id", id);
    }

    public void clearDownloadedId() {
        AppUtils.saveIntPreferenceForContext(this.context, "background_downloaded_id", -1);
    }

    /**
     * Migrates with the options array before reading, so a legacy color is converted first. The
     * first option is the fallback, so the array resource must not be empty.
     */
    public String getColorOrImage() {
        String[] items = this.context.getResources().getStringArray(2130903042);
        migrateLegacyBackground(items);
        return AppUtils.getStringPreference(this.context, "background_color_or_image", items[0]);
    }

    /**
     * Turns blur off and clears the gallery, but leaves the downloaded image and id as they are.
     */
    public void setColorOrImage(String value) {
        AppUtils.saveStringPreference(this.context, "background_color_or_image", value);
        disableBlur();
        clearGallery();
    }

    public void clearColorOrImage() {
        AppUtils.saveStringPreference(this.context, "background_color_or_image", "");
    }

    public String getDownloadedImage() {
        return AppUtils.getStringPreference(this.context, "background_downloaded_image", "");
    }

    /**
     * Clears blur, the color or image choice and the gallery, but keeps the downloaded id.
     */
    public void setDownloadedImage(String value) {
        AppUtils.saveStringPreference(this.context, "background_downloaded_image", value);
        disableBlur();
        clearColorOrImage();
        clearGallery();
    }

    public void clearDownloadedImage() {
        AppUtils.saveStringPreference(this.context, "background_downloaded_image", "");
    }

    /**
     * Migrates with no options before reading, so a legacy blur value has already called
     * enableBlur.
     */
    public boolean isBlurEnabled() {
        migrateLegacyBackground(null);
        return AppUtils.getBooleanPreference(this.context, "background_blur", false);
    }

    public void enableBlur() {
        // Clears the downloaded id and image, gallery and color choices.
        AppUtils.saveBooleanPreference(this.context, "background_blur", true);
        create(this.context).clearDownloadedId();
        clearDownloadedImage();
        clearGallery();
        clearColorOrImage();
    }

    public void disableBlur() {
        AppUtils.saveBooleanPreference(this.context, "background_blur", false);
    }

    public String getGalleryImage() {
        migrateLegacyBackground(null);
        return AppUtils.getStringPreference(this.context, "background_gallery", "");
    }

    /**
     * Like enableBlur, clears every other choice: the downloaded id and image, blur and the color
     * or image.
     */
    public void setGallery(String value) {
        AppUtils.saveStringPreference(this.context, "background_gallery", value);
        create(this.context).clearDownloadedId();
        disableBlur();
        clearColorOrImage();
        clearDownloadedImage();
    }

    public void clearGallery() {
        AppUtils.saveStringPreference(this.context, "background_gallery", "");
    }
}
