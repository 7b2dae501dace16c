/*
 * Tests of the notification-cleaner onboarding screen. Its button opens the system listener
 * settings and shows an overlay guide window over them. When the activity resumes with access
 * granted, it starts NotifyCleanService, stores the cleaning switch as on, opens the list and
 * finishes. If access was granted and then taken away, a new onboarding screen shows a dialog
 * whose button leads back to the settings.
 */
package com.elveza.flashclear.activitys;

import static com.elveza.flashclear.NotifyInput.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.service.NotifyCleanService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CleanNotifyCleanFirstActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    private boolean guideShowing() {
        // The guide is a view added straight to the window manager, so it is found by scanning the
        // views the shadow window manager holds for an overlay window type.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void buttonOpensListenerSettingsAndGrantedAccessStartsTheCleaner() {
        ActivityController<CleanNotifyCleanFirstActivity> c =
                Robolectric.buildActivity(CleanNotifyCleanFirstActivity.class, new Intent(app, CleanNotifyCleanFirstActivity.class)).setup();
        CleanNotifyCleanFirstActivity a = c.get();
        // On a device that never had access, no dialog is shown on creation.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("立即开启", ((TextView) a.findViewById(R.id.btn_fastclean)).getText().toString());

        a.findViewById(R.id.btn_fastclean).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(guideShowing());

        grantAccess(true);
        // Coming back from the settings runs onResume, where the activity checks access again.
        c.pause().resume();
        assertEquals(NotifyCleanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The switch preference defaults to false and is true after access is granted.
        assertTrue(SPUtils.getInstance().getBoolean("clean_notify_clean_switch", false));
        assertEquals(CleanNotifyCleanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void lostAccessShowsTheFixDialogWhoseButtonOpensTheSettings() {
        grantAccess(true);
        // The first onboarding is set up while access is on, so the second one meets access that
        // was on before and is now off.
        Robolectric.buildActivity(CleanNotifyCleanFirstActivity.class).setup();
        grantAccess(false);

        CleanNotifyCleanFirstActivity a = Robolectric.buildActivity(CleanNotifyCleanFirstActivity.class).setup().get();
        // While the dialog is up, the main button is disabled.
        assertFalse(a.findViewById(R.id.btn_fastclean).isEnabled());
        assertEquals("通知清理权限已失效", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        assertEquals(app.getColor(R.color.clean_circle_green_color),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle)).getCurrentTextColor());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(guideShowing());
        // After the dialog's button is used, the main button is enabled again and the dialog is
        // dismissed.
        assertTrue(a.findViewById(R.id.btn_fastclean).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
