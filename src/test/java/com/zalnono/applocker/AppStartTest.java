/*
 * Boots the app under Robolectric and checks that the manifest's Application class ran and set its
 * static fields. It then starts MainActivity and follows the intent it fires to the intro
 * activity.
 */
package com.zalnono.applocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;


import com.zalnono.applocker.activities.AppLockerIntroActivity;
import com.zalnono.applocker.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app starts from its manifest: the Application runs whole and a first run lands on the intro wizard. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstRunLandsOnIntro() {
        assertSame(AppLockerApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(AppLockerApplication.appContext);
        assertNotNull(AppLockerApplication.primaryTypeface);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getNextStartedActivity returns the intent queued by MainActivity during setup; if it
        // were null, the next line would throw NullPointerException.
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(AppLockerIntroActivity.class.getName(), next.getComponent().getClassName());

        // Starting the intro with the captured intent checks that its layout inflates with the
        // page indicator.
        AppLockerIntroActivity intro = Robolectric.buildActivity(AppLockerIntroActivity.class, next).setup().get();
        assertNotNull(intro.findViewById(R.id.pageIndicatorView));
    }
}
