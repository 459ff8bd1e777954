/*
 * Declares the tracking API of one user. newTrackingFor fixes the user from an IP and an id, so
 * the track methods take only the event's own values, and TrackingEvents writes the user's
 * ClientIP and UniqueCustomerIdentifier into each queued event when the POST body is built. Most
 * event kinds come as overloads that add arguments or split one value into several, for example a
 * marketing identifier alone or with partner, campaign and ad names.
 */
package com.ZenvaNia.api;

import java.util.Map;

/**
 * The tracking of one user. Each call queues an event in getEvents(); TrackingTransport sends the
 * queue. Made with newTrackingFor.
 */
public interface ZenvaNia {

	/**
	 * The public entry point: the tracking for the user with the given id, seen from clientIP
	 * (stored anonymised, e.g. "10.0.0.7" becomes "10.0.0.xxx").
	 */
	static ZenvaNia newTrackingFor(String clientIP, String uniqueCustomerIdentifier) {
		// Both strings go through UniqueUser.of before TrackingImpl sees them, so the
		// implementation works with the user object only.
		return TrackingImpl.newTrackingFor(UniqueUser.of(clientIP, uniqueCustomerIdentifier));
	}

	/**
	 * The timestamp is a long, as in TrackingEvents.addEvent, where each event's value is posted
	 * as its decimal string.
	 */
	void setTimestamp(long timestamp);

	void trackClick(String uniqueCustomerClickToken, String marketingIdentifier, String landingPageId);

	/**
	 * The long form replaces the single landing page id with the partner, campaign and ad names
	 * and a landing page.
	 */
	void trackClick(String uniqueCustomerClickToken, String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage);

	void trackFeatureUsage(String featureType, String featureSubType, String featureSubSubType, int quantity);

	void trackFeatureUsage(String featureType, String featureSubType, String featureSubSubType, Map<String, String> gameCurrency, int quantity);

	void trackCustomEvent(String featureType, String featureSubType, String featureSubSubType, int quantity);

	void trackCustomEvent(String featureType, String featureSubType, String featureSubSubType, Map<String, String> gameCurrency, int quantity);

	void trackLevelup(int value);

	void trackLogin();

	void trackLogout();

	/**
	 * Six signup overloads, from no argument up to marketing identifier, partner, campaign, ad,
	 * landing page and click token.
	 */
	void trackSignup();

	void trackSignup(String marketingIdentifier);

	void trackSignup(String marketingIdentifier, String landingPage);

	void trackSignup(String marketingIdentifier, String landingPage, String uniqueCustomerClickToken);

	void trackSignup(String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage);

	void trackSignup(String marketingIdentifier, String partnerName, String campaignName, String adName, String landingPage, String uniqueCustomerClickToken);

	void trackViralityInvitation(String inviteType, String inviteMessageToken, int quantity);

	void trackViralityInviteAcceptance(String inviteType, String inviteMessageToken, String sourceUniqueCustomerIdentifier);

	void trackVirtualCurrencyChargeback(double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency);

	void trackVirtualCurrencyChargeback(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency);

	void trackVirtualCurrencyPurchase(double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency);

	void trackVirtualCurrencyPurchase(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency);

	/**
	 * These overloads add isFreeAction to the two purchase forms above; the shorter forms take no
	 * such flag.
	 */
	void trackVirtualCurrencyPurchase(double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency, boolean isFreeAction);

	void trackVirtualCurrencyPurchase(String virtualCurrencyName, double amount, String paymentType, double revenue, String revenueCurrency, double payout, String payoutCurrency, boolean isFreeAction);

	void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, double value, int quantity, boolean isFreeAction);

	void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, String virtualCurrencyName, double value, int quantity, boolean isFreeAction);

	void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction);

	void trackVirtualGoodsFeaturePurchase(String featureType, String featureSubType, String virtualCurrencyName, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction);

	/**
	 * item carries its attributes as a string map, read through TrackingItem.getMap.
	 */
	void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, double value, int quantity, boolean isFreeAction);

	void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, String virtualCurrencyName, double value, int quantity, boolean isFreeAction);

	void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction);

	void trackVirtualGoodsItemPurchase(String itemType, TrackingItem item, String virtualCurrencyName, double value, Map<String, String> gameCurrency, int quantity, boolean isFreeAction);

	void trackUserBirthyear(int birthyear);

	/**
	 * The only method here that declares TrackingException, so callers must catch or declare it.
	 */
	void trackUserGender(String gender) throws TrackingException;

	void trackUserCustomStaticClassification(String classification);

	/**
	 * The queue is kept across calls, and its methods are synchronized, so tracking calls and the
	 * building of a POST body on another thread do not interleave on the list.
	 */
	TrackingEvents getEvents();

}
