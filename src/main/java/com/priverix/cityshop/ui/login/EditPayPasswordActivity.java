package com.priverix.cityshop.ui.login;

import com.priverix.cityshop.ui_new.SetPayPassword;

/**
 * 忘记支付密码 from the pay dialog: a new pay password with an SMS code, the same screen as
 * SetPayPassword.
 */
public class EditPayPasswordActivity extends SetPayPassword {
}
