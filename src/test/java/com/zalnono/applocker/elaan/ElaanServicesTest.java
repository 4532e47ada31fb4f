/*
 * Exercises the app's ElaanPlus integration end to end against ElaanServer. It covers remote
 * config reaching AdConfig and the lock page, the update check and its dialog, crash reports sent
 * at once or kept for the next start, the back-key feedback dialog, push topics, and push message
 * handling. The server starts once for the class. Before each test the static in-progress flags
 * are reset and the server is made available, and after each test every topic is unsubscribed, so
 * no test sees another's state. Results arriving on other threads are polled with waitFor, which
 * returns the awaited value.
 */
package com.zalnono.applocker.elaan;

import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.zalnono.applocker.R;
import com.zalnono.applocker.activities.MainActivity;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.LockSettings;
import com.zalnono.applocker.remoteconfig.AdConfig;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.support.CrashReporter;
import app.support.UpdateChecker;
import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import ir.elaan.elaanplus.CrashlyticsActivity;
import ir.elaan.elaanplus.MessagingHandlerActivity;
import ir.elaan.elaanplus.OnResultListener;
import ir.elaan.elaanplus.RemoteConfig;
import stubserver.ElaanServer;

/** ElaanPlus services against the replacement server (stubs/elaan/apps.json). */
@RunWith(RobolectricTestRunner.class)
public class ElaanServicesTest {

    /**
     * The application under test, taken afresh in each setUp.
     */
    private Application app;

    /**
     * The server address property as it was before this class ran, or null if it was unset.
     */
    private static String address;

    @BeforeClass
    public static void server() {
        // Read before ElaanServer.start so that restoreAddress can put the earlier value back.
        address = System.getProperty(ElaanServer.PROPERTY);
        ElaanServer.start();
    }

    /** Later test classes in this JVM fetch no config from the server (their app starts would overwrite theirs). */
    @AfterClass
    public static void restoreAddress() {
        // An unset property is cleared rather than set, because System.setProperty throws on a
        // null value.
        if (address == null) System.clearProperty(ElaanServer.PROPERTY);
        else System.setProperty(ElaanServer.PROPERTY, address);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Some tests take the server down, so each test starts with it available.
        ElaanServer.setAvailable(true);
        // A flag left true would make checkForUpdate reject the next check, as
        // secondUpdateCheckWhileFirstRunsIsRejected relies on.
        UpdateChecker.requestInProgress = false;
        CrashReporter.crashRequestInProgress = false; // an earlier test's request never gets its answer: its looper is gone
    }

    @After
    public void clearTopics() {
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        // The topic test asserts that a topic is absent, so topics left from earlier tests must be
        // dropped.
        for (String topic : messaging.getSubscribedTopics()) messaging.unsubscribeFromTopic(topic);
    }

    @Test
    public void remoteConfigReachesAdConfigAndLockPage() {
        // fetched by the app's start (AppInitializer -> ElaanPlus.build)
        waitFor(() -> AdConfig.getAdPlace().equals("bottom"));
        assertEquals("tapsell", AdConfig.getBannerType());
        assertEquals("adivery", AdConfig.getInterstitialType());
        assertEquals(4, AdConfig.getInStep("main"));
        assertEquals(Arrays.asList(9, 21), AdConfig.getBoostNotifyTimes());
        assertTrue(AdConfig.isLimitAdEnabled());
        assertEquals("type2", AdConfig.getDisplayType()); // not served: the default

        shadowOf(app).grantPermissions(android.Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);
        // A real MainLockService binder is registered, because this lock page is for another
        // package and so binds the main lock service.
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, MainLockService.class),
                Robolectric.buildService(MainLockService.class).create().get().onBind(null));
        LockPageService.showCompare(app, "com.example.locked");
        LockPageService service = Robolectric.buildService(LockPageService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        // lockPosition is private and read by reflection. Waiting for "bottom" shows that the
        // fetched ad place reached the lock page.
        waitFor(() -> "bottom".equals(field(service, "lockPosition")));

        // server down: the fetch fails and the kept values stay
        ElaanServer.setAvailable(false);
        // A one-element array lets the anonymous listener record a result that the lambda below
        // can read.
        String[] failure = new String[1];
        RemoteConfig.getData(new OnResultListener() {
            public void onSuccess(Object result, String message) {
            }

            public void onFailed(Object result, String message) {
                failure[0] = message;
            }
        });
        // The wait ends only when onFailed runs, which shows that the fetch failed rather than
        // never answered.
        waitFor(() -> failure[0] != null);
        assertEquals("bottom", AdConfig.getAdPlace());
    }

    @Test
    public void updateDialogShowsWhenServerHasNewerVersion() {
        // A version code below the server's makes the check report an update when MainActivity
        // starts.
        setVersionCode(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // dialogWith returns null until the update dialog shows, so waitFor keeps polling and then
        // returns the dialog.
        Dialog dialog = waitFor(() -> dialogWith(R.id.btnUpdate));
        assertEquals("نسخه جدید", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("قفل برنامه ها 1.1 آمد: صفحه قفل سریع تر.",
                ((TextView) dialog.findViewById(R.id.tvDescription)).getText().toString());

        dialog.findViewById(R.id.btnUpdate).performClick();
        assertFalse(dialog.isShowing());
        // Clicking update must dismiss the dialog and open the app's market details link with
        // ACTION_VIEW.
        assertEquals("bazaar://details?id=com.zalnono.applocker", startedData(main, Intent.ACTION_VIEW));
    }

    @Test
    public void secondUpdateCheckWhileFirstRunsIsRejected() {
        // With null arguments, the first call sets pendingRequest. The second call, made while the
        // first is in progress, must leave that same object in place.
        UpdateChecker.checkForUpdate(null, null, null);
        Object first = UpdateChecker.pendingRequest;
        UpdateChecker.checkForUpdate(null, null, null);
        assertSame(first, UpdateChecker.pendingRequest);
        // The test waits for the first request to end, so the next test starts with no request in
        // flight.
        waitFor(() -> !UpdateChecker.requestInProgress);
    }

    @Test
    public void updateAnswerAfterActivityDestroyedShowsNoDialog() {
        setVersionCode(1);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The check made by MainActivity's start ends first, and then the dialogs are counted, so
        // only a dialog from the later check would raise the count.
        waitFor(() -> !UpdateChecker.requestInProgress);
        int shown = updateDialogs();
        // The check is given an activity that has already been destroyed, so an answer must not
        // show a dialog on it.
        UpdateChecker.checkForUpdate(main.pause().stop().destroy().get(), null, null);
        waitFor(() -> !UpdateChecker.requestInProgress);
        assertEquals(shown, updateDialogs());
    }

    @Test
    public void crashScreenReportsTheCrash() {
        // The crash library must be set to open CrashlyticsActivity as its error screen.
        assertEquals(CrashlyticsActivity.class, CustomActivityOnCrash.getConfig().getErrorActivityClass());
        String trace = "java.lang.IllegalStateException: lock page broke\n\tat x.Y.z(Y.java:1)";
        // The trace is passed under the crash library's stack-trace extra, as that library would
        // pass it.
        Intent intent = new Intent(app, CrashlyticsActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", trace);
        Robolectric.buildActivity(CrashlyticsActivity.class, intent).setup();

        // The report's issue is the first line of the trace, and its body holds the whole trace.
        JsonObject crash = waitFor(() -> crashWithIssue("java.lang.IllegalStateException: lock page broke"));
        assertEquals(trace, crash.get("body").getAsString());
        assertEquals("crash", crash.get("event").getAsString());
        assertEquals("com.zalnono.applocker", crash.get("package").getAsString());
    }

    @Test
    public void failedCrashIsKeptAndSentAtNextStart() {
        ElaanServer.setAvailable(false);
        // onLowMemory sends an info report, which fails while the server is down.
        Robolectric.buildService(LockPageService.class).create().get().onLowMemory();
        waitFor(() -> !CrashReporter.crashRequestInProgress);
        assertNull(crashWithIssue("LockPageService-onLowMemory"));

        ElaanServer.setAvailable(true);
        // Calling onCreate again acts as the next start, which must send the kept report.
        app.onCreate(); // next start
        JsonObject crash = waitFor(() -> crashWithIssue("LockPageService-onLowMemory"));
        assertEquals("onLowMemory", crash.get("body").getAsString());
        assertEquals("info", crash.get("event").getAsString());
    }

    @Test
    public void feedbackDialogFromBackKey() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The back key on the main screen opens the feedback dialog, which is found by its
        // positive button.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = dialogWith(android.R.id.button1);
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.sim_card_changed_feedback_dialog_title),
                ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());

        dialog.findViewById(android.R.id.button1).performClick();
        assertFalse(dialog.isShowing());
        // The positive button must open the app's market link with ACTION_EDIT.
        assertEquals("bazaar://details?id=com.zalnono.applocker", startedData(main, Intent.ACTION_EDIT));
        assertFalse(LockSettings.isFeedbackPending(app)); // answered: not asked again
    }

    @Test
    public void topicsSubscribedAndRenewedAfterUpdate() {
        setVersionCode(5);
        app.onCreate();
        // Subscription work is posted to the main looper, so it must be run before the topics are
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().containsAll(Arrays.asList(
                "all_devices", "market_bazaar", "language_fa", "segment_bazaar", "app_ver_5", "android_ver_35")));

        setVersionCode(6);
        // A restart with a newer version code must replace the old version topic, not add a second
        // one.
        app.onCreate();
        ShadowLooper.idleMainLooper();
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("app_ver_6"));
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("app_ver_5"));
    }

    @Test
    public void pushMessageShowsCancelsOrOpens() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // push returns whether the message was delivered, and the notification is posted under the
        // id the message carries.
        assertTrue(push("type", "notification", "id", "42", "title", "Hello", "description", "New backgrounds"));
        Notification notification = shadowOf(manager).getNotification(42);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MessagingHandlerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A cancel for the same id must remove the notification.
        push("type", "notification", "id", "42", "actionType", "cancel");
        assertNull(shadowOf(manager).getNotification(42));

        // A direct message opens the handler activity at once, with the URL as an extra.
        push("type", "direct", "url", "https://example.org/news");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagingHandlerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/news", started.getStringExtra("url"));

        // a message aimed at a blocked package is dropped
        push("type", "direct", "url", "https://example.org/x", "targetPackage", "com.zalnono.applocker");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Takes key and value pairs in turn, so an odd count throws ArrayIndexOutOfBoundsException.
     * Every message is delivered on the all_devices topic.
     */
    private boolean push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        return FirebaseMessaging.getInstance().deliver("all_devices", data);
    }

    private void setVersionCode(int code) {
        // Changes the version code in the package info the shadow package manager returns, which
        // is where the app reads its own version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = code;
    }

    /**
     * Returns the first dialog that is still showing and contains the view id, or null when none
     * does.
     */
    private static Dialog dialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    /**
     * Counts every dialog ever shown that has the update button, dismissed ones included, so
     * comparing a count taken before and after shows whether a new one appeared.
     */
    private static int updateDialogs() {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.btnUpdate) != null) n++;
        }
        return n;
    }

    private static String startedData(MainActivity main, String action) {
        // Drains the recorded started activities until one has the action, so any earlier starts
        // are consumed along the way. It returns null when none matches.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) return intent.getDataString();
        }
        return null;
    }

    private static JsonObject crashWithIssue(String issue) {
        // Reports without an issue field are skipped, and null is returned when no report matches.
        for (JsonObject crash : ElaanServer.getCrashes()) {
            if (crash.has("issue") && issue.equals(crash.get("issue").getAsString())) return crash;
        }
        return null;
    }

    private static Object field(Object target, String name) {
        return org.robolectric.util.ReflectionHelpers.getField(target, name);
    }
}
