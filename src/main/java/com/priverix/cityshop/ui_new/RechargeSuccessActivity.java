/*
 * Shows the result of a top-up. onCreate reads five string extras and writes them into text views,
 * prefixing each with a fixed label and, for amounts, a currency sign. The back button only
 * finishes the activity.
 */
package com.priverix.cityshop.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;

/**
 * The result of a gift-card top-up: the server's message, the card, the amount, the balance
 * after it and the time (extras info, title, sum, totalnum, time).
 */
public class RechargeSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
        // A missing extra comes back as null. Concatenated after a label, it shows as the text
        // "null", while the unlabelled info line is simply left empty.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_title)).setText("充值成功");
        ((TextView) findViewById(R.id.tv_info)).setText(intent.getStringExtra("info"));
        ((TextView) findViewById(R.id.tv_card)).setText("充值卡：" + intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_sum)).setText("充值金额：￥" + intent.getStringExtra("sum"));
        ((TextView) findViewById(R.id.tv_totalnum)).setText("账户余额：￥" + intent.getStringExtra("totalnum"));
        ((TextView) findViewById(R.id.tv_time)).setText("充值时间：" + intent.getStringExtra("time"));
        // Example: sum "100" shows as the amount label followed by "￥100".
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
