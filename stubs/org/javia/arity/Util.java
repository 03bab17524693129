/*
 * Stand-in for the arity expression library, which no registry serves: formats a result for a
 * display of a given number of characters.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Util {

	private static final int DOUBLE_DIGITS = 17;

	/**
	 * The shortest text of value that fits in maxLength characters, once roundingDigits digits of
	 * binary noise are dropped. Plain notation is kept while it shows at least as many significant
	 * digits as E notation would.
	 */
	public static String doubleToString(double value, int maxLength, int roundingDigits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return Double.toString(value);
		}
		if (value == 0) {
			return "0";
		}
		BigDecimal number = BigDecimal.valueOf(value)
				.round(new MathContext(DOUBLE_DIGITS - roundingDigits)).stripTrailingZeros();
		String plain = number.toPlainString();
		if (plain.length() <= maxLength) {
			return plain;
		}

		int sign = value < 0 ? 1 : 0;
		int exponent = number.precision() - number.scale() - 1;
		int integerDigits = Math.max(exponent + 1, 1);
		int places = Math.max(maxLength - sign - integerDigits - 1, 0);
		int plainDigits = places + exponent + 1;
		if (sign + integerDigits <= maxLength && plainDigits > 0) {
			BigDecimal rounded = number.setScale(places, RoundingMode.HALF_UP).stripTrailingZeros();
			plain = rounded.toPlainString();
		} else {
			plain = null;
		}

		String scientific = null;
		int digits = Math.max(maxLength - sign - ("E" + exponent).length() - 1, 1);
		for (; digits >= 1; digits--) {
			BigDecimal rounded = number.round(new MathContext(digits));
			int roundedExponent = rounded.precision() - rounded.scale() - 1;
			scientific = rounded.movePointLeft(roundedExponent).stripTrailingZeros().toPlainString()
					+ "E" + roundedExponent;
			if (scientific.length() <= maxLength) {
				break;
			}
		}

		if (plain != null && plain.length() <= maxLength && plainDigits >= digits) {
			return plain;
		}
		return scientific;
	}
}
