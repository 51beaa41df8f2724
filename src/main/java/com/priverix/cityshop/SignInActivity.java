/*
 * Shows the list of sign-in records. On creation it sets the layout, titles the screen "签到",
 * builds an empty ManHourAdapter and requests the "list" data through MysInfoPresenter.signIn. On
 * success, each element of the returned JSON array becomes a ManHour; the items replace the
 * adapter's contents and the adapter is attached to the list view. A JSON parse error or a request
 * failure shows the same network-error toast.
 */
package com.priverix.cityshop;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.ui.mylibrary.record.ManHour;
import com.priverix.cityshop.ui.mylibrary.record.ManHourAdapter;
import com.priverix.cityshop.ui.mys.presenter.MysInfoInterface;
import com.priverix.cityshop.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SignInActivity extends BaseActivity {
    private TextView iv_title_right;
    private ListView mouthList;
    private RelativeLayout title_layout;
	private ManHourAdapter adapter;
	private List<ManHour> newData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        iv_title_right = (TextView) findViewById(R.id.iv_title_right);
        initViews();
		// Must run after initViews, because the success callback calls adapter.clear() and would
		// fail on a null adapter.
		gongshilist();
    }

    protected void initViews() {
	    mouthList= (ListView)findViewById(R.id.mouth_list);
	    TextView titleTV = ((TextView) findViewById(R.id.tv_title));
	    titleTV.setText("签到");
	    adapter = new ManHourAdapter(mContext, true, null);
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes the screen.
     */
    public void remind(View v) {
        finish();
    }
    private void gongshilist(){
        MysInfoPresenter.signIn(mContext,"list",new MysInfoInterface.SignIn() {

            @Override
            public void onSuccess(int current_page,Object objectInfos){
                try {
                    // Clearing first means a repeated success replaces the list instead of
                    // appending to it.
                    adapter.clear();
	                newData = new ArrayList<ManHour>();
                    // Assumes the presenter passes a JSONArray; another type throws
                    // ClassCastException, which this catch does not handle.
                    JSONArray array=(JSONArray)objectInfos;
                    for(int i=0;i<array.length();i++){

                        ManHour info= ManHour.get(array.getJSONObject(i));
	                    newData.add(info);
                    }
	                adapter.add(newData);
                    // The adapter is reattached on each success, so the list view redraws from the
                    // new data.
                    mouthList.setAdapter(adapter);
                } catch (JSONException e) {
                    // A parse failure shows the same message as a network failure, so the two
                    // cases look alike to the user.
                    Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String info) {
                Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });
    }


}
