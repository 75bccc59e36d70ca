package com.evrivik.constant;

/**
 * The shop's addresses. The host is a setting (system property shop.host), so that runs and tests
 * can point it at this machine.
 */
public class UrlConstant {
	public static String HOST = System.getProperty("shop.host", "https://www.shop.example/");
	public static String HOME_URL = HOST + "m/index.html";
	public static String LIST_URL = HOST + "m/list.html";
	public static String CART_URL = HOST + "m/cart.html";
	public static String MEMBER_URL = HOST + "m/my.html";
	/** The session id that open_login gave; empty until a login succeeds. */
	public static String SESS_ID = "";
}
