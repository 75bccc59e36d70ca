/* Stand-in for Tencent's WeChat SDK (not served): a request from WeChat. */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
