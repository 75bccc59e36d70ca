/* Stand-in for Umeng social (not served): outcome codes of a share or a data request. */
package com.umeng.socialize.bean;

public class StatusCode {
	public static final int ST_CODE_SUCCESSED = 200;
	public static final int ST_CODE_ERROR = -1;
	public static final int ST_CODE_ERROR_CANCEL = -2;
}
