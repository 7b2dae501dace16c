/*
 * Checks, on a fresh device, that ClearApp.getInstance returns the application Robolectric
 * created. It also checks that ClearApp's static package name, version name and version code hold
 * the values asserted.
 */
package com.elveza.flashclear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearAppTest {

    @Before
    public void setUp() throws Exception {
        FreshDevice.reset();
    }

    @Test
    public void bootstrapFillsSelfInfoFromManifest() {
        assertSame(ClearApp.getInstance(), RuntimeEnvironment.getApplication());
        assertEquals("com.elveza.flashclearext", ClearApp.selfPkg);
        assertEquals("1.1.3", ClearApp.selfVerName);
        assertEquals(113, ClearApp.selfVerCode);
    }
}
