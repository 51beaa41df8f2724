/*
 * Checks that the count field's plus and minus buttons change the number it shows, and how it
 * handles text that overflows an int.
 */
package com.priverix.cityshop.common;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.priverix.cityshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The count field with its minus and plus buttons. */
@RunWith(RobolectricTestRunner.class)
public class AddAndSubViewTest {

    @Test
    public void theButtonsChangeTheShownCountAndANumberTooLongForAnIntIsTakenAsEmpty() {
        // The view starts at a count of 2.
        AddAndSubView view = new AddAndSubView(RuntimeEnvironment.getApplication(), 2);
        TextView count = view.findViewById(R.id.tv_count);
        view.findViewById(R.id.img_plus).performClick();
        assertEquals("3", count.getText().toString());
        view.findViewById(R.id.img_sub).performClick();
        assertEquals(2, view.getNum());

        // Eleven digits overflow an int, so getNum treats the text as empty and returns 1. Plus
        // then shows 1, not 2.
        count.setText("99999999999"); // as typed
        assertEquals(1, view.getNum());
        view.findViewById(R.id.img_plus).performClick();
        assertEquals("1", count.getText().toString());
    }
}
