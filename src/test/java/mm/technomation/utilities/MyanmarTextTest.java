/*
 * Checks that Zawgyi detection accepts the Zawgyi spelling and rejects the Unicode one, and that
 * Rabbit turns the first into the second.
 */
package mm.technomation.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyanmarTextTest {

    @Test
    public void zawgyiIsDetectedAndShownAsUnicode() {
        // "Myaynigone" typed in Zawgyi, where the vowel sign and the medial come before the consonant
        String zawgyi = "\u1031\u103B\u1019\u1014\u102E\u1000\u102F\u1014\u1039\u1038";
        String unicode = "မြေနီကုန်း";
        assertTrue(MyanmarZawgyiConverter.isZawgyiEncoded(zawgyi));
        assertFalse(MyanmarZawgyiConverter.isZawgyiEncoded(unicode));
        assertEquals(unicode, Rabbit.zg2uni(zawgyi));
        // processText converts detected Zawgyi input.
        assertEquals(unicode, mmtext.processText(zawgyi, 1, true, false));
        // Unicode input is not detected as Zawgyi, so processText returns it as given.
        assertEquals(unicode, mmtext.processText(unicode, 1, true, false));
    }
}
