package com.ixvevel.td;

/**
 * Deal list helpers.
 */
public class DealListing {

	/**
	 * Whole percent off the original price; a deal with no original price
	 * (0) is off by the discount given.
	 */
	public static int calculateDiscount(int originalValue, int payAtRetailer, int discountGiven) {
		if (originalValue == 0) {
			return discountGiven;
		}
		// Integer division truncates. Original 1000 and pay 600 give 400 * 100 / 1000 = 40.
		return (originalValue - payAtRetailer) * 100 / originalValue;
	}
}
