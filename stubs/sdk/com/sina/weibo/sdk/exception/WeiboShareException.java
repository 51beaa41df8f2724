// Stand-in for the Weibo SDK (not served by any registry): the share environment is unusable.
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {
	public WeiboShareException(String message) {
		super(message);
	}
}
