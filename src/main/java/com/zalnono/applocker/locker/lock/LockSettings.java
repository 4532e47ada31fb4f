/*
 * Reads the lock screen settings once from shared preferences through PreferencesHelper and keeps
 * them as fields. Stored animation and icon choices are turned into resource ids by comparing them
 * with string resources. Only showPattern, patternSize and lockMode can be changed after
 * construction.
 */
package com.zalnono.applocker.locker.lock;

import android.content.Context;

import com.zalnono.applocker.R;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import java.io.Serializable;

public class LockSettings implements Serializable {

    public final Boolean enabled;

    public final String orientation;

    public final String legacyBackground;

    /**
     * An anim resource id, or 0 when the stored value matches none of the known animations.
     */
    public final int enterAnimation;

    public final int enterDelay;

    public final int exitAnimation;

    public final int exitDelay;

    public final String password;

    public final boolean hapticFeedback;

    public final String pattern;

    public final boolean tactileFeedback;

    /**
     * A drawable resource id; it falls back to the launcher icon.
     */
    public final int iconResource;

    /**
     * These three fields are not final, so a holder may change them after the preferences are
     * read.
     */
    public boolean showPattern;

    public int patternSize;

    public int lockMode;

    public LockSettings(final Context context) {
        final PreferencesHelper settings = new PreferencesHelper(context);
        this.lockMode = settings.getLockMode();
        this.orientation = settings.getString(R.string.key_title);
        this.enabled = settings.getBoolean(R.string.key_version, R.bool.version_key);
        this.legacyBackground = settings.getStringOrDefault(R.string.key_message, R.string.default_message);
        settings.getStringOrDefault(R.string.key_extras, R.string.default_extras);
        // The second argument is the stored string, or the default string resource's text when the
        // key is unset.
        this.enterAnimation = resolveAnimation(context, settings.getStringOrDefault(R.string.key_enter_animation, R.string.default_enter_animation), true);
        this.enterDelay = settings.getInteger(R.string.key_enter_animation_delay,
                R.string.default_enter_animation_delay);
        this.exitAnimation = resolveAnimation(context, settings.getStringOrDefault(R.string.key_exit_animation, R.string.default_exit_animation), false);
        this.exitDelay = settings.getInteger(R.string.key_exit_animation_delay, R.string.default_exit_animation_delay);
        this.password = settings.getString(R.string.pref_password);
        this.hapticFeedback = settings.getBoolean(R.string.key_haptic_feedback, R.bool.default_haptic_feeback);
        this.pattern = settings.getString(R.string.pref_pattern);
        this.showPattern = settings.getBoolean(R.string.key_show_pattern, R.bool.default_show_pattern);
        this.tactileFeedback = settings.getBoolean(R.string.key_tactile_feedback, R.bool.default_tactile_feedback);
        this.patternSize = settings.getInteger(R.string.pref_timeout, R.string.default_timeout);
        // true is passed, so only the stored value chooses the icon.
        this.iconResource = resolveIconRes(context, true, settings.getString(R.string.pro_icon_key));
    }

    /**
     * Compares value with the string resources for fade, slide and cascade and returns the in or
     * out anim for the matching one. For example, the slide value with enter false gives
     * R.anim.slide_out; a null or unknown value gives 0.
     */
    private static int resolveAnimation(Context context, String value, final boolean enter) {
        if (value != null) {
            if (value.equals(context.getString(R.string.value_animation_fade))) {
                return enter ? R.anim.fade_in : R.anim.fade_out;
            } else if (value.equals(context.getString(R.string.value_animation_slide))) {
                return enter ? R.anim.slide_in : R.anim.slide_out;
            } else if (value.equals(context.getString(R.string.value_animation_cascade))) {
                return enter ? R.anim.cascade_in : R.anim.cascade_out;
            }
        }
        return 0;
    }

    /**
     * Returns the launcher icon for a null value, for showIcon false, or for a value that matches
     * neither the android nor the droid string resource.
     */
    private static int resolveIconRes(Context context, boolean showIcon, String value) {
        if (value == null || !showIcon) {
            return R.drawable.ic_launcher;
        } else if (value.equals(context.getString(R.string.value_icon_android))) {
            return R.drawable.ic_android;
        } else if (value.equals(context.getString(R.string.value_icon_droid))) {
            return R.drawable.ic_droid;
        } else {
            return R.drawable.ic_launcher;
        }
    }
}
