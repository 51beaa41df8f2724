/*
 * Walks the address chain as checkout uses it. The address screen opens the list, the list opens
 * the add form, and the form opens the area picker. Each screen is built on its own, so every
 * result is handed back with receiveResult in the order a real return would happen. The two
 * helpers wait for a list row showing a given text and click it, passing a real row view. The
 * final checks read the address screen's result and the address the server stored for the user.
 */
package com.priverix.cityshop.ui.address;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.ui_new.Paymentconfirmation_areaselection;
import com.priverix.cityshop.ui_new.Paymentconfirmation_delivery;
import com.priverix.cityshop.ui_new.paymentconfirmation_admin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the list to show the text and taps that row. */
    static void pick(ListView list, String text) throws Exception {
        // The adapter can be null or still hold the previous level while the next one loads, so
        // pick waits for the text before it looks up its position.
        waitUntil(() -> position(list.getAdapter(), text) >= 0);
        int i = position(list.getAdapter(), text);
        // The row view comes from the adapter, so the item listener gets a real view. The position
        // is also passed as the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * Each item is compared to the text with equals, so the adapter items must be the name strings
     * themselves. A null adapter or no match gives -1, which pick treats as not loaded yet.
     */
    static int position(ListAdapter a, String text) {
        for (int i = 0; a != null && i < a.getCount(); i++) {
            if (text.equals(a.getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anAddressAddedWithTheAreaPickerIsPickedWithTheFareToItsCity() throws Exception {
        User u = logIn(newUser());
        // canselect lets this screen return a picked address. transport_id carries a query
        // fragment with a price and an id. On start the screen opens the address list for a
        // result, which is read next.
        AddressActivity address = open(AddressActivity.class, new Intent().putExtra("to", "address")
                .putExtra("canselect", true).putExtra("transport_id", "&all_price=50.0&id=aid||101"));
        Intent toList = shadowOf(address).getNextStartedActivityForResult().intent;
        paymentconfirmation_admin list = open(paymentconfirmation_admin.class, toList);
        ListView rows = list.findViewById(R.id.Paymentconfirmation_admin_list);
        waitUntil(() -> rows.getAdapter() != null);

        // The list is empty for a new user, so an address is added through the form.
        tap(list, R.id.add);
        Intent toForm = shadowOf(list).getNextStartedActivityForResult().intent;
        Paymentconfirmation_delivery form = open(Paymentconfirmation_delivery.class, toForm);
        type(form, R.id.name, "李雷");
        type(form, R.id.number, "13911112222");
        type(form, R.id.address, "天河路1号");
        tap(form, R.id.area);
        Intent toPicker = shadowOf(form).getNextStartedActivityForResult().intent;
        Paymentconfirmation_areaselection picker = open(Paymentconfirmation_areaselection.class, toPicker);
        ListView places = picker.findViewById(R.id.Paymentconfirmation_list);
        // Each pick moves the picker down one level: province, then city, then district. After the
        // third pick the picker holds a result.
        pick(places, "广东省");
        pick(places, "广州市");
        pick(places, "天河区");
        shadowOf(form).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The form joins the three names with single spaces.
        assertEquals("广东省 广州市 天河区", ((TextView) form.findViewById(R.id.area)).getText().toString());

        tap(form, R.id.complete);
        waitUntil(form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Handing the form's result back makes the list reload, now with the one new address.
        shadowOf(list).receiveResult(toForm, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        waitUntil(() -> rows.getAdapter().getCount() == 1);
        // Clicking the only row sets the list's result. When that result reaches the address
        // screen, the address screen finishes with its own result.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        shadowOf(address).receiveResult(toList, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        waitUntil(address::isFinishing);

        Intent picked = shadowOf(address).getResultIntent();
        // Result code 1 carries the contact name, area id, the "from" tag passed in, and a fare of
        // 12.0. The server copy shows the typed street reached the user's saved addresses.
        assertEquals(1, shadowOf(address).getResultCode());
        assertEquals("李雷", picked.getStringExtra("contact_name"));
        assertEquals("440106", picked.getStringExtra("area_id"));
        assertEquals("address", picked.getStringExtra("from"));
        assertEquals(12.0, picked.getDoubleExtra("fare", 0), 0);
        assertEquals("天河路1号", u.json.getJSONArray("addresses").getJSONObject(0).getString("address"));
    }
}
