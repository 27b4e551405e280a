/*
 * Stand-in (stubs/) for the Weibo sign-in SDK's error.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
