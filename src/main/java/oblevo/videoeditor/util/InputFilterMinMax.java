package oblevo.videoeditor.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a number field within [min, max]. An edit is accepted only when the whole text it would
 * leave parses to an int in that range; otherwise the typed text is dropped. Deleting is never
 * blocked, since dropping the empty replacement still removes the old text.
 */
public class InputFilterMinMax implements InputFilter {
    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
