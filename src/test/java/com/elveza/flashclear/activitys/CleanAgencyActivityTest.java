/*
 * Tests of CleanAgencyActivity, the trampoline that the sticky notification's clicks start. setUp
 * grants the storage and phone permissions and notification access, then posts one notification so
 * the service shows the sticky notification. The tap helper clicks a view of the sticky
 * notification, checks that the agency activity was started, runs it, and returns the screen it
 * passes on to. Which screen that is depends on the storage permission and on notification access.
 */
package com.elveza.flashclear.activitys;

import static com.elveza.flashclear.NotifyInput.*;
import static com.elveza.flashclear.UserInput.install;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CleanAgencyActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        grantAccess(true);
        install("com.example.news", "新闻", false);
        post(service(), sbn("com.example.news", 1, "早间新闻", "五条要闻", 0));
    }

    /** Taps a target on the sticky notification and follows it through the trampoline; returns the screen it opens. */
    private String tap(int target) {
        // Clicking a view inflated from the sticky notification fires its pending intent, which
        // Robolectric records as an activity started on the application.
        sticky().findViewById(target).performClick();
        Intent toAgency = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanAgencyActivity.class.getName(), toAgency.getComponent().getClassName());
        CleanAgencyActivity agency = Robolectric.buildActivity(CleanAgencyActivity.class, toAgency).setup().get();
        // The agency only forwards, so it finishes during its own setup.
        assertTrue(agency.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void stickyNotificationOpensTheList() {
        assertEquals(CleanNotifyCleanActivity.class.getName(), tap(R.id.ll_notify_content));
        assertEquals(CleanNotifyCleanActivity.class.getName(), tap(R.id.clean_finish_tv));
    }

    @Test
    public void withoutCleaningPermissionsTheStickyNotificationOpensOnlyTheMainScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertEquals(MainActivity.class.getName(), tap(R.id.ll_notify_content));
        // Without the storage permission only MainActivity opens and nothing further is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutAccessTheStickyNotificationLeadsToOnboardingAndGoesAway() {
        grantAccess(false);
        assertEquals(CleanNotifyCleanFirstActivity.class.getName(), tap(R.id.ll_notify_content));
        // Once access is gone, tapping leads to onboarding and the sticky notification is removed.
        assertNull(sticky());
    }
}
