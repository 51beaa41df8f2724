/*
 * Runs account sign-up in two ways: a three-step phone flow and a one-request email flow. The
 * phone flow posts the number (step 1), then the SMS code (step 2), then an MD5-hashed password
 * and invitation code (step 3) to Qurl.register. Each request is tagged with an id from 1 to 4,
 * and the Handler switches on msg.arg1 with those same ids to move between the step panels when
 * the reply's status is 1. The email flow posts once to Qurl.registerForEmail with id 3, so both
 * flows end in the same success branch. The User field carries the account name across these
 * asynchronous steps and is what gets saved when sign-up succeeds.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.application.BaseApplication;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.CommonUtil;
import com.priverix.cityshop.common.util.MD5Util;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends BaseActivity implements View.OnClickListener {
    private Button timebtn, NumberBtn, SubmitBtn, RegBtn;
    private TextView time;
    private TextView title1, title2, title3;
    LinearLayout firststep, secondstep, thirdstep;
    private EditText NumberEdit, SubmitEdit, PassEdit, PassEditAgain;
    private LinearLayout stype1, stype2;
    private TextView stypetext1, stypetext2;
    private Button EmailBtn;
    private EditText EmailEdit, EmailPassWord, EmailPassWordAgain;
    QHttpClient client;
    CheckBox reg_radio, reg_radio2, Invitation_radio, Invitation_radio2;
    EditText InvitationEdit, InvitationEdit2;
    /**
     * Read from the invitation box when step 1 is sent and reused in step 3, so edits made to that
     * box after step 1 are not sent by the phone flow.
     */
    String invitation_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        client = new QHttpClient(mContext);
        // initViews must run before initEvents, because initEvents attaches listeners to the views
        // that initViews finds.
        initViews();
        initEvents();
    }

    /**
     * Created while the activity is constructed on the UI thread, so replies are handled on that
     * thread and may update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every reply before branching, so a failed or malformed
            // reply still clears it.
            dismissLoadingDialog();
            switch (msg.arg1) {
                case 1:
                    // arg2 of 200 is treated as success; any other value only shows the
                    // network-error toast and leaves the current step unchanged.
                    switch (msg.arg2) {
                        case 200:
                            if (msg.obj != null && msg.obj != null) {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                try {
                                    String info = jsonObject.getString("info");
                                    // getString and getInt throw JSONException when a key is
                                    // missing; the catch only prints the trace, so the user gets
                                    // no toast and stays on step 1.
                                    int status = jsonObject.getInt("status");
                                    showCustomToast(info);
                                    // Any status other than 1 only shows the server's info text,
                                    // so the user stays on step 1 and can send again.
                                    if (status == 1) {

                                        setSecondStep();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            showCustomToast("网络连接异常，请稍候再试");
                            break;
                    }
                    break;
                case 2:
                    switch (msg.arg2) {
                        case 200:
                            if (msg.obj != null && msg.obj != null) {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                try {
                                    String info = jsonObject.getString("info");
                                    int status = jsonObject.getInt("status");
                                    showCustomToast(info);
                                    // Only a status of 1 for the code check reveals the password
                                    // panel.
                                    if (status == 1) {
                                        setThirdStep();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            showCustomToast("网络连接异常，请稍候再试");
                            break;
                    }
                    break;
                // Id 3 is shared by the phone flow's step 3 and the email request, so both finish
                // here.
                case 3:
                    switch (msg.arg2) {
                        case 200:
                            if (msg.obj != null) {
                                JSONObject jsonObject = (JSONObject) msg.obj;
                                try {
                                    String info = jsonObject.getString("info");
                                    int status = jsonObject.getInt("status");
                                    showCustomToast(info);
                                    if (status == 1) {
                                        // Saves User under "alias" in the "user" preferences; in
                                        // the email flow User was set to the address. commit
                                        // writes before finish runs.
                                        SharedPreferences homepage_state = getSharedPreferences("user",
                                                MODE_PRIVATE);
                                        SharedPreferences.Editor homepage_editor = homepage_state.edit();
                                        homepage_editor.putString("alias", User);
                                        homepage_editor.commit();
                                        // Result code 1 tells the caller that registration
                                        // succeeded; leaving by the back button sets no result.
                                        RegistrationActivity.this.setResult(1);
                                        RegistrationActivity.this.finish();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            showCustomToast("网络连接异常，请稍候再试");
                            break;
                    }
                    break;
                // Id 4 is the code resend: it only shows the server message and never changes the
                // step, since the countdown was already restarted in onClick.
                case 4:
                    switch (msg.arg2) {
                        case 200:
                            if (msg.obj != null && msg.obj != null) {
                                JSONObject obj = (JSONObject) msg.obj;
                                try {
                                    String info = obj.getString("info");
                                    showCustomToast(info);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        default:
                            showCustomToast("网络连接异常，请稍候再试");
                            break;
                    }
                    break;
                default:
                    break;
            }

        }

        ;

    };

    /**
     * User is set from the phone box in step 1, or from the email box, and is reused by every
     * later request.
     */
    String User = "";
    String Email = "";

    /**
     * Starts the 60-second resend countdown here, because the first code has just been requested.
     */
    private void setSecondStep() {
        wait(timebtn, time);
        firststep.setVisibility(View.GONE);
        secondstep.setVisibility(View.VISIBLE);
        thirdstep.setVisibility(View.GONE);
        // Only the current step's title gets hongquan; the other two get huiquan.
        title1.setBackgroundResource(R.drawable.huiquan);
        title2.setBackgroundResource(R.drawable.hongquan);
        title3.setBackgroundResource(R.drawable.huiquan);
    }

    private void setThirdStep() {
        firststep.setVisibility(View.GONE);
        secondstep.setVisibility(View.GONE);
        thirdstep.setVisibility(View.VISIBLE);
        title1.setBackgroundResource(R.drawable.huiquan);
        title2.setBackgroundResource(R.drawable.huiquan);
        title3.setBackgroundResource(R.drawable.hongquan);
    }

    @Override
    public void onClick(View v) {
        // Clicks that CommonUtil.isFastDoubleClick reports as too quick are ignored, which keeps a
        // double tap from sending a request twice.
        if (!CommonUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;

                case R.id.NumberBtn:
                    // User is overwritten on every tap, even when the checks below then stop the
                    // request.
                    User = NumberEdit.getText().toString().trim();
                    if (User.equals("")) {
                        showShortToast("请输入电话号码");
                        break;
                    }
                    if (!reg_radio.isChecked()) {
                        showShortToast("请确认条款");
                        break;
                    }
                    showLoadingDialog("请稍候...");
                    invitation_code = InvitationEdit.getText().toString().trim();
                    // This step=1 request is sent again by the timebtn resend, with id 4 instead
                    // of 1.
                    client.PostConnection(Qurl.register, "phone_num=" + URLEncoder.encode(User) + "&step=1", null, 1, handler);
                    break;

                case R.id.SubmitBtn:
                    String code = SubmitEdit.getText().toString().trim();
                    if (code.equals("")) {
                        showShortToast("请输入验证码");
                        break;
                    }
                    // The global name is set when the code is sent, before the server has
                    // confirmed it.
                    BaseApplication.USERNAME = User;
                    showLoadingDialog("请稍候...");
                    client.PostConnection(Qurl.register, "phone_num=" + URLEncoder.encode(User) + "&step=2&code=" + code, null, 2, handler);
                    break;
                case R.id.timebtn:
                    // The resend reuses the number captured in step 1 and shows no loading dialog;
                    // wait then keeps the button unclickable for 60 seconds.
                    client.PostConnection(Qurl.register, "phone_num=" + URLEncoder.encode(User) + "&step=1", null, 4, handler);
                    wait(timebtn, time);
                    break;
                case R.id.RegBtn:
                    registration();
                    break;
                case R.id.stypetext1:
                    // The two sign-up tabs are exclusive: the chosen panel is shown and its label
                    // gets the highlight colour, while the other is hidden and greyed.
                    stype1.setVisibility(View.VISIBLE);
                    stype2.setVisibility(View.GONE);
                    stypetext1.setTextColor(Color.parseColor("#ff7f66"));
                    stypetext2.setTextColor(Color.parseColor("#6c6c6c"));
                    break;

                case R.id.stypetext2:
                    stype1.setVisibility(View.GONE);
                    stype2.setVisibility(View.VISIBLE);
                    stypetext1.setTextColor(Color.parseColor("#6c6c6c"));
                    stypetext2.setTextColor(Color.parseColor("#ff7f66"));
                    break;
                // Both terms labels open Child_Activity with Qurl.tiaokuan passed as http_url.
                case R.id.reg_radiotv:
                case R.id.reg_radio2tv:
                    Intent intent = new Intent(this.mContext, Child_Activity.class);
                    intent.putExtra("http_url", Qurl.tiaokuan);
                    startActivity(intent);
                    break;

                case R.id.EmailBtn:
                    Email = EmailEdit.getText().toString().trim();
                    if (Email.equals("")) {
                        showShortToast("请输入邮箱");
                        break;
                    }
                    if (!reg_radio2.isChecked()) {
                        showShortToast("请确认条款");
                        break;
                    }
                    String Pass = EmailPassWord.getText().toString().trim();
                    String PassAgain = EmailPassWordAgain.getText().toString().trim();
                    // validate shows its own toast on failure, so nothing more is needed when it
                    // returns false.
                    if (validate(Pass, PassAgain)) {

                        // Assigning Email to User as well lets the shared success branch store the
                        // address as the alias.
                        BaseApplication.USERNAME = User = Email;
                        showLoadingDialog("请稍候...");
                        // The password is sent only as its MD5 hash, while the email and
                        // invitation code are URL-encoded.
                        String paramStr = "email=" + URLEncoder.encode(Email) + "&password=" + MD5Util.getMD5(Pass)
                                + "&yaoqingma=" + URLEncoder.encode(InvitationEdit2.getText().toString().trim());
                        client.PostConnection(Qurl.registerForEmail, paramStr, null, 3, handler);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    @Override
    protected void initViews() {
        client = new QHttpClient(this.mContext);
        time = (TextView) this.findViewById(R.id.time);
        timebtn = (Button) this.findViewById(R.id.timebtn);
        stype1 = (LinearLayout) this.findViewById(R.id.stype1);
        stype2 = (LinearLayout) this.findViewById(R.id.stype2);
        stypetext1 = (TextView) this.findViewById(R.id.stypetext1);
        stypetext2 = (TextView) this.findViewById(R.id.stypetext2);
        EmailEdit = (EditText) this.findViewById(R.id.EmailEdit);
        EmailPassWord = (EditText) this.findViewById(R.id.EmailPassWord);
        EmailPassWordAgain = (EditText) this.findViewById(R.id.EmailPassWordAgain);
        EmailBtn = (Button) this.findViewById(R.id.EmailBtn);
        firststep = (LinearLayout) this.findViewById(R.id.firststep);
        secondstep = (LinearLayout) this.findViewById(R.id.secondstep);
        thirdstep = (LinearLayout) this.findViewById(R.id.thirdstep);
        NumberEdit = (EditText) this.findViewById(R.id.NumberEdit);
        SubmitEdit = (EditText) this.findViewById(R.id.SubmitEdit);
        PassEdit = (EditText) this.findViewById(R.id.PassEdit);
        PassEditAgain = (EditText) this.findViewById(R.id.PassEditAgain);
        NumberBtn = (Button) this.findViewById(R.id.NumberBtn);
        SubmitBtn = (Button) this.findViewById(R.id.SubmitBtn);
        RegBtn = (Button) this.findViewById(R.id.RegBtn);
        title1 = (TextView) this.findViewById(R.id.title1);
        title2 = (TextView) this.findViewById(R.id.title2);
        title3 = (TextView) this.findViewById(R.id.title3);

        reg_radio = (CheckBox) this.findViewById(R.id.reg_radio);
        Invitation_radio = (CheckBox) this.findViewById(R.id.Invitation_radio);
        InvitationEdit = (EditText) this.findViewById(R.id.InvitationEdit);
        reg_radio2 = (CheckBox) this.findViewById(R.id.reg_radio2);
        Invitation_radio2 = (CheckBox) this.findViewById(R.id.Invitation_radio2);
        InvitationEdit2 = (EditText) this.findViewById(R.id.InvitationEdit2);

        // The shared title bar is given the registration heading.
        TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
        tv_title.setText("注册");

    }

    @Override
    protected void initEvents() {
        NumberBtn.setOnClickListener(this);
        SubmitBtn.setOnClickListener(this);
        RegBtn.setOnClickListener(this);
        stypetext1.setOnClickListener(this);
        stypetext2.setOnClickListener(this);
        EmailBtn.setOnClickListener(this);
        timebtn.setOnClickListener(this);
        TextView reg_radiotv = (TextView) findViewById(R.id.reg_radiotv);
        // The terms labels are underlined so they read as links.
        reg_radiotv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        reg_radiotv.getPaint().setAntiAlias(true);// 抗锯齿
        reg_radiotv.setOnClickListener(this);
        TextView reg_radio2tv = (TextView) findViewById(R.id.reg_radio2tv);
        reg_radio2tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        reg_radio2tv.getPaint().setAntiAlias(true);// 抗锯齿
        reg_radio2tv.setOnClickListener(this);
        // This listener was already set a few lines above; setting it again only replaces it with
        // the same one.
        timebtn.setOnClickListener(this);
        // Checking the box shows the invitation field and unchecking hides it; the phone flow
        // reads that field when step 1 is sent.
        Invitation_radio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    InvitationEdit.setVisibility(View.VISIBLE);
                } else {
                    InvitationEdit.setVisibility(View.GONE);
                    InvitationEdit.clearComposingText();

                }

            }

        });
        Invitation_radio2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    InvitationEdit2.setVisibility(View.VISIBLE);
                } else {
                    InvitationEdit2.setVisibility(View.GONE);
                    InvitationEdit2.clearComposingText();

                }

            }

        });

    }

    /**
     * Counts down 60 seconds in 1-second ticks, keeping the button grey and unclickable and
     * showing the remaining seconds, then restores the button's colour and clears the text.
     */
    private void wait(final Button button, final TextView textView) {
        new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                button.setBackgroundColor(Color.parseColor("#9b9b9b"));
                button.setClickable(false);
                // For example, millisUntilFinished of 59000 divided by 1000 shows 59 before the
                // suffix.
                textView.setText((millisUntilFinished / 1000) + "秒后重获验证码");
            }

            public void onFinish() {
                button.setBackgroundColor(Color.parseColor("#ff7f66"));
                button.setClickable(true);
                textView.setText("");
            }
        }.start();

    }

    /**
     * Final phone step: it checks the two password entries, then posts step=3 with the number from
     * step 1 and the invitation code captured then.
     */
    private void registration() {

        String Pass = PassEdit.getText().toString().trim();
        String PassAgain = PassEditAgain.getText().toString().trim();
        if (validate(Pass, PassAgain)) {

            // A local client is created here, while other requests use the field created in
            // onCreate and initViews; both send replies to the same handler.
            QHttpClient client = new QHttpClient(this.mContext);
            BaseApplication.USERNAME = User;
            showLoadingDialog("请稍候...");
            String paramStr = "phone_num=" + URLEncoder.encode(User) + "&password=" + MD5Util.getMD5(Pass) + "&step=3&yaoqingma="
                    + URLEncoder.encode(invitation_code);
            // The reply comes back with id 3, so success saves the alias and closes the activity.
            client.PostConnection(Qurl.register, paramStr, null, 3, handler);
        }

    };

    /**
     * Returns true only when the password is non-empty and both entries match after trimming. For
     * example, "abc" and "abd" show the mismatch toast and return false, while an empty first
     * entry shows the empty-password toast before the two are compared.
     */
    private boolean validate(String Pass, String PassAgain) {
        boolean b = false;

        if (Pass.equals("")) {
            showShortToast("请输入密码");
        } else if (!PassAgain.equals(Pass)) {
            showShortToast("两次密码不相同");
        } else {
            b = true;
        }
        return b;
    }

}
