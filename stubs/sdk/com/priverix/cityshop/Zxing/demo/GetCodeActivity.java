// Stand-in for the camera QR-code scanner screen (a ZXing-based module outside this code base): no
// camera here, so it only shows the scanner's title and that nothing can be scanned; Back leaves.
package com.priverix.cityshop.Zxing.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class GetCodeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("扫一扫");
		TextView text = new TextView(this);
		text.setText("扫一扫：没有可用的相机");
		setContentView(text);
	}
}
