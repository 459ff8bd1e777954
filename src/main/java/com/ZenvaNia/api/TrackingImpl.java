/*
 * Turns each tracking call of the ZenvaNia interface into one named event with a flat
 * String-to-String parameter map, and queues it in the TrackingEvents store made for a single
 * UniqueUser. Every event is stamped with the shared timestamp field as it is when the call runs,
 * so setTimestamp must come before the calls it should apply to, and it stays in force until set
 * again. Numbers become text through String.valueOf, flags become "true" or "false", and nested
 * maps go through TrackingUtil.encode. Many overloads only fill in an empty map or a false flag
 * and forward to a fuller variant. getEvents hands the same queue to the transport for sending.
 */
package com.ZenvaNia.api;

import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.Map;

/**
 * Final, with a private constructor, so instances come only from newTrackingFor.
 */
final public class TrackingImpl implements ZenvaNia {

	// timestamp attached to every tracked event
	private long timestamp = 0;

	// stores the tracked events
	private final TrackingEvents events;

	// set defalt constructor to private to enforce usage of
	// newTrackingFor(..)
	private TrackingImpl(TrackingEvents events) {
		this.events= events;
	}

	/**
	 * The only way to build an instance: it wraps a new TrackingEvents bound to the given user, so
	 * each user gets its own TrackingImpl and its own queue.
	 */
	protected static ZenvaNia newTrackingFor(UniqueUser uniqueUser) {
		return new TrackingImpl(TrackingEvents.of(uniqueUser));
	}

	/**
	 * The long is passed by value into each addEvent call, so events already queued keep the
	 * timestamp they were added with; only later calls see the new value.
	 */
	@Override
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Queues a User::Click with three entries; ImmutableMap.of rejects null keys and values, so a
	 * null argument throws NullPointerException and nothing is queued. Keys go out exactly as
	 * written, so this form sends LangingPageId while the six-argument form sends LandingPage.
	 */
	@Override
	public void trackClick(String uniqueCustomerClickToken, String marketingIdentifier, String landingPageId) {
		this.events.addEvent( 
			"User::Click", 
			ImmutableMap.<String, String>of(
			    "UniqueCustomerClickToken", uniqueCustomerClickToken, 
			    "MarketingIdentifier", marketingIdentifier, 
			    "LangingPageId", landingPageId), 
			this.timestamp
		);
	}

	/**
	 * The builder keeps insertion order, and build throws on a null value or a repeated key, so
	 * all six arguments must be non-null.
	 */
	@Override
	public void trackClick(String uniqueCustomerClickToken, String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage) {

		this.events.addEvent( 
			"User::Click", 
			new ImmutableMap.Builder<String, String>()
				.put("UniqueCustomerClickToken" , uniqueCustomerClickToken)
				.put("MarketingIdentifier"      , marketingIdentifier)
				.put("PartnerName"              , partnerName)
				.put("CampaignName"             , campaignName)
				.put("AdName"                   , adName)
				.put("LandingPage"              , landingPage).build(), 
			this.timestamp
		);

	}

	/**
	 * Forwards with an empty map, so GameCurrency holds TrackingUtil.encode of an empty map rather
	 * than being left out.
	 */
	@Override
	public void trackFeatureUsage(String featureType, String featureSubType, String featureSubSubType, int quantity) {
		trackFeatureUsage(featureType,  featureSubType,  featureSubSubType, Collections.<String, String>emptyMap(), quantity);
	}

	/**
	 * Queues Feature::Usage with five entries; quantity is sent as decimal text, for example 3
	 * becomes "3".
	 */
	@Override
	public void trackFeatureUsage( String featureType, String featureSubType, String featureSubSubType, Map<String, String> gameCurrency, int quantity) {

		this.events.addEvent(
			"Feature::Usage",
			ImmutableMap.<String, String>of(
				"FeatureType"     , featureType,
				"FeatureSubType"  , featureSubType,
				"FeatureSubSubType" , featureSubSubType,
				"GameCurrency"      , TrackingUtil.encode(gameCurrency),
				"Quantity"          , String.valueOf(quantity)),
			this.timestamp
		);

	}

	/**
	 * Both custom-event forms queue Feature::Usage with the same keys as trackFeatureUsage, so
	 * their events are identical in name and parameters to those of the matching trackFeatureUsage
	 * call.
	 */
	@Override
	public void trackCustomEvent(String featureType, String featureSubType, String featureSubSubType, int quantity) {
		// forward to trackFeatureUsage
		trackFeatureUsage(featureType,  featureSubType,  featureSubSubType, Collections.<String, String>emptyMap(), quantity);
	}

	/**
	 * Same map as the five-argument trackFeatureUsage; any null argument makes ImmutableMap.of
	 * throw before the event is queued.
	 */
	@Override
	public void trackCustomEvent(String featureType, String featureSubType, String featureSubSubType, Map<String, String> gameCurrency, int quantity) {
		this.events.addEvent(
			"Feature::Usage",
			ImmutableMap.<String, String>of(
				"FeatureType"     , featureType,
				"FeatureSubType"  , featureSubType,
				"FeatureSubSubType" , featureSubSubType,
				"GameCurrency"      , TrackingUtil.encode(gameCurrency),
				"Quantity"          , String.valueOf(quantity)
			),
			this.timestamp
		);

	}

	/**
	 * For example, trackLevelup(12) queues User::Levelup with Value "12".
	 */
	@Override
	public void trackLevelup(int value) {
		this.events.addEvent( "User::Levelup", ImmutableMap.<String, String>of("Value", String.valueOf(value)), this.timestamp);
	}

	/**
	 * Login, logout and the plain signup use the two-argument addEvent and carry no parameter map.
	 */
	@Override
	public void trackLogin() {
		this.events.addEvent( "User::Login", this.timestamp);
	}

	@Override
	public void trackLogout() {
		this.events.addEvent( "User::Logout", this.timestamp);
	}

	@Override
	public void trackSignup() {
		this.events.addEvent( "User::Signup", this.timestamp);
	}

	/**
	 * Each signup overload queues the same User::Signup event name and differs only in which keys
	 * it adds.
	 */
	@Override
	public void trackSignup(String marketingIdentifier) {
		this.events.addEvent( 
			"User::Signup", 
			ImmutableMap.<String, String>of("MarketingIdentifier", marketingIdentifier), 
			this.timestamp 
		);
	}

	@Override
	public void trackSignup(String marketingIdentifier, String landingPage) {
		this.events.addEvent( 
			"User::Signup", 
			ImmutableMap.<String, String>of(
			    "MarketingIdentifier", marketingIdentifier,
			    "LandingPage", landingPage), 
			this.timestamp 
		);
	}

	/**
	 * Adds the click token to the three-argument form so a signup can be matched to an earlier
	 * trackClick carrying the same token.
	 */
	@Override
	public void trackSignup(String marketingIdentifier, String landingPage, String uniqueCustomerClickToken) {
		this.events.addEvent( 
			"User::Signup", 
			ImmutableMap.<String, String>of(
				"MarketingIdentifier"         , marketingIdentifier,
				"LandingPage"                 , landingPage,
				"UniqueCustomerClickToken"    , uniqueCustomerClickToken), 
			this.timestamp
		);

	}

	@Override
	public void trackSignup(String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage) {
		this.events.addEvent( 
			"User::Signup", 
			ImmutableMap.<String, String>of(
				"MarketingIdentifier", marketingIdentifier,
				"PartnerName", partnerName,
				"CampaignName", campaignName,
				"AdName", adName,
				"LandingPage", landingPage
			), this.timestamp 
		);
	}

	/**
	 * Needs the builder for six entries, and puts UniqueCustomerClickToken first in the map's
	 * order.
	 */
	@Override
	public void trackSignup(String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage, String uniqueCustomerClickToken) {
		this.events.addEvent( 
			"User::Signup", 
			new ImmutableMap.Builder<String, String>()
				.put("UniqueCustomerClickToken", uniqueCustomerClickToken)
				.put("MarketingIdentifier"     , marketingIdentifier)
				.put("PartnerName"             , partnerName)
				.put("CampaignName"            , campaignName)
				.put("AdName"                  , adName)
				.put("LandingPage"             , landingPage).build(), 
			this.timestamp
		);
	}

	/**
	 * Quantity is sent as text; the invite token and type go out unchanged.
	 */
	@Override
	public void trackViralityInvitation(String inviteType, String inviteMessageToken, int quantity) {
		this.events.addEvent( 
			"Virality::Invitation", 
			ImmutableMap.<String, String>of(
				"InviteType"         , inviteType,
				"InviteMessageToken", inviteMessageToken,
				"Quantity", String.valueOf(quantity)), 
			this.timestamp 
		);
	}

	/**
	 * sourceUniqueCustomerIdentifier is already a String, so toString returns it unchanged, but a
	 * null value throws NullPointerException here.
	 */
	@Override
	public void trackViralityInviteAcceptance(String inviteType, String inviteMessageToken, String sourceUniqueCustomerIdentifier) {

		this.events.addEvent( 
			"Virality::Invitation::Acceptance", 
			ImmutableMap.<String, String>of(
				"InviteType"                   , inviteType,
				"InviteMessageToken"  , inviteMessageToken,
				"SourceUniqueCustomerIdentifier", sourceUniqueCustomerIdentifier.toString()), 
			this.timestamp
		);

	}

	/**
	 * Only the currency amount passes through Math.abs; revenue and payout keep their sign. For
	 * example, amount -100 and revenue 4.99 give "100.0" and "4.99".
	 */
	@Override
	public void trackVirtualCurrencyChargeback(double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency) {
		this.events.addEvent(
			"VirtualCurrencies::Chargeback",
			new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyAmount", String.valueOf(Math.abs(amount)))
				.put("PaymentType"    , paymentType)
				.put("Revenue"        , String.valueOf(revenue))
				.put("RevenueCurrency", revenueCurrency)
				.put("Payout"         , String.valueOf(payout))
				.put("PayoutCurrency" , payoutCurrency).build(),
			this.timestamp
		);
	}

	/**
	 * Same as the six-argument chargeback, with VirtualCurrencyName added as the first entry.
	 */
	@Override
	public void trackVirtualCurrencyChargeback(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency) {
		this.events.addEvent(
			"VirtualCurrencies::Chargeback",
			new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyName"  , virtualCurrencyName)
				.put("VirtualCurrencyAmount", String.valueOf(Math.abs(amount)))
				.put("PaymentType"          , paymentType)
				.put("Revenue"              , String.valueOf(revenue))
				.put("RevenueCurrency"      , revenueCurrency)
				.put("Payout"               , String.valueOf(payout))
				.put("PayoutCurrency"       , payoutCurrency).build(),
			this.timestamp
		);
	}

	/**
	 * Forwards with isFreeAction false, so the queued VirtualCurrencies::Buy always carries
	 * IsFreeAction "false".
	 */
	@Override
	public void trackVirtualCurrencyPurchase(double amount, String paymentType,  double revenue, String revenueCurrency, double payout, String payoutCurrency) {
		trackVirtualCurrencyPurchase( amount, paymentType, revenue, revenueCurrency, payout, payoutCurrency, false);
	}

	@Override
	public void trackVirtualCurrencyPurchase(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency) {
		trackVirtualCurrencyPurchase( virtualCurrencyName, amount, paymentType, revenue, revenueCurrency, payout, payoutCurrency, false);
	}

	/**
	 * The amount is made positive with Math.abs, so -50 and 50 both go out as "50.0"; revenue and
	 * payout keep their sign.
	 */
	@Override
	public void trackVirtualCurrencyPurchase( double amount, String paymentType,  double revenue, String revenueCurrency, double payout, String payoutCurrency, boolean isFreeAction) {
		this.events.addEvent(
			"VirtualCurrencies::Buy",
			new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyAmount", String.valueOf(Math.abs(amount)))
				.put("PaymentType"    , paymentType)
				.put("Revenue"        , String.valueOf(revenue))
				.put("RevenueCurrency", revenueCurrency)
				.put("Payout"         , String.valueOf(payout))
				.put("PayoutCurrency" , payoutCurrency)
				.put("IsFreeAction"   , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}

	/**
	 * Named-currency variant of the purchase above, with VirtualCurrencyName first in the map.
	 */
	@Override
	public void trackVirtualCurrencyPurchase(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency, boolean isFreeAction) {
		this.events.addEvent(
			"VirtualCurrencies::Buy",
						new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyName"  , virtualCurrencyName)
				.put("VirtualCurrencyAmount", String.valueOf(Math.abs(amount)))
				.put("PaymentType"          , paymentType)
				.put("Revenue"              , String.valueOf(revenue))
				.put("RevenueCurrency"      , revenueCurrency)
				.put("Payout"               , String.valueOf(payout))
				.put("PayoutCurrency"       , payoutCurrency)
				.put("IsFreeAction"         , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}

	/**
	 * Both short forms forward with an empty gameCurrency map, which is still encoded and sent.
	 */
	@Override
	public void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, double value, int quantity, boolean isFreeAction) {
		trackVirtualGoodsFeaturePurchase( featureType,  featureSubType,  value, Collections.<String, String>emptyMap(), quantity, isFreeAction);
	}
	@Override
	public void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, String virtualCurrencyName, double value, int quantity, boolean isFreeAction) {
		trackVirtualGoodsFeaturePurchase( featureType,  featureSubType, virtualCurrencyName, value, Collections.<String, String>emptyMap(), quantity, isFreeAction);
	}

	/**
	 * The event name carries the feature pair, so "Weapon" and "Sword" give
	 * "VirtualGoods::Weapon::Sword", and both values are also repeated as entries. Value goes
	 * through Math.abs, so -2.5 becomes "2.5".
	 */
	@Override
	public void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction) {
		this.events.addEvent(
			"VirtualGoods::" + featureType + "::" + featureSubType,
			new ImmutableMap.Builder<String, String>()
				.put("Value"        , String.valueOf(Math.abs(value)))
				.put("Quantity"     , String.valueOf(quantity))
				.put("GameCurrency" , TrackingUtil.encode(gameCurrency))
				.put("FeatureType"  , featureType)
				.put("FeatureSubType", featureSubType)
				.put("IsFreeAction" , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}
	/**
	 * Same as the variant above with VirtualCurrencyName added; a null name makes build throw.
	 */
	@Override
	public void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, String virtualCurrencyName, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction) {
		this.events.addEvent(
			"VirtualGoods::" + featureType + "::" + featureSubType,
			new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyName", virtualCurrencyName)
				.put("Value"        , String.valueOf(Math.abs(value)))
				.put("Quantity"     , String.valueOf(quantity))
				.put("GameCurrency" , TrackingUtil.encode(gameCurrency))
				.put("FeatureType"  , featureType)
				.put("FeatureSubType", featureSubType)
				.put("IsFreeAction" , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}

	/**
	 * Both short item forms forward with an empty gameCurrency map.
	 */
	@Override
	public void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, double value, int quantity, boolean isFreeAction) {
		trackVirtualGoodsItemPurchase(itemType,  item,  value, Collections.<String, String>emptyMap(), quantity, isFreeAction);
	}

	@Override
	public void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, String virtualCurrencyName, double value, int quantity, boolean isFreeAction) {
		trackVirtualGoodsItemPurchase(itemType,  item, virtualCurrencyName, value, Collections.<String, String>emptyMap(), quantity, isFreeAction);
	}

	/**
	 * The event name ends in itemType, for example "VirtualGoods::Item::Buy::Potion". The item is
	 * flattened through getMap and encoded into the single Item entry, so a null item throws
	 * NullPointerException.
	 */
	@Override
	public void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction) {

		this.events.addEvent(
			"VirtualGoods::Item::Buy::" + itemType,
			new ImmutableMap.Builder<String, String>()
				.put("Value"        , String.valueOf(Math.abs(value)))
				.put("Quantity"     , String.valueOf(quantity))
				.put("GameCurrency" , TrackingUtil.encode(gameCurrency))
				.put("ItemType"     , itemType)
				.put("Item"         , TrackingUtil.encode(item.getMap()))
				.put("IsFreeAction" , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}
	/**
	 * Variant of the item purchase above that also records VirtualCurrencyName.
	 */
	@Override
	public void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, String virtualCurrencyName, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction) {

		this.events.addEvent(
			"VirtualGoods::Item::Buy::" + itemType,
			new ImmutableMap.Builder<String, String>()
				.put("VirtualCurrencyName", virtualCurrencyName)
				.put("Value"        , String.valueOf(Math.abs(value)))
				.put("Quantity"     , String.valueOf(quantity))
				.put("GameCurrency" , TrackingUtil.encode(gameCurrency))
				.put("ItemType"     , itemType)
				.put("Item"         , TrackingUtil.encode(item.getMap()))
				.put("IsFreeAction" , isFreeAction ? "true" : "false").build(),
			this.timestamp
		);
	}

	/**
	 * No range check: any int is stored as text, for example 1990 becomes Value "1990" with Type
	 * "Birthyear".
	 */
	@Override
	public void trackUserBirthyear(int birthyear) {
		trackUserProfile("Birthyear", String.valueOf(birthyear));
	}

	/**
	 * Case is ignored only in the check, so "MALE" passes and is queued as "MALE". Any other value
	 * throws TrackingException before anything is queued, and a null gender throws
	 * NullPointerException from compareToIgnoreCase.
	 */
	@Override
	public void trackUserGender(String gender) throws TrackingException {
		if (gender.compareToIgnoreCase("male") != 0 && gender.compareToIgnoreCase("female") != 0) {
			throw new TrackingException("gender have to be male or female, " + gender + " given.");
		}
		trackUserProfile( "Gender", gender);
	}

	/**
	 * Stored as free text with no validation.
	 */
	@Override
	public void trackUserCustomStaticClassification(String classification) {
		trackUserProfile( "CustomStaticClassification", classification);
	}

	/**
	 * Every profile setter queues one User::Profile event per attribute, telling them apart by the
	 * Type entry and carrying the data in Value.
	 */
	private void trackUserProfile(String type, String value) {
		this.events.addEvent( 
			"User::Profile", 
			ImmutableMap.<String, String>of("Type", type, "Value", value), 
			this.timestamp
		);
	}

	/**
	 * Returns the live queue, not a copy, so TrackingTransport.commit can read it and then clean
	 * it up.
	 */
	@Override
	public TrackingEvents getEvents() {
		return this.events;
	}

}
