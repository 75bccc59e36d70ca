/* Stand-in for Umeng social (not served): an error of a sign-in. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
}
