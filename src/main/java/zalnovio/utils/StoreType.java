/*
 * Integer codes for app stores, numbered from 1, with no 0 code.
 */
package zalnovio.utils;

public class StoreType
{
	public static final int GOOGLE_PLAYMARKET = 1;
	public static final int AMAZON_APPSTORE = 2;
	public static final int HUAWEI_APPGALLERY = 3;
	public static final int SAMSUNG_GALAXY_STORE = 4;
}
