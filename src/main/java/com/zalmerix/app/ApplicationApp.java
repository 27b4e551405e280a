/*
 * Holds process-wide static state that the screens share: the signed-in user, the login state
 * (which starts at noLogin), the cart and a session id.
 */
package com.zalmerix.app;

import android.app.Application;

import com.zalmerix.entity.Cart;
import com.zalmerix.entity.LoginState;
import com.zalmerix.entity.User;

/**
 * 整个应用程序的上下文
 */
public class ApplicationApp extends Application {
	public static User user;
	public  static LoginState loginState = LoginState.noLogin;
	public static Cart cart;
	public static String SID;
	
}
