/*
 * Feeds InputFilterMinMax(0, 59) single edits in the Android InputFilter form (source, start, end,
 * dest, dstart, dend) and expects null when the edited text is a number from 0 to 59, and ""
 * otherwise.
 */
package oblevo.videoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;

import oblevo.videoeditor.host.HostTestRunner;

@RunWith(HostTestRunner.class)
public class InputFilterMinMaxTest {

    @Test
    public void acceptsOnlyEditsThatLeaveANumberInRange() {
        InputFilterMinMax minutes = new InputFilterMinMax(0, 59);

        // Accepted: null keeps the edit as typed.
        assertNull(minutes.filter("5", 0, 1, new SpannableStringBuilder(""), 0, 0));
        // Appending 9 to "5" gives 59, the upper bound itself.
        assertNull(minutes.filter("9", 0, 1, new SpannableStringBuilder("5"), 1, 1));
        assertNull(minutes.filter("00", 0, 2, new SpannableStringBuilder(""), 0, 0));
        // Replacing the 5 of "59" gives "49".
        assertNull(minutes.filter("4", 0, 1, new SpannableStringBuilder("59"), 0, 1));

        // Rejected: "" drops the typed text.
        assertEquals("", minutes.filter("0", 0, 1, new SpannableStringBuilder("6"), 1, 1));
        // Typing 7 before "5" gives 75, which is above 59.
        assertEquals("", minutes.filter("7", 0, 1, new SpannableStringBuilder("5"), 0, 0));
        // "1a" is not a number.
        assertEquals("", minutes.filter("a", 0, 1, new SpannableStringBuilder("1"), 1, 1));
        // "-1" is below the lower bound of 0.
        assertEquals("", minutes.filter("-", 0, 1, new SpannableStringBuilder("1"), 0, 0));
    }
}
