/* Stand-in for Umeng social (not served): the shared item a panel entry is clicked for. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
