/*
 * Checks both ways the city picker chooses a place, and that they end in the same session,
 * push-tag and result state. A shadow geocoder, installed for the whole class, answers any
 * position with one Hangzhou address. locate gives the platform location service a fix, so the
 * picker's location path runs on it. Both the located city and the district picked from the list
 * come out as 浙江省, 杭州市, 西湖区.
 */
package com.priverix.cityshop.ui_new;

import static com.priverix.cityshop.UserSteps.tap;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.Session;
import com.priverix.cityshop.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CityListTest.HangzhouGeocoder.class)
public class CityListTest {

    /** The platform's geocoder, answering every position with a place in Hangzhou. */
    @Implements(Geocoder.class)
    public static class HangzhouGeocoder {
        /**
         * Ignores latitude, longitude and max and always returns a one-element list, so every
         * position the app asks about resolves to 西湖区 in 杭州市.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("浙江省");
            a.setLocality("杭州市");
            a.setSubLocality("西湖区");
            return Collections.singletonList(a);
        }
    }

    /** The device reports a position (Robolectric's location service has the GPS provider on). */
    public static void locate(Context context) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(30.25);
        l.setLongitude(120.16);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Idling the main looper delivers the simulated fix to registered listeners before locate
        // returns, so callers can check its effect at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The chosen place must be stored in the session and become one push tag made of the three
     * names joined with no separator (浙江省杭州市西湖区). It must also be returned with result code 101 as
     * the picker finishes.
     */
    private static void assertChosen(Activity a, String province, String city, String district) {
        Session s = Session.get(a);
        assertEquals(province, s.getProvince());
        assertEquals(city, s.getCity());
        assertEquals(district, s.getDistrict());
        assertEquals(Collections.singleton(province + city + district), JPushInterface.getTags());
        assertEquals(101, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCityWithDistrictsIsChosenThroughOneOfThem() throws Exception {
        TestServer.get();
        CityList a = Robolectric.buildActivity(CityList.class).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.list_city);
        // The adapter appears once the city list has loaded, and the server supplies three cities.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1); // 杭州市
        // Choosing a city that has districts opens a dialog listing them, and picking a district
        // from it is what finishes the picker.
        ListView districts = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        assertEquals("西湖区", districts.getAdapter().getItem(1));
        districts.performItemClick(null, 1, 1);
        // the province's name, as the location path stores it, so the home tab's offer doesn't come back
        assertChosen(a, "浙江省", "杭州市", "西湖区");
    }

    @Test
    public void theLocatedCityIsOfferedAndATapChoosesIt() throws Exception {
        TestServer.get();
        CityList a = Robolectric.buildActivity(CityList.class).setup().get();
        TextView located = (TextView) a.findViewById(R.id.city);
        // Before any fix arrives, the located-city label shows the placeholder 获取中...
        assertEquals("获取中...", located.getText().toString());
        locate(a);
        assertEquals("杭州市", located.getText().toString());
        tap(located);
        assertChosen(a, "浙江省", "杭州市", "西湖区");
    }
}
