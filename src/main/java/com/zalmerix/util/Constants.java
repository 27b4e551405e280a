/*
 * Holds fixed int codes, paired as request and result codes for login and for registration.
 */
package com.zalmerix.util;

public class Constants {
	
	public static final int REQUEST_CODE_LOGIN = 1;
	public static final int REQUEST_CODE_REG = 6;
	
	public static final int RESULT_CODE_LOGIN = 2;
	public static final int RESULT_CODE_REG = 7;
	
}
