/*
 * Checks that once Robolectric creates the app, GlobalContext gives back the very same Application
 * instance, compared by identity rather than equality.
 */
package com.hihonor.aod;

import static org.junit.Assert.assertSame;

import com.hihonor.aod.utils.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AodApplicationTest {
    @Test
    public void startKeepsTheApplicationContext() {
        assertSame(RuntimeEnvironment.getApplication(), GlobalContext.getContext());
    }
}
