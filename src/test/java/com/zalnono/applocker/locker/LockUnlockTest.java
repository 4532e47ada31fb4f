package com.zalnono.applocker.locker;

import static com.zalnono.applocker.locker.LockTestUtil.app;
import static com.zalnono.applocker.locker.LockTestUtil.click;
import static com.zalnono.applocker.locker.LockTestUtil.lockPageIntents;
import static com.zalnono.applocker.locker.LockTestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.zalnono.applocker.R;
import com.zalnono.applocker.locker.lock.PatternView;
import com.zalnono.applocker.locker.services.LockPageService;
import com.zalnono.applocker.locker.services.MainLockService;
import com.zalnono.applocker.misc.util.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Unlock: the lock page the check loop opened compares the PIN or pattern saved at creation. */
@RunWith(RobolectricTestRunner.class)
public class LockUnlockTest {
    private static final String LOCKED = "com.example.locked";
    private MainLockService service;

    @Before
    public void setUp() {
        LockTestUtil.resetLockServiceStatics();
        LockTestUtil.grantLockPermissions();
        LockTestUtil.lockApps(LOCKED);
    }

    @After
    public void tearDown() throws Exception {
        LockTestUtil.stopCheckLoop(service);
    }

    /** Saves the lock as the create page does, lets the service see the locked app and opens the lock page it asks for. */
    private LockPageService openLockPage(String key, String secret, String mode) throws Exception {
        PreferencesHelper.getPreferences(app()).edit().putString(key, secret)
                .putString("pref_lockMode", app().getString(Integer.parseInt(mode))).commit();
        service = LockTestUtil.startLockService().get();
        LockTestUtil.moveToForeground(LOCKED);
        waitFor(() -> !lockPageIntents(LockPageService.ACTION_COMPARE).isEmpty());
        return LockTestUtil.startLockPage(lockPageIntents(LockPageService.ACTION_COMPARE).get(0), service);
    }

    @Test
    public void rightPinUnlocks() throws Exception {
        LockPageService page = openLockPage("pref_password", "2580", "2131821019");
        View root = page.rootView;
        assertTrue(root.isAttachedToWindow());
        click(root, R.id.numlock_b2, R.id.numlock_b5, R.id.numlock_b8, R.id.numlock_b0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(root.isAttachedToWindow());
        assertEquals(Boolean.FALSE, MainLockService.lockedApps.get(LOCKED));
    }

    @Test
    public void rightPatternUnlocks() throws Exception {
        LockPageService page = openLockPage("pref_pattern", "\u0000\u0001\u0002\u0005", "2131821020");
        View root = page.rootView;
        LockCreateTest.draw((PatternView) root.findViewById(R.id.lockPatternView), 0, 1, 2, 5);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(root.isAttachedToWindow());
        assertEquals(Boolean.FALSE, MainLockService.lockedApps.get(LOCKED));
    }

    @Test
    public void wrongPinCountedForgotDialogSirenAndBackGoesHome() throws Exception {
        PreferencesHelper.getPreferences(app()).edit().putBoolean("pref_intruder_settings_voice_enabled", true).commit();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        LockPageService page = openLockPage("pref_password", "2580", "2131821019");
        View root = page.rootView;

        click(root, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1);
        click(root, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1);
        assertEquals(2, MainLockService.wrongAttemptCount);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(root, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1);
        assertEquals(3, MainLockService.wrongAttemptCount);
        assertTrue(root.isAttachedToWindow());
        assertEquals(Boolean.TRUE, MainLockService.lockedApps.get(LOCKED));
        // Third wrong one: the forgot-password dialog over the page, and the siren at full volume.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View forgot = findWindowWith(R.id.text_answer_description, root);
        assertNotNull(forgot);

        // Back closes the dialog, a second back leaves the lock page for home.
        back(page, forgot);
        assertFalse(forgot.isAttachedToWindow());
        back(page, root);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(root.isAttachedToWindow());
    }

    @Test
    public void forgotPromptLeftOpenGoesWithTheUnlock() throws Exception {
        LockPageService page = openLockPage("pref_password", "2580", "2131821019");
        View root = page.rootView;
        for (int i = 0; i < 6; i++) {
            click(root, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1, R.id.numlock_b1);
        }
        click(root, R.id.numlock_b2, R.id.numlock_b5, R.id.numlock_b8, R.id.numlock_b0);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(root.isAttachedToWindow());
        assertNull(findWindowWith(R.id.text_answer_description, root));
    }

    /** The back key reaches the lock page's key listener of the focused window. */
    static void back(LockPageService page, View window) {
        long t = SystemClock.uptimeMillis();
        page.onKey(window, KeyEvent.KEYCODE_BACK, new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    }

    /** A window the lock page added besides its own root, holding the given view id. */
    static View findWindowWith(int id, View except) {
        android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name);
            if (view != except && view.findViewById(id) != null) {
                return view;
            }
        }
        return null;
    }
}
