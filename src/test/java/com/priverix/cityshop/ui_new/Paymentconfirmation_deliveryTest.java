/*
 * Tests the delivery address form: editing an existing address, deleting it, and the
 * field-by-field checks on a new one. The stub user's "addresses" array serves both as the seed
 * and as the place the results are read back from. The assertions therefore check what the form
 * sent to the server, not only what it shows.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.tapForToast;
import static com.priverix.cityshop.UserSteps.type;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import com.priverix.cityshop.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.User;

@RunWith(RobolectricTestRunner.class)
public class Paymentconfirmation_deliveryTest {

    @Test
    public void editingWithoutPickingTheAreaAgainKeepsItsIdsAndDeleteRemovesTheAddress() throws Exception {
        User u = logIn(newUser());
        // Seeds the server with the same address the edit intent carries, so the form edits a row
        // that exists there.
        u.json.put("addresses", new JSONArray().put(new JSONObject().put("contact_id", "7").put("contact_name", "王五")
                .put("city_id", "110100").put("area_id", "110101").put("area_name", "北京市 北京市 东城区")
                .put("address", "东四1号").put("phone_num", "13900000000")));
        // With "have" set, the form opens in edit mode with this address filled in.
        Intent edit = new Intent().putExtra("have", true).putExtra("address",
                new Orderaddress("7", "王五", "110100", "北京市 北京市 东城区", "110101", "东四1号", "13900000000"));
        Paymentconfirmation_delivery form = Robolectric.buildActivity(Paymentconfirmation_delivery.class, edit).setup().get();
        type(form, R.id.name, "王六");
        type(form, R.id.address, "东四1号3&4室");
        // The area is not picked again, so the form must send the area and city ids it was given.
        assertEquals("修改成功", tapForToast(form, R.id.complete));
        JSONObject saved = u.json.getJSONArray("addresses").getJSONObject(0);
        assertEquals("王六", saved.getString("contact_name"));
        assertEquals("东四1号3&4室", saved.getString("address"));
        // The area id comes through unchanged from the passed address.
        assertEquals("110101", saved.getString("area_id"));

        // A fresh form is built from the same edit intent, because the first one was used up by
        // saving.
        form = Robolectric.buildActivity(Paymentconfirmation_delivery.class, edit).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.delete_btn).getVisibility());
        assertEquals("删除成功", tapForToast(form, R.id.delete_btn));
        // Deleting finishes the form and removes the only address from the server.
        waitUntil(form::isFinishing);
        assertEquals(0, u.json.getJSONArray("addresses").length());
    }

    @Test
    public void anEmptyNamePhoneAreaOrAddressIsRefusedWithItsMessage() throws Exception {
        User u = logIn(newUser());
        Paymentconfirmation_delivery form = Robolectric.buildActivity(Paymentconfirmation_delivery.class).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.delete_btn).getVisibility()); // nothing to delete while adding
        // Checks run in a fixed order (name, phone, area, detail address), and each tap reports
        // only the first empty field.
        assertEquals("请输入收货人", tapForToast(form, R.id.complete));
        type(form, R.id.name, "韩梅梅");
        assertEquals("请输入电话号码", tapForToast(form, R.id.complete));
        type(form, R.id.number, "13900000001");
        assertEquals("请选择地区", tapForToast(form, R.id.complete));
        type(form, R.id.area, "广东省 深圳市 南山区");
        assertEquals("请输入详细地址", tapForToast(form, R.id.complete));
        // No refused tap closed the form or saved an address; the has() guard covers a user that
        // never had an addresses key.
        assertFalse(form.isFinishing());
        assertFalse(u.json.has("addresses") && u.json.getJSONArray("addresses").length() > 0);
    }
}
