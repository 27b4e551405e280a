/*
 * A two-value login flag, and the shared application state starts at noLogin.
 */
package com.zalmerix.entity;

public enum LoginState {
	noLogin,isLogin;
}
