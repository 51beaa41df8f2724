package com.priverix.cityshop;

import static com.priverix.cityshop.UserSteps.logIn;
import static com.priverix.cityshop.UserSteps.newUser;
import static com.priverix.cityshop.UserSteps.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;
import com.squareup.timessquare.CalendarCellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** The my page's sign-in: is_success 1 signed in now, 0 signed in already today. */
    private static int signIn() throws Exception {
        final int[] code = {-9};
        MysInfoPresenter.signIn(RuntimeEnvironment.getApplication(), "sign_in", new MysInfoInterface.SignIn() {
            public void onSuccess(int is_success, Object content) {
                code[0] = is_success;
            }

            public void onFailure(String msg) {
            }
        });
        waitUntil(() -> code[0] != -9);
        return code[0];
    }

    /** The texts of the calendar: the month's title, then its days (selected ones marked '*'). */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()) {
            out.add(((CalendarCellView) v).getDayOfMonthTextView().getText() + (v.isSelected() ? "*" : ""));
        } else if (v.getId() == R.id.title) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void signInOnceADayAndSeeTheDayInTheMonthCalendar() throws Exception {
        logIn(newUser());
        assertEquals(1, signIn());
        assertEquals(0, signIn());
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ListView months = (ListView) a.findViewById(R.id.mouth_list);
        waitUntil(() -> months.getAdapter() != null);
        assertEquals(1, months.getAdapter().getCount());
        List<String> calendar = texts(months.getAdapter().getView(0, null, months), new ArrayList<String>());
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), calendar.get(0));
        assertEquals(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH), calendar.size() - 1);
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "*",
                calendar.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
    }
}
