/*
 * Checks, with a real EditText under Robolectric, what a price field shows once
 * NumberTextWatcherForThousand has reacted to the typed text, and that trimCommaOfString strips
 * the grouping back to plain digits.
 */
package nsc.myapp.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The price fields of the product and cart forms group thousands as the user types. */
@RunWith(RobolectricTestRunner.class)
public class PriceEntryTest {

    /**
     * Builds a fresh field on each call so no earlier text carries over; the watcher is attached
     * before setText, so the text read back is what it left after handling that change.
     */
    private String type(String text) {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        field.addTextChangedListener(new NumberTextWatcherForThousand(field));
        field.setText(text);
        return field.getText().toString();
    }

    @Test
    public void groupsThousandsAndKeepsDecimals() {
        assertEquals("1,234,567", type("1234567"));
        assertEquals("1,234.5", type("1234.5"));
        // Round trip: "1234567" is shown as "1,234,567", and trimming the commas gives back the
        // digits as typed.
        assertEquals("1234567", NumberTextWatcherForThousand.trimCommaOfString(type("1234567")));
    }

    @Test
    public void leadingZeroClearsAndLeadingDotBecomesZero() {
        assertEquals("", type("05"));
        assertEquals("0.", type("."));
    }
}
