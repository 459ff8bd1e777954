/*
 * Integer codes for client platforms, numbered in order from 0.
 */
package zalnovio.utils;

public final class PlatformType
{
	public static final int FACEBOOK = 0;
	public static final int IOS = 1;
	public static final int ANDROID = 2;
}
