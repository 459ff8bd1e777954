package pritetra.zalnovio.billing.samsung;

/**
 * The adapter of Samsung's payment list. SamsungBillingImplementation only keeps a field of it.
 */
public class PaymentAdapter {
}
