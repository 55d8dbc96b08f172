package com.hihonor.aod.artsignatures;

import static org.junit.Assert.assertEquals;

import com.hihonor.aod.utils.GlobalContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ArtSignatureManagerTest {
    private static String repeat(int count) {
        return "a".repeat(count);
    }

    @Test
    public void eachSignatureStyleTypeChecksTextByItsOwnRule() {
        GlobalContext.setContext(RuntimeEnvironment.getApplication());
        ArtSignatureManager manager = ArtSignatureManager.getInstance();
        // A type read before any other call gives its starting text.
        assertEquals("Good day", manager.getInputText(106));
        // 105 handwriting: up to 100 characters.
        assertEquals(0, manager.setInputText(105, repeat(100)));
        assertEquals(1, manager.setInputText(105, repeat(101)));
        // 106 circle: up to 30.
        assertEquals(1, manager.setInputText(106, repeat(31)));
        // 107 graffiti: Latin letters, digits and its punctuation only.
        assertEquals(2, manager.setInputText(107, "caf\u00e9"));
        // 108 common: up to 640, any characters.
        assertEquals(0, manager.setInputText(108, "caf\u00e9"));
        assertEquals(1, manager.setInputText(108, repeat(641)));
        // A type that is no signature style is refused.
        assertEquals(2, manager.setInputText(104, "a"));
        // A refused text leaves the stored one.
        assertEquals(repeat(100), manager.getInputText(105));
    }
}
