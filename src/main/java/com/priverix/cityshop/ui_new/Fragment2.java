/*
 * Recommendation tab. When BaseFragment runs init, it stores the recommendation URL in URL and
 * loads its full address in mWebView, sending QHttpClient's map as extra HTTP headers.
 */
package com.priverix.cityshop.ui_new;

import com.priverix.cityshop.common.util.QHttpClient;
import com.priverix.cityshop.common.util.Qurl;

/**
 * Daily recommendation tab: the recommendation page in the web fragment.
 */
public class Fragment2 extends BaseWebFragment {

	@Override
	protected void init() {
		URL = Qurl.tuijian_url;
		mWebView.loadUrl(QHttpClient.GetMainURL(URL), QHttpClient.get(mContext).getMap());
	}
}
