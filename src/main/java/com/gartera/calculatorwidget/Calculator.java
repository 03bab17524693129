/*
 * Converts between the stored expression, where functions are kept as two-character codes ending
 * in '@' such as "s@", and readable text with names such as "sin(", and evaluates the readable
 * form with the arity library. getDisplayString expands codes for showing, getFormattedString also
 * turns ² into ^2 for evaluation, and getCustomFormatString maps names and * / back to codes and ×
 * ÷. evaluate strips trailing operators, switches to degree functions when asked, and formats the
 * number as text.
 */
package com.gartera.calculatorwidget;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

public class Calculator {
	// Unicode characters
	public static final char SIGN_ADD = '+';
	public static final char SIGN_SUB = '-';
	public static final char SIGN_MULT = '\u00D7';
	public static final char SIGN_DIV = '\u00F7';
	public static final char SPECIAL_FACTORIAL = '!';
	public static final char SPECIAL_E = 'e';
	public static final char SPECIAL_PI = '\u03C0';
	public static final char SPECIAL_PERCENT = '%';
	public static final char SPECIAL_SQUARE = '\u00B2';
	public static final char SPECIAL_SQRT = '\u221A';
	public static final char SPECIAL_ENOTATION = 'E';
	public static final char SPECIAL_POWER = '^';
	public static final char PAREN_OPEN = '(';
	public static final char PAREN_CLOSED = ')';
	
	// Multi character codes (for functions and such)
	public static final char MULTI_CHAR_CODE = '@';
	public static final String TRIG_SIN = "s@";
	public static final String TRIG_COS = "c@";
	public static final String TRIG_TAN = "t@";
	public static final String LOG_LOG = "l@";
	public static final String LOG_LN = "n@";
	
	private static final String TRIG_SIN_STRING = "sin\\(";
	private static final String TRIG_COS_STRING = "cos\\(";
	private static final String TRIG_TAN_STRING = "tan\\(";
	private static final String LOG_LOG_STRING = "log\\(";
	private static final String LOG_LN_STRING = "ln\\(";
	
	// Misc.
	private static final String INFINITY = "Infinity";
	private static final String INFINITY_UNICODE = "\u221E";

	/**
	 * Passed to arity's Util.doubleToString as its rounding argument, next to the display length.
	 */
	private static final int ROUND_DIGITS = 1;
	
	// Expands the multi character codes into function names
	// and changes out the square to a ^2
	public static String getFormattedString(String text) {
		String formatedString = getDisplayString(text);
		
		// Example: "3²+s@2)" first expands to "3²+sin(2)" and then becomes "3^2+sin(2)".
		formatedString = formatedString.replaceAll(Character.toString(SPECIAL_SQUARE), "^2"); // Slight formatting on square sign
		
		return formatedString;
	}
	
	public static String getDisplayString(String text) {
		// The codes act as regular expressions, and the escaped '(' in each replacement yields a
		// plain "(", so "s@" becomes "sin(".
		text = text.replaceAll(TRIG_SIN, TRIG_SIN_STRING);
		text = text.replaceAll(TRIG_COS, TRIG_COS_STRING);
		text = text.replaceAll(TRIG_TAN, TRIG_TAN_STRING);
		text = text.replaceAll(LOG_LOG, LOG_LOG_STRING);
		text = text.replaceAll(LOG_LN, LOG_LN_STRING);
		
		return text;
	}
	
	// Takes a text expression and replaces function names with their multi character codes
	// Also changes * and / to the unicode multiplication and division signs
	public static String getCustomFormatString(String text) {
		// Each pattern matches the name together with its '(', so only function calls are turned
		// back into codes.
		text = text.replaceAll(TRIG_SIN_STRING, TRIG_SIN);
		text = text.replaceAll(TRIG_COS_STRING, TRIG_COS);
		text = text.replaceAll(TRIG_TAN_STRING, TRIG_TAN);
		text = text.replaceAll(LOG_LOG_STRING, LOG_LOG);
		text = text.replaceAll(LOG_LN_STRING, LOG_LN);
		
		// Example: "2*sin(3)/4" becomes "2×s@3)÷4".
		text = text.replaceAll("\\*", Character.toString(SIGN_MULT));
		text = text.replaceAll("\\/", Character.toString(SIGN_DIV));
		
		return text;
	}
	
	
	static String evaluate(String text, int digits, boolean isDegrees) throws SyntaxException {
		Symbols symbols = new Symbols();
		// Blank input returns an empty string without calling the parser.
		if (text.trim().equals("")) return "";

		if (isDegrees) {
			// This works on readable names, so codes must already be expanded, as
			// getFormattedString does in CalculatorManager.
			text = radsToDegs(text);
		}

		int len = text.length();
		// Trailing operators are dropped one at a time, so "3+4×" and "3+4×-" both evaluate as
		// "3+4".
		while (len > 0 && isOperator(text.charAt(len - 1))) {
			text = text.substring(0, len - 1);
			len--;
		}

		// Throws SyntaxException for text the parser rejects; CalculatorManager catches it and
		// shows a toast.
		double result = symbols.eval(text);
		String resultStr = Util.doubleToString(result, digits, ROUND_DIGITS);

		// An infinite result is shown with the ∞ sign, keeping any leading minus.
		return resultStr.replace(INFINITY, INFINITY_UNICODE);
	}

	/**
	 * Replaces the trig functions with their degree based variants
	 */
	static String radsToDegs(String text) {
		// Replacing "sin(" first already turns "asin(" into "asind(", and the same happens for cos
		// and tan, so every inverse call ends up in its degree form.
		text = text.replaceAll("sin\\(", "sind\\(");
		text = text.replaceAll("cos\\(", "cosd\\(");
		text = text.replaceAll("tan\\(", "tand\\(");
		text = text.replaceAll("asin\\(", "asind\\(");
		text = text.replaceAll("acos\\(", "acosd\\(");
		text = text.replaceAll("atan\\(", "atand\\(");
		
		return text;
	}

	static boolean isOperator(String s) {
		return s.length() == 1 && isOperator(s.charAt(0));
	}

	static boolean isOperator(char ch) {
		// '+', the ASCII '-', the Unicode minus sign, ×, ÷ and their ASCII forms / and * all count
		// as operators.
		return ("+-\u2212\u00D7\u00F7/*".indexOf(ch) != -1);
	}


}
