// Stand-in for xUtils (not served by any registry): holds the HTTP method names.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
