/*
 * Local stand-in for the app-store billing service: there is no store here, so every purchase
 * request is answered "not paid". Only test code may make it answer "paid", by setting
 * sPaidForTests; no main code or setting writes that field.
 */
package billingstandin;

public class BillingService {
	/** Set to true only from src/test, to try the paid path of a purchase. */
	public static boolean sPaidForTests = false;

	/** Asks the store to sell the full version; true when the store answers that it is paid. */
	public boolean requestPurchase() {
		return sPaidForTests;
	}
}
