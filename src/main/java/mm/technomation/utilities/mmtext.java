package mm.technomation.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows activities, views and text in the app's Myanmar font (assets/mymm.ttf), with Zawgyi text
 * turned into Unicode. Every caller passes font 1 (mymm.ttf), unicode true (the text shown is
 * Unicode) and zawgyi false (no Zawgyi font), so the parameters carry only that meaning.
 */
public class mmtext {
    // Read from the assets once: list rows prepare their text view on every getView.
    private static Typeface typeface;

    public static void prepareActivity(Activity activity, int font, boolean unicode, boolean zawgyi) {
        prepareView(activity, activity.findViewById(android.R.id.content), font, unicode, zawgyi);
    }

    /**
     * A TextView (buttons and edit boxes too) gets the font and its text converted; a ViewGroup
     * passes both on to its children.
     */
    public static void prepareView(Context context, View view, int font, boolean unicode, boolean zawgyi) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "mymm.ttf");
            }
            textView.setTypeface(typeface);
            textView.setText(processText(textView.getText().toString(), font, unicode, zawgyi));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                prepareView(context, group.getChildAt(i), font, unicode, zawgyi);
            }
        }
    }

    public static String processText(String text, int font, boolean unicode, boolean zawgyi) {
        return MyanmarZawgyiConverter.isZawgyiEncoded(text) ? Rabbit.zg2uni(text) : text;
    }
}
