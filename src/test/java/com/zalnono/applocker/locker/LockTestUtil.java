/*
 * Gathers the steps the lock tests share. It puts the app into its post-intro state, installs and
 * locks packages, feeds foreground events to the usage stats shadow, and starts MainLockService
 * and LockPageService through Robolectric controllers. MainLockService's check loop runs on its
 * own thread and talks back through started-service intents and the main looper. So the readers
 * here retry copies of the started-service list, and waitFor and waitForRoot poll while idling the
 * main looper. The static eventTime and the service statics reset here outlive a single test, so
 * setUp must call resetLockServiceStatics before starting anything.
 */
package com.zalnono.applocker.locker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnono.applocker.R;

import com.zalnono.applocker.locker.lock.WindowChangeDetectingService;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.LockStateHelper;
import com.zalnono.applocker.misc.PermissionUtils;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * Shared steps of the tests: permissions the lock page needs, the state after the intro, installed apps,
 * starting the lock page from the intent the app sent, and waiting for answers from other threads.
 */
public final class LockTestUtil {
    /**
     * Holds only static helpers; never instantiated.
     */
    private LockTestUtil() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Usage access and drawing over other apps, as the intro wizard asks the user for them. */
    static void grantLockPermissions() {
        // Usage access lets the service read foreground events; the overlay flag lets the lock
        // page add its windows.
        shadowOf(app()).grantPermissions(Manifest.permission.PACKAGE_USAGE_STATS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** The state a user leaves after the intro wizard: its permissions, accessibility, storage and camera granted, the intro marked as shown. */
    public static Application afterIntro() {
        grantLockPermissions();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // An accessibility service counts as enabled when its "package/class" name is in this
        // secure setting, which is how the app's check finds WindowChangeDetectingService.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app().getPackageName() + "/" + WindowChangeDetectingService.class.getName());
        PermissionUtils.setShowIntro(app(), true);
        return app();
    }

    /** Installs an app with a launcher activity. */
    public static void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // Non-system apps get no flags at all.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app().getPackageManager()).installPackage(info);
        // The activity is named after the package plus ".Main" and given a MAIN/LAUNCHER filter,
        // so launcher queries list the app.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The next LockPageService intent the app started, or null. */
    static Intent nextLockPageIntent() {
        return nextStartedService(LockPageService.class);
    }

    /** The next intent the app started for the given service, skipping others; null if none. */
    static Intent nextStartedService(Class<?> service) {
        Intent intent;
        // getNextStartedService removes each intent it returns, so intents skipped here for other
        // services are gone for later calls too.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The services the app started, read again when the check-loop thread starts one while Robolectric copies them. */
    private static List<Intent> startedServices() {
        // Retries without limit until a copy completes without the check loop adding a service in
        // the middle.
        while (true) {
            try {
                return shadowOf(app()).getAllStartedServices();
            } catch (java.util.ConcurrentModificationException e) {
                // read again
            }
        }
    }

    /** The last intent the app started for the given service, or null. */
    static Intent lastStartedService(Class<?> service) {
        // Reads the list without consuming it; the loop overwrites last on each match, so the most
        // recent intent wins.
        Intent last = null;
        for (Intent intent : startedServices()) {
            if (service.getName().equals(intent.getComponent().getClassName())) {
                last = intent;
            }
        }
        return last;
    }

    /** Text of the latest toast (AppUtils.showToast puts it in a custom view). */
    static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null when no toast was shown; otherwise reads the R.id.text view inside the
        // toast's custom layout.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Starts the lock page with the intent and waits until its window is up. */
    public static LockPageService startLockPage(Intent intent) throws InterruptedException {
        // The MainLockService here is only created, not started, so it serves as a binding target
        // with no check loop.
        return startLockPage(intent, Robolectric.buildService(MainLockService.class).create().get());
    }

    /** Starts the lock page bound to the given MainLockService (flag 0: only a running one answers). */
    public static LockPageService startLockPage(Intent intent, MainLockService main) throws InterruptedException {
        // Registers main's binder, so LockPageService's bindService to MainLockService connects to
        // this instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), MainLockService.class), main.onBind(null));
        // startCommand(0, 1) passes flags 0 and start id 1, as a first start.
        ServiceController<LockPageService> controller = Robolectric.buildService(LockPageService.class, intent).create().startCommand(0, 1);
        LockPageService service = controller.get();
        waitForRoot(service);
        return service;
    }

    /** The lock view is built on the service's executor and posted to the main looper. */
    static void waitForRoot(LockPageService service) throws InterruptedException {
        // Polls for a rootView that differs from the one seen before the start, up to 400 × 5 ms =
        // 2 s. It returns silently on timeout rather than failing.
        View old = service.rootView;
        for (int i = 0; i < 400 && service.rootView == old; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // One more idle runs anything posted just after the view was set.
        ShadowLooper.idleMainLooper();
    }

    /** Resets the lock service's statics, which outlive one test. */
    static void resetLockServiceStatics() {
        // running set to false lets startLockService begin a fresh loop; empty names mean no app
        // is yet seen in front.
        MainLockService.running = false;
        MainLockService.lockedApps = null;
        MainLockService.workerThread = null;
        MainLockService.topPackageName = "";
        MainLockService.topClassName = "";
        MainLockService.wrongAttemptCount = 0;
    }

    /** Locks the packages (installed, as the apps list shows them) and turns the lock toggle on. */
    static void lockApps(String... packages) {
        // Each package is installed as a non-system app labelled with its own name before being
        // marked locked.
        for (String name : packages) {
            install(name, name, false);
            PreferencesHelper.setAppLocked(app(), name, true);
        }
        LockStateHelper.enableToggle(app());
    }

    /** Starts MainLockService as its alarm and scheduleAlarm start it. */
    static ServiceController<MainLockService> startLockService() {
        // The same action string the service's alarm start uses, so onStartCommand takes its
        // normal start path.
        Intent intent = new Intent(app(), MainLockService.class).setAction("com.twinone.locker.intent.action.start_lock_service");
        return Robolectric.buildService(MainLockService.class, intent).create().startCommand(0, 1);
    }

    /** Ends the check loop of a service started by startLockService. */
    static void stopCheckLoop(MainLockService service) throws InterruptedException {
        // Null when the test failed before starting the service.
        if (service == null) {
            return;
        }
        // Clearing keepRunning asks the loop to end after its current pass; join then waits up to
        // 5 s and returns even if the thread is still alive.
        service.keepRunning = false;
        if (MainLockService.workerThread != null) {
            MainLockService.workerThread.join(5000);
        }
    }

    /**
     * Last timestamp handed out. It is static, so it keeps rising across tests in the same JVM.
     */
    private static long eventTime;

    /** An app's main activity comes to the foreground, as the usage stats report it. */
    static void moveToForeground(String packageName) {
        moveToForeground(packageName, packageName + ".MainActivity");
    }

    static void moveToForeground(String packageName, String className) {
        long now = System.currentTimeMillis();
        // Keeps timestamps strictly increasing: if the last was 1000 and now is also 1000, the
        // event gets 1001, so the newest event always sorts last.
        eventTime = Math.max(eventTime + 1, now);
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(packageName)
                .setClass(className).setTimeStamp(eventTime).setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /** Intents the app sent to LockPageService with the given action. */
    public static List<Intent> lockPageIntents(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : startedServices()) {
            // Both the class and the action must match; the result keeps the order in which the
            // services were started.
            if (LockPageService.class.getName().equals(intent.getComponent().getClassName()) && action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }

    /**
     * Runs the main looper (where answers from other threads arrive) until the value is there (neither null
     * nor false), then once more; returns it, or fails after 20 s.
     */
    public static <T> T waitFor(Supplier<T> value) {
        // Deadline 20 s from the first call.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T result = value.get();
            // Only null and Boolean.FALSE count as not there yet, so a lambda returning true, or
            // any non-null object, ends the wait.
            if (result != null && !Boolean.FALSE.equals(result)) {
                // Idling again lets work posted in response to the condition run before the caller
                // asserts.
                ShadowLooper.idleMainLooper();
                return result;
            }
            // Checked only after a miss, so one last read always happens even once the deadline is
            // past.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Clicks in the order given; each id must be found under root.
     */
    public static void click(View root, int... ids) {
        for (int id : ids) {
            root.findViewById(id).performClick();
        }
    }
}
