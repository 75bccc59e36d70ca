/* Stand-in for ShareSDK (not served): the platform a share went to. */
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_SHARE = 1;
	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
