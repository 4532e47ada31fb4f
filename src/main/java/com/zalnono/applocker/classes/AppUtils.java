/*
 * Gathers the app's static helpers. They build and style permission dialogs, open system settings,
 * store and share screens, load images through Glide, show custom toasts, convert digits and
 * dates, and read and write the "App_Settings" shared preferences. Dialog methods share one
 * pattern: build a MaterialDialog with AppLockerApplication's typefaces, show it, then pass it to
 * limitDialogWidth and resize its views with the static text-size fields. Several launch paths set
 * MainActivity.skipResumeCheck to false right before leaving for another screen.
 * showPermissionDialog fills a list through checkStoragePermission, and its button later hands
 * that list to requestPermissionList.
 */
package com.zalnono.applocker.classes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalnono.applocker.AppLockerApplication;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.config.SettingsIntents;
import com.zalnono.applocker.config.StoreConfig;
import com.zalnono.applocker.misc.Logger;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.locker.services.MainLockService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unused")
public class AppUtils {

    public static Boolean FALSE_VALUE = false;

    /**
     * Text sizes for the dialog views below; TextView.setTextSize reads a bare float as sp. They
     * are public and mutable, so changing one restyles each dialog shown afterwards that uses it.
     * showAccessibilityPermissionDialog offsets buttonTextSize by +2 and -1, which gives 15.5 and
     * 12.5 sp at the defaults.
     */
    public static float contentTextSize = 13.5f;
    public static float buttonTextSize = 13.5f;
    public static float neutralTextSize = 13.5f;
    public static float emphasisTextSize = 14.5f;
    public static float titleTextSize = 14f;

    /**
     * Request code sent with the overlay settings screen from showOverlayPermissionDialog; the
     * activity gets it back in onActivityResult. It differs from the codes 521, 522 and 845 used
     * below for storage, camera and image picking, which keeps those results apart.
     */
    public static int OVERLAY_REQUEST_CODE = 1014;
    /**
     * PREFER_RGB_565 lets Glide decode opaque images into 16-bit bitmaps, roughly half the memory
     * of ARGB_8888. The five loaders that build RequestOptions below apply it; loadBlurredImage
     * does not.
     */
    private static final DecodeFormat decodeFormat = DecodeFormat.PREFER_RGB_565;
    /**
     * Public and non-final, so reassigning it changes the disk-cache policy of each later request
     * built by the five loaders, since they read it when building options.
     */
    public static DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.AUTOMATIC;

    /**
     * Reads the orientation from the current resource configuration on each call; isPortrait
     * compares the result with ORIENTATION_PORTRAIT.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, the ones an
     * implicit startActivity can reach, so true means launching the intent should find a target.
     * openDeviceSettings uses this to skip entries of SettingsIntents.intents that no installed
     * activity handles.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return activities.size() > 0;
    }

    /**
     * Checked against the application context, so it needs no activity. updateIntruderCaptureState
     * and requestCameraPermission both decide on its answer, and a permission revoked in system
     * settings shows up on the next call.
     */
    public static boolean hasCameraPermission() {
        int cameraPermissionState = ContextCompat.checkSelfPermission(AppLockerApplication.appContext,
                Manifest.permission.CAMERA);
        return cameraPermissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows the accessibility prompt: the positive button only closes it, and the negative button
     * opens the system accessibility list. When isServiceEnabledInSystem is false, the builder's
     * text is swapped for a second message after show(). Nothing is returned, so callers can't
     * tell which button was used.
     */
    public static void showAccessibilityPermissionDialog(final Activity activity, boolean isServiceEnabledInSystem) {

        // autoDismiss(false) keeps the dialog open after a button press, which is why both
        // callbacks dismiss it themselves; without those calls it would stay on screen.
        final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .buttonsGravity(GravityEnum.END)
                .typeface(AppLockerApplication.secondaryTypeface, AppLockerApplication.primaryTypeface)
                .content("کاربر گرامی\n" +
                        "قابلیت اجازه دسترسی غیرفعال می باشد، لطفا برای عملکرد درست برنامه آنرا فعال کنید. " +
                        "پس از کلیک بر روی دکمه فعال کردن، در صفحه جدید قفل برنامه ها را پیدا کرده و روی آن کلیک و آنرا روشن (ON) کنید." +
                        "")
                .positiveText("بازگشت").negativeText("فعال کردن").title("تذکر!")
                .contentColor(0xFF000000).titleColor(0xFFFF0000).autoDismiss(false)
                .positiveColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                .negativeColor(ContextCompat.getColor(activity, R.color.brown))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Going back clears the fingerprint flag in PermissionUtils before
                        // closing, so declining this prompt also turns that option off.
                        PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, false);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);

                        dialog.dismiss();

                        // The fingerprint flag is turned on only on API 23 or later with a
                        // FingerprintManager that reports hardware. Otherwise it keeps its earlier
                        // value, since this branch never writes false.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            FingerprintManager fingerprintManager = (FingerprintManager) activity
                                    .getSystemService(Context.FINGERPRINT_SERVICE);
                            if (fingerprintManager != null) {
                                if (fingerprintManager.isHardwareDetected()) {
                                    PermissionUtils.setFingerprintEnabled(AppLockerApplication.appContext, true);
                                }
                            }
                        }

                        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                        // Cleared just before the settings screen starts, so the shared flag is
                        // already false by the time the caller leaves the foreground.
                        MainActivity.skipResumeCheck = false;
                        activity.startActivity(intent);
                    }
                }).show();

        // Width and text styling run after show(), on the views of the shown dialog that
        // getActionButton, getContentView and getTitleView return.
        limitDialogWidth(activity, dialog);

        TextView negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
        TextView positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        TextView contentTextView = dialog.getContentView();
        TextView titleTextView = dialog.getTitleView();

        // Only the content text changes; title and buttons stay as built, so both messages share
        // the same two actions.
        if (!isServiceEnabledInSystem) {

            contentTextView.setText("کاربر گرامی\n" +
                    "فعال کردن اجازه دسترسی موجب بهبود عملکرد قفل خواهد شد. " +
                    "برای فعال کردن اجازه دسترسی پس از کلیک بر روی دکمه فعال کردن، در صفحه باز شده گزینه " +
                    "قفل برنامه ها را پیدا کرده و بر روی آن کلیک و آنرا روشن (ON) کنید." +
                    "");
        }

        // The negative button leads to settings and gets the larger size, 13.5 + 2 = 15.5 sp; the
        // back button gets 13.5 - 1 = 12.5 sp at the defaults.
        negativeButton.setTextSize(buttonTextSize + 2);
        positiveButton.setTextSize(buttonTextSize - 1);
        contentTextView.setTextSize(contentTextSize);
        titleTextView.setTextSize(titleTextSize);
    }

    /**
     * Reads the same key that enableIntruderCapture and disableIntruderCapture write, falling back
     * to the resource default when nothing is stored yet. It goes through LockSettings, not the
     * App_Settings helpers below.
     */
    public static boolean isIntruderCaptureEnabled() {
        LockSettings lock = new LockSettings(AppLockerApplication.appContext);
        return lock.getBoolean(R.string.pref_lock_enable, R.bool.def_value_lock_enable);
    }

    /**
     * Returns true only when an active network exists and reports itself both available and
     * connected. Any exception, including a null ConnectivityManager being dereferenced, is
     * printed and the answer stays false, so callers treat errors as offline.
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        boolean connected = false;

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null
                    && connectivityManager.getActiveNetworkInfo()
                    .isAvailable()
                    && connectivityManager.getActiveNetworkInfo()
                    .isConnected()) {

                connected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return connected;
    }

    /**
     * The pattern needs at least one digit at the end, with an optional sign and at most one dot.
     * "-3.5", "+7" and ".5" match, while "5.", "1e3", "1,000" and "" do not. null gives false
     * without reaching the regex.
     */
    public static boolean isNumeric(String strNum) {
        return strNum != null && strNum.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * GET_ACTIVITIES asks for activity details that are then ignored; the answer depends only on
     * whether getPackageInfo throws NameNotFoundException.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Scans characters in order and stops at the first one whose bidi class is right-to-left,
     * Arabic right-to-left, or an RTL embedding or override. null or empty text returns false.
     * Digits alone, Arabic-Indic ones included, also return false, because they carry number
     * classes.
     */
    public static boolean containsRtlText(String text) {
        if (text != null) {
            byte directionality;
            for (int i = 0; i < text.length(); i++) {
                directionality = Character.getDirectionality(text.charAt(i));
                if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING
                        || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isPortrait(Context mContext) {
        return getOrientation(mContext) == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Only the leading "#" and a total length of 7 are tested, so "#1A2B3C" passes and "#FFF" or
     * "1A2B3C4" fail; the six characters after "#" are not examined.
     */
    public static boolean isHexColor(final String target) {
        return !TextUtils.isEmpty(target) && target.startsWith("#") && target.length() == 7;
    }

    /**
     * A null argument makes it return before loading or scaling. Otherwise the drawable is
     * center-cropped and blurred with radius 25 after downsampling by 3. The view itself is scaled
     * 2x around its pivot at once, while the Glide load runs asynchronously.
     */
    public static void loadBlurredImage(Context context, Drawable path, ImageView imageView) {
        if (context == null || path == null || imageView == null)
            return;

        Glide.with(context)
                .load(path)
                .apply(new RequestOptions().centerCrop())
                .transform(new BlurTransformation(25, 3))
                .into(imageView);

        imageView.setScaleX(2);
        imageView.setScaleY(2);


    }

    /**
     * Loads a drawable resource id into imageView. The first argument decides whose lifecycle owns
     * the request: a Fragment, FragmentActivity or Activity ties it to that screen, and anything
     * else is cast to Context. Exceptions are printed and swallowed, so a failed call returns
     * normally.
     */
    public static void loadResourceImage(Object context, int path, int placeholder, ImageView imageView, boolean animate, RequestListener listener) {
        try {
            // Options are built fresh on each call from the shared decodeFormat and
            // diskCacheStrategy; sizeMultiplier(1f) keeps the target size as measured.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(diskCacheStrategy);
            options.sizeMultiplier(1f);
            options.format(decodeFormat);

            // A placeholder id of 0 or below means none; a positive resource id is shown while the
            // load runs.
            if (placeholder > 0) {
                options.placeholder(placeholder);
            }

            if (!animate) {
                options.dontAnimate();
            }

            RequestBuilder<Drawable> builder = null;
            // Fragment is tested first and FragmentActivity before Activity, because
            // FragmentActivity extends Activity; swapping those two would bind requests through
            // the broader overload.
            if (context instanceof Fragment) {
                builder = Glide.with((Fragment) context)
                        .load(path);
            } else if (context instanceof FragmentActivity) {
                builder = Glide.with((FragmentActivity) context)
                        .load(path);
            } else if (context instanceof Activity) {
                builder = Glide.with((Activity) context)
                        .load(path);
            } else {
                // Other objects go through the Context overload. An object that is not a Context
                // throws ClassCastException here; it is printed and builder stays null, so nothing
                // loads.
                try {
                    builder = Glide.with((Context) context)
                            .load(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The listener is attached before into(), which starts the request; a null listener
            // leaves Glide's default handling.
            if (builder != null) {
                if (listener != null)
                    builder.listener(listener);
                builder.apply(options);
                builder.into(imageView);
            }
        } catch (Exception e) {
            // This outer catch covers option building, apply and into(). loadUriImage and the two
            // URL loaders have no such catch, so the same failures propagate from them.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadResourceImage for an in-memory Drawable: owner chosen by type, placeholder
     * set only when above 0, listener attached when not null, and exceptions printed and
     * swallowed.
     */
    public static void loadDrawableImage(Object context, Drawable path, int placeholder, ImageView imageView, boolean animate, RequestListener listener) {
        try {
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(diskCacheStrategy);
            options.sizeMultiplier(1f);
            options.format(decodeFormat);

            if (placeholder > 0) {
                options.placeholder(placeholder);
            }

            if (!animate) {
                options.dontAnimate();
            }

            RequestBuilder<Drawable> builder = null;
            if (context instanceof Fragment) {
                builder = Glide.with((Fragment) context)
                        .load(path);
            } else if (context instanceof FragmentActivity) {
                builder = Glide.with((FragmentActivity) context)
                        .load(path);
            } else if (context instanceof Activity) {
                builder = Glide.with((Activity) context)
                        .load(path);
            } else {
                try {
                    builder = Glide.with((Context) context)
                            .load(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (builder != null) {
                if (listener != null)
                    builder.listener(listener);
                builder.apply(options);
                builder.into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same option building and owner selection for a Uri, but without the outer try, so an
     * exception from Glide.with or into() reaches the caller; only a failed Context cast is
     * caught.
     */
    public static void loadUriImage(Object context, Uri path, int placeholder, ImageView imageView, boolean animate, RequestListener listener) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(diskCacheStrategy);
        options.sizeMultiplier(1f);
        options.format(decodeFormat);

        if (placeholder > 0) {
            options.placeholder(placeholder);
        }

        if (!animate) {
            options.dontAnimate();
        }

        RequestBuilder<Drawable> builder = null;
        if (context instanceof Fragment) {
            builder = Glide.with((Fragment) context)
                    .load(path);
        } else if (context instanceof FragmentActivity) {
            builder = Glide.with((FragmentActivity) context)
                    .load(path);
        } else if (context instanceof Activity) {
            builder = Glide.with((Activity) context)
                    .load(path);
        } else {
            try {
                builder = Glide.with((Context) context)
                        .load(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (builder != null) {
            if (listener != null)
                builder.listener(listener);
            builder.apply(options);
            builder.into(imageView);
        }
    }

    /**
     * Loads a URL string with no listener and otherwise matches loadUrlImageWithListener; as in
     * loadUriImage, only the Context cast is guarded.
     */
    public static void loadUrlImage(Object context, String path, int placeholder, ImageView imageView, boolean animate) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(diskCacheStrategy);
        options.sizeMultiplier(1f);
        options.format(decodeFormat);

        if (placeholder > 0) {
            options.placeholder(placeholder);
        }

        if (!animate) {
            options.dontAnimate();
        }

        RequestBuilder<Drawable> builder = null;
        if (context instanceof Fragment) {
            builder = Glide.with((Fragment) context)
                    .load(path);
        } else if (context instanceof FragmentActivity) {
            builder = Glide.with((FragmentActivity) context)
                    .load(path);
        } else if (context instanceof Activity) {
            builder = Glide.with((Activity) context)
                    .load(path);
        } else {
            try {
                builder = Glide.with((Context) context)
                        .load(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (builder != null) {
            builder.apply(options);
            builder.into(imageView);
        }
    }

    /**
     * Same as loadUrlImage plus an optional RequestListener, attached before into() so it sees the
     * success or failure of this request.
     */
    public static void loadUrlImageWithListener(Object context, String path, int placeholder, ImageView imageView, boolean animate, RequestListener listener) {
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(diskCacheStrategy);
        options.sizeMultiplier(1f);
        options.format(decodeFormat);

        if (placeholder > 0) {
            options.placeholder(placeholder);
        }

        if (!animate) {
            options.dontAnimate();
        }

        RequestBuilder<Drawable> builder = null;
        if (context instanceof Fragment) {
            builder = Glide.with((Fragment) context)
                    .load(path);
        } else if (context instanceof FragmentActivity) {
            builder = Glide.with((FragmentActivity) context)
                    .load(path);
        } else if (context instanceof Activity) {
            builder = Glide.with((Activity) context)
                    .load(path);
        } else {
            try {
                builder = Glide.with((Context) context)
                        .load(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (builder != null) {
            if (listener != null)
                builder.listener(listener);

            builder.apply(options);
            builder.into(imageView);
        }
    }

    /**
     * Folds letter and digit variants into one form so that texts typed on different keyboards
     * compare equal. Arabic kaf, teh marbuta and alef with madda become the forms listed, Persian
     * yeh becomes Arabic yeh, and both Persian and Arabic-Indic digits become ASCII, so "۱۲" and
     * "١٢" both give "12". Each single character acts as a literal regex. A null text throws
     * NullPointerException.
     */
    public static String normalizePersianText(String text) {
        text = text.replaceAll("\u0643", "\u06A9") // ك to ک
                .replaceAll("\u06CC", "\u064A") // ی to ي
                .replaceAll("\u0622", "\u0627") // آ to ا
                .replaceAll("\u0629", "\u0647") // ة to ه
                .replaceAll("\u06F0", "0")      // ۰
                .replaceAll("\u06F1", "1")      // ۱
                .replaceAll("\u06F2", "2")      // ۲
                .replaceAll("\u06F3", "3")      // ۳
                .replaceAll("\u06F4", "4")      // ۴
                .replaceAll("\u06F5", "5")      // ۵
                .replaceAll("\u06F6", "6")      // ۶
                .replaceAll("\u06F7", "7")      // ۷
                .replaceAll("\u06F8", "8")      // ۸
                .replaceAll("\u06F9", "9")      // ۹
                .replaceAll("\u0660", "0")
                .replaceAll("\u0661", "1")
                .replaceAll("\u0662", "2")
                .replaceAll("\u0663", "3")
                .replaceAll("\u0664", "4")
                .replaceAll("\u0665", "5")
                .replaceAll("\u0666", "6")
                .replaceAll("\u0667", "7")
                .replaceAll("\u0668", "8")
                .replaceAll("\u0669", "9");
        return text;
    }

    /**
     * Returns an unshown BubbleShowCaseBuilder with a white background, black text, and 16 and 14
     * sp for title and description. showOnce(showOnceId) lets the library skip the bubble once it
     * has appeared for that id.
     */
    @SuppressWarnings("deprecation")
    public static BubbleShowCaseBuilder createShowCaseBuilder(Activity activity, String title, String subtitle,
                                                             String description, int color, View targetView,
                                                             String showOnceId) {
        // The image comes from a fixed numeric resource id through the deprecated single-argument
        // getDrawable.
        Drawable image = activity.getResources().getDrawable(2131623950);
        BubbleShowCaseBuilder builder = new BubbleShowCaseBuilder(activity);
        builder.title(title);
        builder.description(description);
        builder.backgroundColor(Color.WHITE);
        builder.textColor(0xFF000000);
        builder.titleTextSize(16);
        builder.descriptionTextSize(14);
        builder.image(image);
        builder.showOnce(showOnceId);
        builder.targetView(targetView);
        return builder;
    }

    /**
     * null input gives null. On API 24 and later FROM_HTML_MODE_LEGACY is passed, which matches
     * the output of the one-argument call used below that level, so both paths render markup
     * alike.
     */
    public static Spanned parseHtml(String htmlContent) {
        if (htmlContent != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(htmlContent, Html.FROM_HTML_MODE_LEGACY);
            } else {
                //noinspection deprecation
                return Html.fromHtml(htmlContent);
            }
        } else {
            return null;
        }
    }

    /**
     * Weight 2 selects the medium file; any other value, 1 included, keeps the light one. The file
     * is read from assets as "fonts/<name>.ttf". A missing or unreadable asset makes
     * createFromAsset throw; the exception is printed and Typeface.DEFAULT is returned, so callers
     * still get a usable typeface.
     */
    public static Typeface loadFont(Context context, int weight) {
        Typeface result;

        try {
            String fontPath = "ir_sans_light";

            switch (weight) {
                case 1:
                    fontPath = "ir_sans_light";
                    break;
                case 2:
                    fontPath = "ir_sans_medium";
                    break;
            }

            AssetManager assetManager = context.getAssets();
            result = Typeface.createFromAsset(assetManager, "fonts/" + fontPath + ".ttf");
        } catch (Exception e) {
            result = Typeface.DEFAULT;
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Wraps the whole text, index 0 to length, in a TypefaceSpan for tf and a normal alignment
     * span; null text gives null.
     */
    public static SpannableString applyTypefaceSpan(Typeface tf, CharSequence text) {
        if (text == null)
            return null;

        SpannableString original = new SpannableString(text);
        original.setSpan(new TypefaceSpan(tf), 0, original.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ALIGN_NORMAL aligns to the start side of the paragraph direction, so right-to-left text
        // stays right-aligned.
        original.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, original.length(), 0);

        return original;
    }

    /**
     * Shows the storage prompt and returns the dialog only on API 23 or later while
     * write-external-storage is not granted. In other cases, or when anything in the block throws,
     * it returns null. goToSettings swaps the text and makes the positive button open this app's
     * details screen instead of requesting the permission.
     */
    public static MaterialDialog showPermissionDialog(final Activity activity, final boolean goToSettings) {
        // Filled by checkStoragePermission and read later by the positive-button callback, so the
        // request uses the list computed when the dialog was built.
        final List<String> mPermissionList = new ArrayList<>();

        try {
            // The SDK test comes first, so on older releases checkStoragePermission, which calls
            // API 23 methods, is never reached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkStoragePermission(activity, mPermissionList)) {
                //@formatter:off
                Spanned dialogContent = Html.fromHtml("کاربر گرامی\n" +
                        "قفل برنامه ها برای اجرای صحیح نیاز به دسترسی به حافظه جانبی دستگاه دارد ." +
                        "\n<br/> <b><font color=" +
                        ContextCompat.getColor(activity, R.color.firozi) +
                        ">( برای خواندن و نوشتن تنظیمات قفل در حافظه ضروری می باشد. )</font></b>" +
                        "<br/>پس از کلیک بر روی دکمه فعال کردن، " +
                        " دکمه ی " +
                        " <b><font color=" +
                        ContextCompat.getColor(activity, R.color.green_dark) +
                        ">ALLOW</font></b>" +
                        " یا " +
                        " <b><font color=" +
                        ContextCompat.getColor(activity, R.color.green_dark) +
                        "><big>تایید</big></font></b>" +
                        " را کلیک کنید." +
                        "<br/>");

                Spanned goToSettingsDialogContent =
                        goToSettings ?
                                Html.fromHtml("مجوزهای لازم جهت فعال شدن قفل فعال نشد. برای اجرای صحیح برنامه آنها را فعال کنید." +
                                        "\n" +
                                        "در صفحه باز شده بر روی Permissions کلیک کنید و تمام دسترسی ها را روشن کنید.") : dialogContent;
                //@formatter:on

                final MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .buttonsGravity(GravityEnum.END)
                        .typeface(AppLockerApplication.secondaryTypeface, AppLockerApplication.primaryTypeface)
                        .content(goToSettingsDialogContent)
                        .negativeText(R.string.apps_list_keep).positiveText("فعال کردن").title("توجه")
                        .contentColor(0xFF000000).titleColor(0xFFFF0000).autoDismiss(false)
                        .negativeColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                        .positiveColor(ContextCompat.getColor(activity, R.color.brown))
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            @Deprecated
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                dialog.dismiss();
                            }

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (goToSettings) {

                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                            Uri.fromParts("package", activity.getPackageName(), null));
                                    // FLAG_ACTIVITY_NEW_TASK starts the details screen in its own
                                    // task rather than this app's.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    MainActivity.skipResumeCheck = false;
                                    activity.startActivity(intent);

                                } else {
                                    // Requests exactly what checkStoragePermission collected,
                                    // under request code 521.
                                    requestPermissionList(activity, mPermissionList);
                                }
                                // Dismissal follows the launch or request because autoDismiss is
                                // off; each button must close the dialog itself.
                                dialog.dismiss();
                            }
                        }).show();

                limitDialogWidth(activity, dialog);

                TextView negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
                TextView positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
                TextView neutralButton = dialog.getActionButton(DialogAction.NEUTRAL);
                TextView contentTextView = dialog.getContentView();
                TextView titleTextView = dialog.getTitleView();

                negativeButton.setTypeface(AppLockerApplication.secondaryTypeface);
                positiveButton.setTypeface(AppLockerApplication.secondaryTypeface);
                neutralButton.setTypeface(AppLockerApplication.secondaryTypeface);

                negativeButton.setTextSize(buttonTextSize);
                positiveButton.setTextSize(emphasisTextSize);
                neutralButton.setTextSize(buttonTextSize);
                contentTextView.setTextSize(contentTextSize);
                titleTextView.setTextSize(titleTextSize);

                return dialog;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds a store page intent for this package according to StoreConfig.storeName. The three
     * named stores get their own URI and target package; any other name gets a generic market URI
     * with no package. A null storeName makes the string switch throw NullPointerException, and
     * the catch turns that into the same generic intent.
     */
    public static Intent buildMarketIntent(Context context) {

        String packageName = context.getPackageName();
        Intent intent;
        try {
            Callable<Intent> callable = () -> {
                switch (StoreConfig.storeName) {
                    case "bazaar":
                        // This branch uses ACTION_EDIT with a web-style URI; the other branches
                        // use ACTION_VIEW.
                        Intent intent1 = new Intent(Intent.ACTION_EDIT);
                        intent1
                                .setData(Uri.parse("http://cafebazaar.ir/app/" + packageName + "/?l=fa"));
                        // setPackage limits resolution to that store's app, so starting the intent
                        // fails with ActivityNotFoundException when the app is absent; the default
                        // branch sets no package and can reach any handler.
                        intent1.setPackage("com.farsitel.bazaar");
                        return intent1;
                    case "myket":
                        Intent intent2 = new Intent(Intent.ACTION_VIEW);
                        intent2.setData(Uri.parse(
                                "myket://comment/#Intent;" + "scheme=comment;" + "package=" + packageName + ";end"));
                        intent2.setPackage("ir.mservices.market");
                        return intent2;
                    case "playstore":
                        Intent intent3 = new Intent(Intent.ACTION_VIEW);
                        intent3.setData(
                                Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                        intent3.setPackage("com.android.vending");
                        return intent3;
                    default:
                        // generic market link, no store package
                        Intent intent4 = new Intent(Intent.ACTION_VIEW);
                        intent4.setData(Uri.parse("market://details?id=" + packageName));
                        return intent4;
                }
            };
            return callable.call();
        } catch (Exception e) {
            // Fallback for an exception thrown while choosing: a generic market details URI with
            // no target package.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            return intent;
        }
    }

    /**
     * The subject is built as subject, then " - نسخه ", then the version name, which is "?" when
     * unknown.
     */
    public static void sendFeedbackEmail(Context context, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        // EXTRA_EMAIL takes a String[], so the single support address is wrapped in an array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{StoreConfig.supportEmail});
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject + " - نسخه " + getVersionName(context));
        MainActivity.skipResumeCheck = false;
        // The chooser asks each time instead of going straight to a default mail app.
        context.startActivity(Intent.createChooser(intent, "ارسال ایمیل"));
    }

    /**
     * Returns null until fetchAdvertisingId has stored a value in App_Settings; after that, the
     * last successfully fetched ID, which persists across launches.
     */
    public static String getAdvertisingId(Context context) {
        // Reads the advertising ID stored by fetchAdvertisingId
        return AppUtils.getStringPreference(context, "ADVERTISING_ID", null);
    }

    /**
     * Fetches the ID on an AsyncTask because getAdvertisingIdInfo blocks and is rejected on the
     * main thread. The result is logged and stored from onPostExecute on the main thread. The call
     * returns at once, so getAdvertisingId right afterwards may still give the old value.
     */
    @SuppressLint("StaticFieldLeak")
    public static void fetchAdvertisingId(final Context context) {
        new AsyncTask<Void, Void, String>() {

            // Get advertising id
            @Override
            protected String doInBackground(Void... voids) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String id = null;
                try {
                    // If the lookup above failed, adInfo is still null and this call throws,
                    // leaving id null.
                    id = adInfo.getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return id;
            }

            @Override
            protected void onPostExecute(String id) {
                Logger.logInfo("adv id: " + id);
                AppUtils.storeAdvertisingId(context, id);
            }

        }.execute();
    }

    /**
     * A null id is not written, so a failed fetch keeps any ID stored earlier instead of erasing
     * it.
     */
    private static void storeAdvertisingId(Context context, String id) {
        if (id != null)
            saveStringPreference(context, "ADVERTISING_ID", id);
    }

    /**
     * Placement follows the same rule as in showToast. When showVideoPart is true, the "more" line is
     * hidden and the done title is used. When it is false, the line is shown with the helpful
     * title.
     */
    public static void showCustomToast(Context context, boolean showVideoPart, String text, int placement) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, which is why InflateParams is suppressed; the title, text and
        // more views are looked up in this layout.
        @SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.toast_feedback, null);

        TextView txtTitle = layout.findViewById(R.id.text);
        TextView txtText = layout.findViewById(R.id.toast_text);
        TextView txtMore = layout.findViewById(R.id.toast_more);

        txtTitle.setTypeface(AppLockerApplication.primaryTypeface);
        txtText.setTypeface(AppLockerApplication.primaryTypeface);
        txtMore.setTypeface(AppLockerApplication.primaryTypeface);
        txtText.setText(text);

        if (showVideoPart) {
            txtMore.setVisibility(View.GONE);
            txtTitle.setText(context.getString(R.string.toast_done));
        } else {
            txtMore.setVisibility(View.VISIBLE);
            txtTitle.setText(context.getString(R.string.toast_helpful));
        }

        // The toast is created on the application context and given the inflated view. Bottom
        // placement is 120 dp converted through dpToPx, for example 315 px at density 2.625.
        Toast mToast = new Toast(context.getApplicationContext());

        if (placement == 1) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            mToast.setGravity(Gravity.BOTTOM, 0, dpToPx(context, 120));
        }

        mToast.setView(layout);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Writes true to the key isIntruderCaptureEnabled reads; disableIntruderCapture writes false
     * to the same key.
     */
    public static void enableIntruderCapture() {
        new LockSettings(AppLockerApplication.appContext).putBoolean(R.string.pref_lock_enable, true).apply();
    }

    public static void disableIntruderCapture() {
        new LockSettings(AppLockerApplication.appContext).putBoolean(R.string.pref_lock_enable, false).apply();
    }

    /**
     * Intruder capture follows the camera permission: off without it, on with it.
     */
    public static void updateIntruderCaptureState() {
        if (!hasCameraPermission())
            disableIntruderCapture();
        else
            enableIntruderCapture();
    }

    /**
     * Shows the camera permission prompt. A null activity produces an error toast on the
     * application context and returns false. Otherwise it returns true, even when building or
     * styling the dialog throws, so true does not prove the dialog is visible.
     */
    public static boolean showAllowPermissionDialog(final Activity activity, boolean showDontShowAgainButton) {
        if (activity == null) {
            showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.unknown_error),
                    Gravity.BOTTOM);
            return false;
        }
        try {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                    .buttonsGravity(GravityEnum.END)
                    .typeface(AppLockerApplication.secondaryTypeface, AppLockerApplication.primaryTypeface)
                    .content(Html.fromHtml("کاربر گرامی\n" +
                            " قفل برنامه ها برای فعال کردن فضولگیر ، نیاز به مجوز دوربین دارد. پس از کلیک بر" +
                            " روی دکمه فعال کردن،  دکمه ی " +
                            " <b><font color=" + ContextCompat.getColor(AppLockerApplication.appContext, R.color.green_dark) +
                            ">ALLOW</font></b>" + " یا " +
                            " <b><font color=" + ContextCompat.getColor(AppLockerApplication.appContext, R.color.green_dark) +
                            ">تایید</font></b>" +
                            " را کلیک کنید." + "<br/>"))
                    .negativeText("بازگشت").positiveText("فعال کردن").title("تذکر!")
                    .contentColor(0xFF000000).titleColor(0xFFFF0000).autoDismiss(false)
                    .negativeColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    .positiveColor(ContextCompat.getColor(activity, R.color.brown))
                    .onPositive((dialog, which) -> {
                        // Enabling requests CAMERA through requestCameraPermission, which does
                        // nothing if it is already granted; the dialog closes either way.
                        requestCameraPermission(activity);
                        dialog.dismiss();
                    })
                    .onNegative((dialog, which) -> dialog.dismiss());

            // The neutral button appears only when requested and records the don't-show-again
            // choice through LockSettings; this method does not read that choice itself.
            if (showDontShowAgainButton) {
                builder.neutralText("دیگر نشان نده").neutralColor(
                        ContextCompat.getColor(activity, R.color.colorPrimary)).onNeutral(
                        (dialog, which) -> {
                            LockSettings.setDontShowAgain(true);
                            dialog.dismiss();
                        });
            }

            // Shown first, then sized and styled, because the buttons and content view are read
            // from the shown dialog; the neutral button gets neutralTextSize.
            MaterialDialog dialog = builder.show();
            AppUtils.limitDialogWidth(activity, dialog);
            TextView positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
            TextView negativeButton = dialog.getActionButton(DialogAction.NEGATIVE);
            TextView neutralButton = dialog.getActionButton(DialogAction.NEUTRAL);
            TextView contentTextView = dialog.getContentView();
            TextView titleTextView = dialog.getTitleView();
            negativeButton.setTypeface(AppLockerApplication.secondaryTypeface);
            neutralButton.setTypeface(AppLockerApplication.secondaryTypeface);
            positiveButton.setTypeface(AppLockerApplication.secondaryTypeface);
            positiveButton.setTextSize(emphasisTextSize);
            negativeButton.setTextSize(buttonTextSize);
            neutralButton.setTextSize(neutralTextSize);
            contentTextView.setTextSize(contentTextSize);
            titleTextView.setTextSize(titleTextSize);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Starts the first intent in SettingsIntents.intents that isIntentResolvable accepts. In every
     * path, whether a match is found, none is, or an exception occurs, setHuaweiProtected is
     * called with true and the method returns true, so the result does not tell whether a screen
     * opened.
     */
    public static boolean openDeviceSettings(Activity activity) {

        try {
            for (Intent intent : SettingsIntents.intents) {
                if (isIntentResolvable(activity, intent)) {
                    // setFlags replaces all flags on the intent object held in
                    // SettingsIntents.intents, so that instance keeps REORDER_TO_FRONT afterwards.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    activity.startActivity(intent);
                    PermissionUtils.setHuaweiProtected(AppLockerApplication.appContext, true);
                    return true;
                }
            }
        } catch (Exception e) {
            PermissionUtils.setHuaweiProtected(AppLockerApplication.appContext, true);
            showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.unknown_error),
                    Gravity.BOTTOM);
            return true;
        }
        PermissionUtils.setHuaweiProtected(AppLockerApplication.appContext, true);
        return true;
    }

    /**
     * Placement is only compared with 1. A value of 1 centers the toast, and any other value places it
     * 120dp above the bottom. Gravity.BOTTOM (80) therefore gives the bottom placement, and
     * Gravity.CENTER (17) does not center. The duration is always LENGTH_SHORT.
     */
    public static void showToast(Context context, String text, int placement) {
        // A null context returns silently. A non-null one is used for inflating and for dpToPx,
        // while the toast itself uses its application context.
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        @SuppressLint("InflateParams")
        View layout = inflater.inflate(R.layout.toast_layout, null);

        TextView txtText = layout.findViewById(R.id.text);
        txtText.setTypeface(AppLockerApplication.primaryTypeface);
        txtText.setText(text);

        Toast mToast = new Toast(context.getApplicationContext());

        if (placement == 1)
            mToast.setGravity(Gravity.CENTER, 0, 0);
        else
            mToast.setGravity(Gravity.BOTTOM, 0, dpToPx(context, 120));

        mToast.setView(layout);
        mToast.setDuration(Toast.LENGTH_SHORT);

        mToast.show();
    }

    /**
     * Returns true when it asked for CAMERA, with request code 522 delivered to the activity's
     * onRequestPermissionsResult, and false when the permission was already granted and nothing
     * was requested.
     */
    public static boolean requestCameraPermission(Activity activity) {
        // Check if the camera permission has been granted
        if (!hasCameraPermission()) {
            MainActivity.skipResumeCheck = false;
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.CAMERA},
                    522);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the overlay prompt only on API 23 or later while canDrawOverlays is false, and returns
     * true then; otherwise it returns false without a dialog. cancelable(false) together with
     * autoDismiss(false) means only the two buttons can close it.
     */
    public static boolean showOverlayPermissionDialog(final Activity activity, final boolean showOnce) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            //@formatter:off
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .buttonsGravity(GravityEnum.END)
                    .typeface(AppLockerApplication.secondaryTypeface, AppLockerApplication.primaryTypeface)
                    .content("کاربر گرامی\n" +
                            "برای درست عمل کردن قفل برنامه ها بر روی اندروید 6 و بالاتر باید این قابلیت را فعال کنید. " +
                            "پس از کلیک بر روی دکمه فعال کردن، در صفحه باز شده قابلیت\n" +
                            "Permit drawing over other apps\n" +
                            "را روشن نمایید."
                    )
                    .positiveText("بازگشت").negativeText("فعال کردن").title("تذکر!")
                    .contentColor(0xFF000000).titleColor(0xFFFF0000).autoDismiss(false).cancelable(false)
                    .positiveColor(ContextCompat.getColor(activity, R.color.colorPrimary))
                    .negativeColor(ContextCompat.getColor(activity, R.color.brown))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // With showOnce, going back stores 0 under SHOWPERMISSIONDIALOG and
                            // choosing to enable stores 1; without it the preference is untouched.
                            if (showOnce)
                                saveIntPreference(activity, "SHOWPERMISSIONDIALOG", 0);
                            dialog.dismiss();
                        }

                        @Override
                        @Deprecated
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);

                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + activity.getPackageName()));
                            MainActivity.skipResumeCheck = false;
                            // startActivityForResult sends OVERLAY_REQUEST_CODE, so the activity's
                            // onActivityResult receives 1014 when the user comes back.
                            activity.startActivityForResult(intent, OVERLAY_REQUEST_CODE);

                            if (showOnce) {
                                saveIntPreference(activity, "SHOWPERMISSIONDIALOG", 1);
                                // This runs right after the settings screen is started, before the
                                // user has granted anything there.
                                MainLockService.scheduleAlarm(activity);
                            }
                            dialog.dismiss();
                        }
                    }).show();

            //@formatter:on

            limitDialogWidth(activity, dialog);

            // Only the back button is resized here; the enable button keeps the library size.
            TextView positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
            TextView contentTextView = dialog.getContentView();
            TextView titleTextView = dialog.getTitleView();

            positiveButton.setTextSize(buttonTextSize);
            contentTextView.setTextSize(contentTextSize);
            titleTextView.setTextSize(titleTextSize);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default locale and hands the Gregorian year, 1-based
     * month and day to DateFormatter.toPersianDate. With isTime, hour, minute and second are
     * appended unpadded, so 09:05:07 becomes "9:5:7". If parsing fails, the calendar keeps the
     * current time and that moment is formatted instead.
     */
    public static String formatDateTime(String dateTime, boolean isTime) {
        DateFormatter dateFormatter = new DateFormatter();
        String yearMonthDay, hour, min, sec;
        SimpleDateFormat date_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Calendar mJalali = Calendar.getInstance();
        try {
            // null input and unparsable text both land in the catch below, leaving the calendar at
            // the current time.
            mJalali.setTime(Objects.requireNonNull(date_format.parse(dateTime)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Calendar.MONTH counts from 0, hence the + 1.
        yearMonthDay = dateFormatter.toPersianDate(mJalali.get(Calendar.YEAR), mJalali.get(Calendar.MONTH)
                + 1, mJalali.get(Calendar.DAY_OF_MONTH));

        if (isTime) {
            hour = String.valueOf(mJalali.get(Calendar.HOUR_OF_DAY));
            min = String.valueOf(mJalali.get(Calendar.MINUTE));
            sec = String.valueOf(mJalali.get(Calendar.SECOND));
            return yearMonthDay + " " + hour + ":" + min + ":" + sec;
        } else {

            return yearMonthDay;
        }
    }

    /**
     * Shares a text made from the app_share_text template filled with the app name, then a
     * newline, the store page URL prefix for StoreConfig.storeName and this package name. Without
     * a network it only shows the network error toast. An exception, including a null storeName in
     * the switch, shows the unknown error toast.
     */
    public static void shareApp(Context context) {
        try {
            if (isNetworkAvailable(context)) {
                String shareTextTemplate = context.getString(R.string.app_share_text,
                        context.getString(R.string.app_name));
                String storePackage;
                switch (StoreConfig.storeName) {
                    case "playstore":
                        storePackage = "https://play.google.com/store/apps/details?id=";
                        break;
                    case "myket":
                        storePackage = "http://myket.ir/app/";
                        break;
                    case "bazaar":
                        storePackage = "https://cafebazaar.ir/app/";
                        break;
                    // Unknown store names fall back to the same URL prefix as the bazaar case.
                    default:
                        storePackage = "https://cafebazaar.ir/app/";
                        break;
                }
                String shareText = shareTextTemplate + "\n" + storePackage + context.getPackageName();
                shareText(context, shareText);
            } else {
                AppUtils.showToast(context, context.getString(R.string.network_error), Gravity.BOTTOM);
            }
        } catch (Exception e) {
            AppUtils.showToast(context, context.getString(R.string.unknown_error), Gravity.BOTTOM);
            e.printStackTrace();
        }
    }

    /**
     * Opens a plain-text share chooser; if starting it throws, an unknown error toast appears
     * instead.
     */
    public static void shareText(Context context, String text) {
        try {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            MainActivity.skipResumeCheck = false;
            context.startActivity(Intent.createChooser(sharingIntent, "اشتراک گذاری"));
        } catch (Exception e) {
            AppUtils.showToast(context, context.getString(R.string.unknown_error), Gravity.BOTTOM);
        }
    }

    /**
     * Opens the usage access list. REORDER_TO_FRONT brings an existing instance of that screen
     * forward in the task instead of stacking a new one. Failures are printed and shown as the
     * unknown error toast, and skipResumeCheck is not touched here.
     */
    public static void openUsageAccessSettings(Activity activity) {
        try {
            Intent usageAccessSettingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            usageAccessSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(usageAccessSettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.unknown_error),
                    Gravity.BOTTOM);
        }
    }

    /**
     * Same flow as openUsageAccessSettings, for the accessibility list.
     */
    public static void openAccessibilitySettings(Activity activity) {
        try {
            Intent accessibilitySettingsIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            accessibilitySettingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(accessibilitySettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.unknown_error),
                    Gravity.BOTTOM);
        }
    }

    /**
     * Same flow for this app's overlay permission page, addressed with a package: URI; if no
     * activity handles that action, the start throws and the error toast is shown.
     */
    public static void openOverlaySettings(Activity activity) {
        try {
            Intent overlaySettingsIntent =
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
            overlaySettingsIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(overlaySettingsIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(AppLockerApplication.appContext, AppLockerApplication.appContext.getString(R.string.unknown_error),
                    Gravity.BOTTOM);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionList(Activity activity, List<String> mPermissionList) {
        int size = mPermissionList.size();
        String[] permissionList = mPermissionList.toArray(new String[size]);
        MainActivity.skipResumeCheck = false;
        activity.requestPermissions(permissionList, 521);
    }

    /**
     * Returns true when write-external-storage is granted. Otherwise it returns false and leaves
     * that permission as the list's single entry. An exception returns false with the list left
     * empty.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkStoragePermission(Activity activity, List<String> mPermissionList) {
        // Cleared first, so repeated calls with the same list do not pile up duplicate entries.
        mPermissionList.clear();
        boolean result = false;
        try {
            if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // Storage permission has not been granted yet
                mPermissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // Permission already exist
                result = true;
            }
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * Sets the dialog width by screen size class: small, normal and undefined use WRAP_CONTENT,
     * large uses 380 dp and xlarge 500 dp, converted with the given context's display metrics;
     * height is WRAP_CONTENT in each case. A large screen at density 2.0, for example, gets 760
     * px. The size class is read from the application context.
     */
    public static void limitDialogWidth(Context context, MaterialDialog materialDialog) {
        int screenSize =
                context.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes, such as gravity and dim, so only width and
        // height change when setAttributes applies lp.
        lp.copyFrom(materialDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 380, context.getResources().getDisplayMetrics());
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, context.getResources().getDisplayMetrics());
                break;
            default:
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                break;
        }
        materialDialog.getWindow().setAttributes(lp);
    }

    /**
     * Truncates toward zero: 120 dp at density 2.625 gives 315 px, and 10 dp at 1.5 gives 15 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The preference helpers here all use the private App_Settings file, so keys are shared across
     * types, and reading a key with a different type than it was written with throws
     * ClassCastException. apply() updates memory at once and writes to disk in the background. The
     * Boolean value is unboxed by putBoolean, so null throws NullPointerException.
     */
    public static void saveBooleanPreference(Context context, String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, value);

        editor.apply();
    }

    public static void saveStringPreference(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, value);

        editor.apply();
    }

    public static void saveLongPreference(Context context, String key, long value) {
        SharedPreferences settings = context.getSharedPreferences("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putLong(key, value);

        editor.apply();
    }

    /**
     * Takes an Activity only to reach getSharedPreferences; saveIntPreferenceForContext does the
     * same with any Context, and getIntPreference below reads from the same file.
     */
    public static void saveIntPreference(Activity mActivity, String key, int value) {
        SharedPreferences settings = mActivity.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
                settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveIntPreferenceForContext(Context context, String key, int value) {
        SharedPreferences settings = context.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =
                settings.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getIntPreference(Activity mActivity, String key, int defaultValue) {
        SharedPreferences settings = mActivity.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    /**
     * A null key returns the default without touching preferences. A null context falls back to
     * the application context, and if that is also null the default is returned.
     */
    public static int getIntPreferenceOrDefault(Context context, String key, int defaultValue) {
        if (key == null)
            return defaultValue;

        if (context == null) {
            context = AppLockerApplication.appContext;
            if (context == null)
                return defaultValue;
        }
        SharedPreferences settings = context.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        return settings.getInt(key, defaultValue);
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences settings = context.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        return settings.getLong(key, defaultValue);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences settings = context.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * A null context falls back to the application context; unlike getIntPreferenceOrDefault, a
     * null application context is not checked here.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        if (context == null)
            context = AppLockerApplication.appContext;
        SharedPreferences settings = context.getSharedPreferences
                ("App_Settings", Context.MODE_PRIVATE);
        return settings.getString(key, defaultValue);
    }

    /**
     * Both ensure methods create their directory at paths held by AppLockerApplication; a null
     * path makes new File throw NullPointerException, which createDirectory reports as false.
     */
    public static boolean ensureAppDirectory() {
        return createDirectory(AppLockerApplication.appDataPath);
    }

    public static boolean ensureCameraDirectory() {
        return createDirectory(AppLockerApplication.cameraPath);
    }

    /**
     * True when the directory was made or is already there. Any exception is logged and reported
     * as false.
     */
    public static boolean createDirectory(String path) {
        try {
            File dir = new File(path);
            // mkdirs returns false when the directory already exists, so isDirectory decides that
            // case; a plain file at the path yields false.
            if (dir.mkdirs() || dir.isDirectory()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Treats end - begin as milliseconds and truncates when converting, so begin 1000 and end 4500
     * give 3 in SECONDS. An end before begin gives a negative result.
     */
    public static long convertTimeDifference(long begin, long end, TimeUnit toTimeUnit) {
        long diff = end - begin;
        return toTimeUnit.convert(diff, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the deprecated int versionCode; when this package can't be found, 1 is returned.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "?";
        }
    }

    /**
     * Replaces each ASCII digit with its Persian form one character at a time and leaves
     * everything else as is, so "v12" becomes "v۱۲". A null string throws NullPointerException.
     */
    public static String toPersianDigits(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '0') {
                chars[i] = '۰';
            } else if (chars[i] == '1') {
                chars[i] = '۱';
            } else if (chars[i] == '2') {
                chars[i] = '۲';
            } else if (chars[i] == '3') {
                chars[i] = '۳';
            } else if (chars[i] == '4') {
                chars[i] = '۴';
            } else if (chars[i] == '5') {
                chars[i] = '۵';
            } else if (chars[i] == '6') {
                chars[i] = '۶';
            } else if (chars[i] == '7') {
                chars[i] = '۷';
            } else if (chars[i] == '8') {
                chars[i] = '۸';
            } else if (chars[i] == '9') {
                chars[i] = '۹';
            }
        }
        return String.copyValueOf(chars);
    }

    /**
     * Reverses toPersianDigits and also accepts Arabic-Indic digits, so "۱۲" and "١٢" both become
     * "12"; other characters, ASCII digits included, pass through unchanged.
     */
    public static String toEnglishDigits(String string) {
        char[] chars = string.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '۰') {
                chars[i] = '0';
            } else if (chars[i] == '۱') {
                chars[i] = '1';
            } else if (chars[i] == '۲') {
                chars[i] = '2';
            } else if (chars[i] == '۳') {
                chars[i] = '3';
            } else if (chars[i] == '۴') {
                chars[i] = '4';
            } else if (chars[i] == '۵') {
                chars[i] = '5';
            } else if (chars[i] == '۶') {
                chars[i] = '6';
            } else if (chars[i] == '۷') {
                chars[i] = '7';
            } else if (chars[i] == '۸') {
                chars[i] = '8';
            } else if (chars[i] == '۹') {
                chars[i] = '9';
            } else if (chars[i] == '٠') {
                chars[i] = '0';
            } else if (chars[i] == '١') {
                chars[i] = '1';
            } else if (chars[i] == '٢') {
                chars[i] = '2';
            } else if (chars[i] == '٣') {
                chars[i] = '3';
            } else if (chars[i] == '٤') {
                chars[i] = '4';
            } else if (chars[i] == '٥') {
                chars[i] = '5';
            } else if (chars[i] == '٦') {
                chars[i] = '6';
            } else if (chars[i] == '٧') {
                chars[i] = '7';
            } else if (chars[i] == '٨') {
                chars[i] = '8';
            } else if (chars[i] == '٩') {
                chars[i] = '9';
            }
        }
        return String.copyValueOf(chars);
    }

    public static void openImagePicker(Activity activity) {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_PICK);
        if (activity.getPackageManager().queryIntentActivities(photoPickerIntent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
            activity.startActivityForResult(Intent.createChooser(photoPickerIntent, null),
                    845);
        else
            showToast(activity,
                    "برنامه ای برای انتخاب عکس یافت نشد!", 2);
    }
}
