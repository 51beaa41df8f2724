/*
 * Base activity that lets subclasses store a push alias in the app's Session.
 */
package com.priverix.cityshop.ui_new;

import android.support.v4.app.FragmentActivity;

import com.priverix.cityshop.Session;

/**
 * Base of the tab screen: sets the user's push alias.
 */
public class JpushloadingActivity extends FragmentActivity {

    protected void setAlias(String alias) {
        Session.get(this).setPushAlias(alias);
    }
}
