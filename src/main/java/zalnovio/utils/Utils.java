/*
 * Static helpers for text formatting and store item keys. They cover joining strings, formatting
 * numbers and times, short K and M forms of large values, and digit extraction. They also build
 * SKU strings for boards and chips, where the chips key depends on the client's current special
 * offer state.
 */
package zalnovio.utils;

import zalnovio.core.GameClient;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils
{
	public static String implode( String[] pieces, String glue )
	{
		return implode( Arrays.asList( pieces ), glue );
	}

	public static String implode( List<String> pieces, String glue )
	{
		// Empty input gives an empty string; for example, [a, b, c] with glue ', ' gives 'a, b,
		// c'.
		String result = "";
		if ( pieces.size() > 0 )
		{
			StringBuilder sb = new StringBuilder();
			sb.append( pieces.get( 0 ) );

			for ( int i = 1; i < pieces.size(); i++ )
			{
				sb.append( glue ).append( pieces.get( i ) );
			}
			result = sb.toString();
		}

		return result;
	}

	public static String pointsToStr( long points )
	{
		return NumberFormat.getInstance( Locale.US ).format( points );
	}

	public static String xpToStr( float xp )
	{
		// The cast truncates toward zero: 12.9 gives 12 and -1.5 gives -1.
		return Long.toString( ( long ) xp );
	}

	public static String centsToDollars( int cents )
	{
		return String.format( "$%1.2f", ( ( double ) cents ) / 100 );
	}

	public static String divideNumberWithComma( int number )
	{
		return NumberFormat.getNumberInstance( Locale.US ).format( number );
	}

	public static String divideNumberWithComma( long number )
	{
		return NumberFormat.getNumberInstance( Locale.US ).format( number );
	}

	public static String secondsToStr( int seconds )
	{
		// Minutes are not capped at 60, so 3725 seconds give 62:05.
		int minutes = seconds / 60;
		int restOfSec = seconds % 60;

		return String.format( "%02d:%02d", minutes, restOfSec );
	}

	public static String pointsToString( long points )
	{
		boolean isNegative = points < 0;
		Formatter formatter = new Formatter( Locale.ENGLISH );
		String prefix = "+";

		// %,d already adds the minus sign, so only non-negative values get the +: 1234 gives
		// +1,234, 0 gives +0 and -1234 gives -1,234.
		String res = formatter.format( "%,d", points ).toString();

		if ( !isNegative )
		{
			res = prefix + res;
		}

		return res;
	}

	public static String secondsToStr( long seconds )
	{
		long minutes = ( long ) ( seconds / 60 );
		long restOfSec = seconds % 60;

		return String.format( "%02d:%02d", minutes, restOfSec );
	}

	/**
	 * Converts number to short format, for example 12345 will be converted into 12.3K 6543456 will be converted to
	 * 6.5M
	 *
	 * @param points
	 * @return points in short format
	 */

	public static String pointsToShort( long points )
	{
		boolean isNegative = points < 0;
		points = Math.abs( points );
		String res = null;

		// Example: 12345 takes the K branch. getPointsForView gives 12 and a remainder of 345,
		// whose first decimal is 345*10/1000 = 3, so the result is 12.3K.
		if ( points / 1000000 > 0 )
		{
			res = getPointsForView( points, 1000000, "M" );
		}
		else if ( points / 1000 > 0 )
		{
			res = getPointsForView( points, 1000, "K" );
		}
		else
		{
			res = String.format( "%d", points );
		}

		if ( isNegative )
		{
			res = "-" + res;
		}

		return res;
	}

	private static String getPointsForView( long points, long divisor, String symbol )
	{
		long p1 = points / divisor;
		long p2 = points % divisor;
		String res;

		// Exact multiples print with no decimal, so 2000 gives 2K. Otherwise the tenth is
		// truncated, not rounded: 1050 gives 1.0K and 1999 gives 1.9K.
		if ( p2 == 0 )
		{
			res = String.format( "%d" + symbol, p1 );
		}
		else
		{
			// first decimal digit of the remainder relative to the divisor
			res = String.format( "%d.%s" + symbol, p1, getFirstSymbol( p2 * 10 / divisor ) );
		}

		return res;
	}

	private static String getFirstSymbol( long points )
	{
		String str = String.format( "%d", points );

		if ( str.length() > 1 )
		{
			str = str.substring( 0, 1 );
		}

		return str;
	}

	public static String longToString( long points )
	{
		if ( points < 1000 )
		{
			return String.format( "%d", points );
		}
		else
		{
			double p = ( double ) points;
			// exp counts groups of three digits. 1500 gives exp 1, p2 1.5 and remainder 500, so
			// 1.5K; 2000 has remainder 0 and prints 2K with no decimal.
			int exp = ( int ) ( Math.log( p ) / Math.log( 1000 ) );
			double p2 = p / ( Math.pow( 1000, exp ) );

			String template = "%.1f%c";

			double rest = p % ( Math.pow( 1000, exp ) );

			if ( rest <= 0 )
			{
				template = "%.0f%c";
			}

			return String.format( template, p2, "KMGTPE".charAt( exp - 1 ) );

		}
	}

	public static String secsToTime( long total_secs )
	{
		// Example: 3725 seconds give 1 hour with 125 seconds remaining, which is 2 minutes and 5
		// seconds, so 01:02:05.
		long hours = total_secs / 60 / 60;

		long time_remain = total_secs - 60 * 60 * hours;

		long minutes = time_remain / 60;

		long seconds = time_remain - minutes * 60;

		return String.format( "%02d:%02d:%02d", hours, minutes, seconds );
	}
	
	public static long extractLongValue(String s)
	{
		// Returns the first run of digits: 'abc42x7' gives 42, and input with no digit gives -1. A
		// minus sign is not read.
		Pattern p = Pattern.compile("\\d+");
		Matcher matcher = p.matcher(s);
		if (matcher.find())
		{
		   return Long.parseLong(matcher.group());
		}
		return -1;
	}

	public static String getBoardItemId(int boardId)
	{
		return "item_7" + boardId;
	}

	public static String getChipsItemSKU(int chipsId, GameClient gameClient)
	{
		// Ids above 300000 get the plain item_ prefix without consulting the special offer.
		if (chipsId > 300000)
        {
            return "item_" + chipsId;
        }
		
		int chipsPosition = gameClient.getNormalChipsList().getPositionById(chipsId);
		
		switch(gameClient.getSpecialTimedOffer().getChipsSpecialOfferType(chipsPosition))
		{
		case NORMAL:
			return "item_" + chipsId;
		case DISCOUNT:
			return "item.so_" + chipsId;
		case MORE_CHIPS:
			return "item.sochips_" + chipsId;
		}		
		
		return "item_" + chipsId;
	}

	public static String getUsernameWithoutGuestPart( String username )
	{
		if ( username.contains( "Guest" ) )
		{
			return removeGuestPart( username );
		}

		return username;
	}

	private static String removeGuestPart( String guestName )
	{
		// Removes every occurrence and then trims, so 'Guest 123' becomes '123'.
		return guestName.replace( "Guest", "" ).trim();
	}
}
