// Stand-in for xUtils (not served by any registry): the headers and form fields of one request, in the order added.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> headers = new ArrayList<String[]>();
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	/** Name/value pairs, read by HttpUtils. */
	public List<String[]> getHeaders() {
		return headers;
	}

	/** Name/value pairs, read by HttpUtils. */
	public List<String[]> getBodyParams() {
		return bodyParams;
	}
}
