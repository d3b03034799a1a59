package standin;

/**
 * Stand-in for the mobile operator's billing service that GameInterface.doBilling charges through.
 * It answers unpaid; only a test's own call to setPaid makes it answer paid.
 */
public class OperatorBilling {
	private static boolean paid = false;
	private static int charges = 0;

	public static synchronized boolean charge(boolean useSms, String billingIndex) {
		charges++;
		System.out.println("operator billing: charge " + billingIndex + (useSms ? " by SMS" : "") + " -> " + (paid ? "paid" : "unpaid"));
		return paid;
	}

	public static synchronized void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static synchronized int getCharges() {
		return charges;
	}
}
