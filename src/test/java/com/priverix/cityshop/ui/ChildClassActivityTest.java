package com.priverix.cityshop.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The category product list opens under the category's name with its no-data view hidden (it loads nothing). */
@RunWith(RobolectricTestRunner.class)
public class ChildClassActivityTest {

    @Test
    public void opensUnderTheCategorysName() {
        ChildClassActivity a = Robolectric.buildActivity(ChildClassActivity.class,
                new Intent().putExtra("name", "蔬菜").putExtra("cid", "3")).setup().get();
        assertEquals("蔬菜", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.iv_no_data).getVisibility());
    }
}
