package com.priverix.cityshop.ui_new;

import com.priverix.cityshop.ui.mys.setting.AboutActivity;

/**
 * 关于我们 of my settings: the same screen as the settings' AboutActivity.
 */
public class AboutUs extends AboutActivity {
}
