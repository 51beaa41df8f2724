/*
 * Manages payout methods under two tabs: a list of bank cards and a single Alipay account.
 * Checking a tab shows its panel and loads its data, the cards through MysInfoPresenter and the
 * account through a POST to Qurl.zhifubao. Tapping a card opens its detail screen, and the add and
 * edit buttons open form screens; each screen is started for a result, and a matching result code
 * reloads the panel it belongs to. The Alipay button's label records whether an account exists and
 * chooses between the add and edit screens.
 */
package com.priverix.cityshop.ui.tuangou;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListAdapter;
import com.priverix.cityshop.ui.mys.personalinfo.BankCardListInfo;
import com.priverix.cityshop.ui.mys.personalinfo.BankDetailActivity;
import com.priverix.cityshop.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.cityshop.ui.mys.personalinfo.EditAlipayActivity;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaywayActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    LinearLayout ll_alipay;
    RadioGroup radioGroup;
    RelativeLayout ll_bank;
    private ListView lvBankCard;
    private BankCardListAdapter adapter;
    private TextView tv_show_alert;
    private List<BankCardListInfo> list;
    private Button btn;
    private TextView tv_account_name, tv_name;
    /**
     * Filled by getAlipay from the loaded account and passed to the edit screen; they stay null
     * until an account has loaded.
     */
    private String id, strAccountName, strName;
    /**
     * Tab index taken from the launching intent: 0 selects bank cards and 1 selects Alipay.
     */
    private int isBank = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payway);
        init();
    }

    private void init() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提现方式管理");

        lvBankCard = (ListView) findViewById(R.id.lv_bank_card);
        // The adapter is bound once here; getBankList later hands it the loaded cards through add.
        adapter = new BankCardListAdapter(mContext, list);
        lvBankCard.setAdapter(adapter);
        tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);

        lvBankCard.setOnItemClickListener(this);

        ll_bank = (RelativeLayout) findViewById(R.id.ll_bank);
        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);

        tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Recolors the tabs, then shows only the checked tab's panel and fetches its data again,
        // so each tab switch causes a new request.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton rb1 = (RadioButton) group.getChildAt(i);
                    rb1.setTextColor(0xff000000);
                }
                RadioButton rb = (RadioButton) findViewById(checkedId);
                rb.setTextColor(getResources().getColor(R.color.custom_red));

                switch (checkedId) {
                    case R.id.rb_bank:
                        ll_bank.setVisibility(View.VISIBLE);
                        ll_alipay.setVisibility(View.GONE);
                        getBankList();
                        break;
                    case R.id.rb_alipay:
                        ll_alipay.setVisibility(View.VISIBLE);
                        ll_bank.setVisibility(View.GONE);
                        getAlipay();
                        break;
                    default:
                        break;
                }
            }
        });

        isBank = getIntent().getIntExtra("isBank", 0);

        // Checking the button fires the listener above, which shows the panel and starts the first
        // load; any other value leaves no tab checked and loads nothing.
        if (isBank == 0 || isBank == 1) {
            ((RadioButton) radioGroup.getChildAt(isBank)).setChecked(true);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_addbank).setOnClickListener(this);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

    }

    private void getAlipay() {
        // A status of 1 means an account exists: its id, card and name are kept and the button
        // reads 修改; any other status sets 添加 and shows the server's info text.
        QHttpClient.PostConnection(mContext, Qurl.zhifubao, "type=1",
                new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                JSONObject json = jsonObject.getJSONObject("content");
                                id = json.getString("id");
                                tv_account_name.setText(json.getString("card"));
                                // The trimmed text read back from the view, not the raw JSON
                                // value, is what later goes to the edit screen.
                                strAccountName = tv_account_name.getText().toString().trim();
                                tv_name.setText(json.getString("name"));
                                strName = tv_name.getText().toString().trim();
                                btn.setText("修改");

                            } else {
                                btn.setText("添加");
                                showCustomToast(jsonObject.getString("info"));

                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged, so the button keeps its previous
                            // label and the stored fields keep their old values.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        showCustomToast("网络异常，请稍候再试");
                    }
                });
    }

    private void getBankList() {
        MysInfoPresenter.getBanklist(mContext, "act=status",
                new MysInfoInterface.MysInfoRequest() {

                    @Override
                    public void onSuccess(int code, Object objectInfos) {
                        // A code of 1 carries the card list; any other code carries a message
                        // string, which is shown as a toast.
                        if (code == 1) {
                            @SuppressWarnings("unchecked")
                            ArrayList<BankCardListInfo> bankList = (ArrayList<BankCardListInfo>) objectInfos;
                            // An empty list hides the list view and shows the alert text in its
                            // place.
                            if (bankList.size() == 0) {
                                lvBankCard.setVisibility(View.GONE);
                                tv_show_alert.setVisibility(View.VISIBLE);
                            } else {
                                lvBankCard.setVisibility(View.VISIBLE);
                                tv_show_alert.setVisibility(View.GONE);
                                adapter.add(bankList);
                            }
                        } else {
                            String info = (String) objectInfos;
                            showCustomToast(info);
                        }
                    }

                    @Override
                    public void onFailure(String info) {
                        showCustomToast(info);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped card's fields go to the detail screen under request code 1, the same code
        // used when binding a card, so returning from either can reload the list.
        BankCardListInfo bankCardListInfo = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("img_url", bankCardListInfo.getImgUrl());
        intent.putExtra("bank_id", bankCardListInfo.getBankId());
        intent.putExtra("bank_name", bankCardListInfo.getBankName());
        intent.putExtra("bank_weihao", bankCardListInfo.getBankWeihao());
        intent.putExtra("user_name", bankCardListInfo.getBank_user_name());
        intent.setClass(mContext, BankDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each child screen reports success with a result code equal to its request code: 1
        // reloads the bank cards and 2 reloads the Alipay account. Any other pair, such as a
        // cancelled screen returning 0, reloads nothing.
        if (requestCode == 1 && resultCode == 1) {
            getBankList();
        }
        if (requestCode == 2 && resultCode == 2) {
            getAlipay();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_addbank:
                startActivityForResult(new Intent(mContext,
                        BindBankCardActivity.class), 1);
                break;
            case R.id.btn:
                // The button's label picks the action: 添加 gives 1 and opens the add form, 修改 gives
                // 2 and opens the edit form with the stored account, and any other label gives 0
                // and does nothing.
                int type = 0;
                if (btn.getText().toString().trim().equals("添加")) {
                    type = 1;
                } else if (btn.getText().toString().trim().equals("修改")) {
                    type = 2;
                }
                switch (type) {
                    case 0:
                        break;
                    case 1:
                        startActivityForResult(new Intent(mContext, AddAlipayActivity.class), 2);
                        break;
                    case 2:
                        Intent intent = new Intent(mContext, EditAlipayActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("strAccountName", strAccountName);
                        intent.putExtra("strName", strName);
                        startActivityForResult(intent, 2);
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
