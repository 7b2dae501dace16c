/*
 * Tests for the feedback form opened from settings row 0. A form with both fields filled posts one
 * request to /page/comment/addClearBack, shows a thank-you toast and closes. An empty content or
 * contact field shows a warning toast instead, leaves the screen open and posts nothing.
 * BackendRule supplies the server whose posted() list the tests read.
 */
package com.elveza.flashclear.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elveza.flashclear.BackendRule;
import com.elveza.flashclear.FreshDevice;
import com.elveza.flashclear.R;
import com.elveza.flashclear.UserInput;
import com.elveza.flashclear.Waits;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    /**
     * Asserts the target class before building, so a change in row order fails here with a clear
     * message instead of on a wrong screen later.
     */
    static FeedbackActivity fromSettings() {
        SettingActivity s = SettingActivityTest.open();
        SettingActivityTest.row(s, 0).performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /**
     * Each call is one submission attempt: both fields are overwritten and then submit is tapped,
     * so earlier text never carries over.
     */
    static void fill(FeedbackActivity a, String content, String tel) {
        ((EditText) a.findViewById(R.id.feedbackContentEt)).setText(content);
        ((EditText) a.findViewById(R.id.feedbackTelEt)).setText(tel);
        UserInput.tap(a.findViewById(R.id.submitTv));
    }

    @Test
    public void feedbackIsPostedThenTheScreenCloses() throws Exception {
        FeedbackActivity a = fromSettings();
        fill(a, "清理后还有残留", "13800000000");
        // Finishing is awaited rather than asserted at once since it follows the request; the
        // toast and the posted body are checked only after the screen closes.
        Waits.until("closed", a::isFinishing);
        assertEquals("已收到您的反馈信息，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> posted = backend.server.posted("/page/comment/addClearBack");
        assertEquals(1, posted.size());
        assertEquals("清理后还有残留", posted.get(0).get("feedback"));
        assertEquals("13800000000", posted.get(0).get("contact"));
        // The version code is sent by the app alongside the two fields the user typed, not entered
        // by the user.
        assertEquals("113", posted.get(0).get("versioncode"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        FeedbackActivity a = fromSettings();
        // The content check comes first: with content empty the content toast shows. The second
        // attempt fills content and empties the contact, so the contact toast shows next.
        fill(a, "", "13800000000");
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        fill(a, "清理后还有残留", "");
        assertEquals("请填写联系方式", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // No post at all proves both refusals happen before any request is made.
        assertTrue(backend.server.posted("/page/comment/addClearBack").isEmpty());
    }
}
