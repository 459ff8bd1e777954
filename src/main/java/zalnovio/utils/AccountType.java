/*
 * Integer codes for account kinds; the values skip 2 and 3.
 */
package zalnovio.utils;

public final class AccountType
{
	public static final int FACEBOOK = 0;
	public static final int GUEST = 1;
	public static final int GOOGLE = 4;
}
