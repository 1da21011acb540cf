// Stand-in for the Weibo SDK's error type; the Weibo sign-in SDK is not served by any registry.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
