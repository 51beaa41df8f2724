/*
 * Splash screen that fades in its layout and then routes the app onward. Each onResume restarts
 * the alpha animation. One second after the animation ends, a first run (as mSession reports it)
 * clears the first-run flag and fetches start adverts, whose URLs go to AdvertiseActivity2; later
 * runs go straight to AdvertiseActivity. If that first-run fetch fails, or its reply cannot be
 * parsed, LoginActivity opens instead.
 */
package com.priverix.cityshop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.priverix.cityshop.R;
import com.priverix.cityshop.base.BaseActivity;
import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;
import com.priverix.cityshop.ui.login.LoginActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loading extends BaseActivity {

    private Animation animation;

    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = View.inflate(this, R.layout.loading, null);
        setContentView(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        into();
    }

    private void into() {
        animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The one-second delay starts only after the fade ends, so the splash stays for
                // the animation length plus 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSession.isFirst()) {
                            // The flag is cleared before the fetch, so the next launch goes to
                            // AdvertiseActivity even if this fetch fails.
                            mSession.setFirst(false);
                            getFirstAdverPic();
                        }
                        else {
                            Intent intent = new Intent(mContext, AdvertiseActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                    }
                }, 1000);

            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The first back press is consumed and ignored, so the splash stays until it routes
        // onward; other key events keep their default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Collects every "picurl" into the "arraylist" extra for AdvertiseActivity2. An empty array still
     * opens AdvertiseActivity2 with an empty list.
     */
    private void getFirstAdverPic() {
        // Uses a different endpoint from the advert screens, with the body type=start_ad.
        QHttpClient.PostConnection(mContext, Qurl.mallad_lemuji, "type=start_ad", new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject json) {
                try {
                    ArrayList<String> imgstrs = new ArrayList<String>();
                    JSONArray array = json.getJSONArray("cont");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        String url = o.getString("picurl");
                        imgstrs.add(url);
                    }
                    Intent intent = new Intent(mContext, AdvertiseActivity2.class);
                    intent.putStringArrayListExtra("arraylist", imgstrs);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    // A reply without cont, or with an entry lacking picurl, skips the advert
                    // pages and goes to login.
                    startActivity(new Intent(mContext, LoginActivity.class));
                    finish();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // A request failure routes the same way as a parse error, so on a first run either
                // one ends at LoginActivity, not MainActivity.
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
            }
        });
    }
}
