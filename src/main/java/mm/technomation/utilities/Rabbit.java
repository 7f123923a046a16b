package mm.technomation.utilities;

import com.ibm.icu.text.Transliterator;

/**
 * Zawgyi to Unicode, handed on to ICU's Zawgyi-my transliterator.
 */
public class Rabbit {
    private static final Transliterator ZAWGYI_TO_UNICODE = Transliterator.getInstance("Zawgyi-my");

    public static String zg2uni(String input) {
        return ZAWGYI_TO_UNICODE.transliterate(input);
    }
}
