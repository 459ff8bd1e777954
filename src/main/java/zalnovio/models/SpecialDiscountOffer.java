/*
 * Classifies each chips package as a normal, discounted or bigger offer by comparing GameClient's
 * normal and special lists. It also runs a one-second countdown for the offer on its own Timer
 * thread. Each tick fires an event to GameClient, and reaching zero re-keys chips prices through
 * PriceList.setChips.
 */
package zalnovio.models;

import zalnovio.core.GameClient;
import zalnovio.core.models.Params;

import java.util.Timer;
import java.util.TimerTask;

public class SpecialDiscountOffer
{
	private GameClient gameClient;
	private SpecialOfferTimer specialOfferTimer;

	public SpecialDiscountOffer( GameClient gameClient )
	{
		specialOfferTimer = new SpecialOfferTimer();
		this.gameClient = gameClient;
	}

	public boolean stillCountingDown()
	{
		// Reads the volatile counter that the timer thread decrements, so this check needs no
		// lock.
		return ( specialOfferTimer.currentValue > 0 );
	}

	public void startTimer( int timeLeft )
	{
		specialOfferTimer.start( timeLeft );
	}

	public SpecialOfferType getSpecialOfferType()
	{
		return getChipsSpecialOfferType( 0 );
	}

	public SpecialOfferType getChipsSpecialOfferType( int position )
	{
		if ( !gameClient.isSpecialOfferBonusAvailable() )
		{
			return SpecialOfferType.NORMAL;
		}

		ChipsList normalChipsList = gameClient.getNormalChipsList();
		ChipsList specialOfferChipsList = gameClient.getSpecialOfferChipsList();

		Chips normalChips = normalChipsList.get( position );
		Chips specialOfferChips = specialOfferChipsList.get( position );

		// A price difference wins over a size difference, so an entry that changed in both is
		// DISCOUNT. A null entry on either side falls through to NORMAL.
		if ( normalChips != null && specialOfferChips != null
				&& normalChips.getPrice() != specialOfferChips.getPrice() )
		{
			return SpecialOfferType.DISCOUNT;
		}
		else if ( normalChips != null && specialOfferChips != null && normalChips.getTotal() < specialOfferChips
				.getTotal() )
		{
			return SpecialOfferType.MORE_CHIPS;
		}
		else
		{
			return SpecialOfferType.NORMAL;
		}
	}

    public SpecialOfferType getChipsSpecialOfferTypeTestOnly( int position )
    {
        if ( !gameClient.isSpecialOfferBonusAvailable() )
        {
            return SpecialOfferType.NORMAL;
        }

        ChipsList normalChipsList = gameClient.getNormalChipsList();
        ChipsList specialOfferChipsList = gameClient.getNormalChipsList();

        Chips normalChips = normalChipsList.get( position );
        Chips specialOfferChips = specialOfferChipsList.get( position );

		if ( normalChips != null && specialOfferChips != null )
		{
			return SpecialOfferType.DISCOUNT;
		}
		else if ( normalChips != null && specialOfferChips != null && normalChips.getTotal() < specialOfferChips
				.getTotal() )
		{
			return SpecialOfferType.MORE_CHIPS;
		}
		else
		{
			return SpecialOfferType.NORMAL;
		}
    }

	private class SpecialOfferTimer extends Timer
	{
		private SpecialOfferTimerTask currentTimerTask;
		private volatile int currentValue = 0;

		public synchronized void start( int timeLeft )
		{
			// Stops the previous countdown before currentValue is reused; run also ignores any
			// task that is no longer current.
			if ( currentTimerTask != null )
			{
				currentTimerTask.cancel();
			}

			currentValue = timeLeft;
			currentTimerTask = new SpecialOfferTimerTask();
			// With zero delay the first decrement happens at once: start(3) ticks to 2, 1 and 0
			// over about two seconds and then resets prices. start(0) ticks straight to -1 and
			// ends.
			scheduleAtFixedRate( currentTimerTask, 0, 1000 );
		}

		private class SpecialOfferTimerTask extends TimerTask
		{
			@Override
			public void run()
			{
				synchronized ( SpecialOfferTimer.this )
				{
					if ( currentTimerTask != this )
					{
						return;
					}
					currentValue--;
					Params p = new Params();
					p.putInt( "currentValue", currentValue );

					// special offer timer tick event
					gameClient.fireEvent( 105, p );
					if ( currentValue <= 0 )
					{
						gameClient.getPrices().setChips( gameClient.getNormalChipsList(), gameClient );
						// This is TimerTask.cancel on the task itself, so the Timer thread stays
						// alive for the next start.
						cancel();
						currentTimerTask = null;
					}
				}
			}
		}
	}

	public enum SpecialOfferType
    {
        NORMAL,
        DISCOUNT,
        MORE_CHIPS,
    };
}
