/*
 * Holds one widget's calculator state and settings in a SharedPreferences file named after the
 * widget id, and edits the expression as keys are pressed. The stored expression keeps functions
 * as two-character codes such as "s@"; append passes each key through tryAppend, whose rules
 * compare it with the last stored character, and commits with the displayingResult flag cleared.
 * evauluate expands the codes, checks parentheses, asks Calculator to compute, then stores the
 * result with the flag set, so the next key either continues from it or replaces it. Toggle
 * states, colours and sizes are read and written through the same file.
 */
package com.gartera.calculatorwidget;

import static com.gartera.calculatorwidget.Calculator.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.Toast;

import java.io.File;

import org.javia.arity.SyntaxException;

public class CalculatorManager {
	private Context mContext;
	/**
	 * Per-widget preferences file; every read and write below goes through it, and nothing is
	 * cached in this object between calls.
	 */
	private SharedPreferences mPrefs;
	private int mAppWidgetId;
	
	/**
	 * One-shot flag set by toggleFunctions and cleared by hasToggledFunctions; it lives only in
	 * this object, not in the preferences, so a new manager starts with it false.
	 */
	private boolean mToggled;
	
	public CalculatorManager(Context context, int appWidgetId) {
		mContext = context;
		mAppWidgetId = appWidgetId;
		
		// The file name is the widget id, so several widgets keep separate expressions; remove
		// deletes this same file by name.
		mPrefs = context.getSharedPreferences(Integer.toString(appWidgetId), Context.MODE_PRIVATE);
		
		mToggled = false;
	}
	
	public Context getContext() {
		return mContext;
	}
	
	public int getWidgetSize() {
		// Returns CalculatorWidget.INVALID_WIDGET_SIZE when no size has been saved yet.
		return mPrefs.getInt(mContext.getString(R.string.pref_key_widgetSize), CalculatorWidget.INVALID_WIDGET_SIZE);
	}
	
	public int getLayoutId() {
		int widgetSize = getWidgetSize();
		
		// Any size other than large, including the invalid default, gets the small layout.
		if(widgetSize == CalculatorWidget.WIDGET_SIZE_LARGE)
			return R.layout.calculator_widget_large;
		
		return R.layout.calculator_widget_small;
	}
	
	public String getTheme() {
		return mPrefs.getString(mContext.getString(R.string.pref_key_theme), "theme_glass");
	}
	
	public String getOverflowMode() {
		return mPrefs.getString(mContext.getString(R.string.pref_key_overflowMode), CalculatorWidget.OVERFLOW_MODE_SCROLL);
	}
	
	public int getDisplayLength() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_displayLength), 11);
	}
	
	public int getHapticFeedbackLength() {
		// The length is saved as a string, so it is parsed here; a non-numeric stored value makes
		// Integer.parseInt throw NumberFormatException.
		String hapticFeedback = mPrefs.getString(mContext.getString(R.string.pref_key_hapticFeedback), "50");
		return Integer.parseInt(hapticFeedback);
	}
	
	public boolean isDegrees() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_useDegrees), false);
	}
	
	public int getAngleModeTextColor() {
		// Falls back to the display text colour, which itself falls back to white.
		return mPrefs.getInt(mContext.getString(R.string.pref_key_angleModeColor), getDisplayTextColor());
	}
	
	public boolean isUseBackgroundColor() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_useBackgroundColor), false);
	}
	
	public int getBackgroundColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_backgroundColor), mContext.getResources().getColor(R.color.background_color));
	}
	
	public boolean isUseDisplayColor() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_useDisplayColor), false);
	}
	
	public int getDisplayColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_displayColor), mContext.getResources().getColor(R.color.display_color));
	}
	
	public boolean isUseButtonColor() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_useButtonColor), false);
	}
	
	public int getButtonColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_buttonColor), mContext.getResources().getColor(R.color.button_color));
	}
	
	public int getDisplayTextColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_displayTextColor), Color.WHITE);
	}
	
	public int getResultTextColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_resultTextColor), Color.WHITE);
	}
	
	public int getButtonTextColor() {
		return mPrefs.getInt(mContext.getString(R.string.pref_key_buttonTextColor), Color.WHITE);
	}
	
	public String getDisplayText() {
		String text = mPrefs.getString(mContext.getString(R.string.pref_key_displayText), "");
		// Codes such as "s@" become "sin(" only for showing; the stored text keeps the codes so
		// delete and tryAppend can treat a function as one unit.
		text = Calculator.getDisplayString(text);
		
		return text;
	}
	
	public void setDisplayText(String text, boolean isResult) {
		// Text and result flag go into one commit, so they are stored together; commit writes
		// before returning.
		mPrefs.edit().putString(mContext.getString(R.string.pref_key_displayText), text).putBoolean(mContext.getString(R.string.pref_key_displayingResult), isResult).commit();
	}
	
	public boolean evauluate() {
		boolean result = false;
		String displayText = mPrefs.getString(mContext.getString(R.string.pref_key_displayText), "");
		// Reads the raw stored text rather than getDisplayText, because getFormattedString must
		// both expand codes and turn ² into ^2: "s@3²)" becomes "sin(3^2)".
		displayText = Calculator.getFormattedString(displayText);
		
		// An unbalanced expression such as "sin(3" is refused with a toast, and the stored text is
		// left as it was.
		if(parensClosed(displayText)) {
			// Same default as getDisplayLength; Calculator.evaluate uses it as the width for
			// formatting the result.
			int displayLength = mPrefs.getInt(mContext.getString(R.string.pref_key_displayLength), 11);
			
			try {
				displayText = Calculator.evaluate(displayText, displayLength, isDegrees());
			} catch (SyntaxException e) {
				// On a syntax error the stored text is kept unchanged and false is returned, so
				// the user can go on editing the input.
				e.printStackTrace();
				
				Toast toast = Toast.makeText(mContext, R.string.error_checkInput, Toast.LENGTH_SHORT);
				toast.show();
				return result;
			}
			
			// The result replaces the expression and the flag is set, which makes tryAppend either
			// continue from the result with an operator or start over with anything else.
			mPrefs.edit().putString(mContext.getString(R.string.pref_key_displayText), displayText).putBoolean(mContext.getString(R.string.pref_key_displayingResult), true).commit();
			result = true;
		} else {
			Toast toast = Toast.makeText(mContext, R.string.error_closingParenthesis, Toast.LENGTH_SHORT);
			toast.show();
		}
		
		return result;
	}
	
	public void toggleFunctions() {
		// Flips the stored functions state and marks this object, so the caller can ask once
		// through hasToggledFunctions whether the last action was a toggle.
		boolean functionsState = mPrefs.getBoolean(mContext.getString(R.string.pref_key_functionsOn), false);
		mPrefs.edit().putBoolean(mContext.getString(R.string.pref_key_functionsOn), !functionsState).commit();
		
		mToggled = true;
	}
	
	public boolean hasToggledFunctions() {
		// Reading the flag clears it, so a second call returns false until the next toggle.
		boolean hasToggled = mToggled;
		mToggled = false;
		return hasToggled;
	}
	
	public boolean getFunctionsOn() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_functionsOn), false);
	}
	
	public void toggleFunctionsLock() {
		boolean functionsLockState = mPrefs.getBoolean(mContext.getString(R.string.pref_key_functionsLockOn), false);
		mPrefs.edit().putBoolean(mContext.getString(R.string.pref_key_functionsLockOn), !functionsLockState).commit();
	}
	
	public boolean getFunctionsLockOn() {
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_functionsLockOn), false);
	}
	
	public void clearDisplayText() {
		// Only the text is cleared; the displayingResult flag keeps its stored value.
		mPrefs.edit().putString(mContext.getString(R.string.pref_key_displayText), "").commit();
	}
	
	public void delete() {
		String displayText = mPrefs.getString(mContext.getString(R.string.pref_key_displayText), "");
		
		// Empty text is left untouched and nothing is written.
		if(displayText.length() > 0) {
			// A trailing '@' ends a two-character function code, so both characters go: "2×s@"
			// becomes "2×"; any other text loses one character.
			if(displayText.charAt(displayText.length() - 1) == MULTI_CHAR_CODE) {
				// This character needs to go along with the one before it
				displayText = displayText.substring(0, displayText.length() - 2);
			} else {
				displayText = displayText.substring(0, displayText.length() - 1);
			}
			
			// Do not want to display result when it is only deleting the last character
			mPrefs.edit().putString(mContext.getString(R.string.pref_key_displayText), displayText).putBoolean(mContext.getString(R.string.pref_key_displayingResult), false).commit();
		}
	}
	
	public void remove() {
		// Builds the path of the preferences file named in the constructor, under the app's data
		// directory, and deletes it, dropping this widget's whole stored state.
		File prefFile = new File(mContext.getApplicationInfo().dataDir, "shared_prefs/" + mAppWidgetId + ".xml");
		prefFile.delete();
	}
	
	public boolean append(char c) {
		return append(Character.toString(c));
	}
	
	/**
	 * Reads the stored text and result flag, lets tryAppend edit a copy, and writes only on
	 * success; a refused key shows a toast naming the key in its displayed form and leaves the
	 * stored text as it was.
	 */
	public boolean append(String s) {
		boolean success = false;
		
		String displayText = mPrefs.getString(mContext.getString(R.string.pref_key_displayText), "");
		StringBuilder stringBuilder = new StringBuilder(displayText);

		boolean displayingResult = mPrefs.getBoolean(mContext.getString(R.string.pref_key_displayingResult), false);
		
		success = tryAppend(stringBuilder, s, displayingResult);
		
		// After any accepted key the text is no longer a bare result, so the flag is stored as
		// false.
		if(success) {
			// Update the display and result flag
			mPrefs.edit().putString(mContext.getString(R.string.pref_key_displayText), stringBuilder.toString()).putBoolean(mContext.getString(R.string.pref_key_displayingResult), false).commit();
		} else {
			Toast toast = Toast.makeText(mContext, mContext.getString(R.string.error_cantAppend, Calculator.getDisplayString(s)), Toast.LENGTH_SHORT);
			toast.show();
		}
		
		return success;
	}
	
	/**
	 * Applies key s to the builder and returns whether it was accepted; s is one character, the
	 * square root key "√(", or a two-character function code ending in '@'. The rules depend on
	 * the current text: empty, showing a result, or an expression being built, where the key is
	 * checked against the last character.
	 */
	private boolean tryAppend(StringBuilder stringBuilder, String s, boolean displayingResult) {
		boolean success = false;
		
		// Only the first character picks the rule, so s must not be empty.
		char appendingChar = s.charAt(0);
		int length = stringBuilder.length();
		
		// A trailing '.' must be followed by a digit: "3." refuses "+" but takes "5".
		if(length > 0 && stringBuilder.charAt(length - 1) == '.' && !Character.isDigit(appendingChar)) {
			// Appending a non digit to a decimal so don't allow it
			return success;
		}
		
		// On empty text, keys that need a left operand are refused, while '-' falls to the default
		// and can start a negative number.
		if(length <= 0) {
			switch(appendingChar) {
			case SIGN_ADD :
			case SIGN_DIV :
			case SIGN_MULT :
			case SPECIAL_SQUARE :
			case SPECIAL_PERCENT :
			case SPECIAL_FACTORIAL :
			case PAREN_CLOSED :
			case SPECIAL_POWER :
			case SPECIAL_ENOTATION :
				return false;
			case SPECIAL_PI : 
				stringBuilder.append(s);
				break;
			case SPECIAL_E :
				// e is entered as the start of a power, "e^(", so the exponent is typed next.
				stringBuilder.append(s + Character.toString(SPECIAL_POWER) + PAREN_OPEN);
				break;
			default :
				stringBuilder.append(s);
				break;
			}
			
			success = true;
		} else if(displayingResult) {
			// We are starting fresh with the result
			switch(appendingChar) {
			// Operators and postfix marks continue from the result: after "12", pressing "+" gives
			// "12+".
			case SIGN_ADD :
			case SIGN_SUB :
			case SIGN_DIV :
			case SIGN_MULT :
			case SPECIAL_SQUARE :
			case SPECIAL_PERCENT :
			case SPECIAL_FACTORIAL :
			case SPECIAL_POWER :
			case SPECIAL_ENOTATION :
				stringBuilder.append(s);
				break;
			case SPECIAL_E:
				stringBuilder.delete(0, length);
				stringBuilder.append(s + Character.toString(SPECIAL_POWER) + PAREN_OPEN);
				break;
			// Any other key, such as a digit or a function code, replaces the result: "12"
			// followed by "7" gives "7".
			default :
				stringBuilder.delete(0, length);
				stringBuilder.append(s);
				break;
			}
			
			success = true;
		} else {
			// Single characters and the two-character square root key "√(" go through the per-key
			// rules, with the square root matched by its first character.
			if(s.length() == 1 || appendingChar == SPECIAL_SQRT) {
				// The text is not empty on this branch, so a last character exists.
				char lastChar = stringBuilder.charAt(length - 1);
				
				if(Character.isDigit(appendingChar)) {
					stringBuilder.append(s);
					success = true;
				} else {
					switch(appendingChar) {
					case '.' :
						success = tryAppendDecimal(stringBuilder);
						break;
					case SIGN_ADD :
					case SIGN_MULT :
					case SIGN_DIV :
						// +, × and ÷ need a left operand, so they are refused after another sign,
						// a function code, '^', '√' or '('.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SIGN_SUB :
						// '-' after '+' or '-' toggles the sign instead of stacking; after
						// anything else, including '×' or '(', it starts a negative operand.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
							success = toggleLastPlusMinus(stringBuilder, lastChar);
							break;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_SQRT :
						switch(lastChar) {
						// Only a trailing 'E' refuses a square root.
						case SPECIAL_ENOTATION :
							return false;
						default :
							// The square root key sends the sign with its own open paren, as in "√(".
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_SQUARE :
						// ² is refused where it has nothing to square, and also straight after
						// another ².
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
						case SPECIAL_FACTORIAL :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_ENOTATION :
						case SPECIAL_SQUARE :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_PERCENT :
						// % is refused after a sign, an opening mark, '^', 'E' or ², but may
						// follow '!' or another '%'.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_ENOTATION :
						case SPECIAL_SQUARE :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_FACTORIAL :
						// ! may follow ², '%' or another '!', but not a sign or an opening mark.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_ENOTATION :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_POWER :
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_ENOTATION :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_ENOTATION :
						// 'E' is refused after ², '√' or another 'E', besides signs and opening
						// marks.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case PAREN_OPEN :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_SQUARE :
						case SPECIAL_SQRT :
						case SPECIAL_ENOTATION :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					case SPECIAL_E :
					case SPECIAL_PI :
						// After e, π, %, ! or ² a constant gets an implicit multiply: π after "%"
						// gives "%×π", and e after π gives "π×e^("; after a digit it falls to the
						// default, so "2π" stays as typed.
						switch(lastChar) {
						case SPECIAL_E :
						case SPECIAL_PI :
						case SPECIAL_PERCENT :
						case SPECIAL_FACTORIAL :
						case SPECIAL_SQUARE :
							if(appendingChar == SPECIAL_E) {
								stringBuilder.append(Character.toString(SIGN_MULT) + s + SPECIAL_POWER + PAREN_OPEN);
							} else {
								stringBuilder.append(Character.toString(SIGN_MULT) + s);
							}
							success = true;
							break;
						default :
							if(appendingChar == SPECIAL_E) {
								stringBuilder.append(s + SPECIAL_POWER + PAREN_OPEN);
							} else {
								stringBuilder.append(s);
							}
							
							
							success = true;
							break;
						}
						break;
					case PAREN_OPEN :
						// '(' is accepted after any character, with no implicit multiply.
						stringBuilder.append(s);
						success = true;
						break;
					case PAREN_CLOSED :
						// ')' cannot directly follow a sign or an opening mark; balance itself is
						// checked only when evaluating.
						switch(lastChar) {
						case SIGN_ADD :
						case SIGN_SUB :
						case SIGN_MULT :
						case SIGN_DIV :
						case SPECIAL_SQRT :
						case PAREN_OPEN :
						case MULTI_CHAR_CODE : //trig etc
						case SPECIAL_POWER :
						case SPECIAL_ENOTATION :
							return false;
						default :
							stringBuilder.append(s);
							success = true;
							break;
						}
						break;
					}
					
				}
			} else if (s.charAt(1) == MULTI_CHAR_CODE) {
				// Function codes such as "s@" get an implicit × after e, π, %, ! or ² and are
				// appended as they are elsewhere; any other multi-character string leaves success
				// false.
				char lastChar = stringBuilder.charAt(length - 1);
				
				switch(lastChar) {
				case SPECIAL_E :
				case SPECIAL_PI :
				case SPECIAL_PERCENT :
				case SPECIAL_FACTORIAL :
				case SPECIAL_SQUARE :
					stringBuilder.append(Character.toString(SIGN_MULT) + s);
					success = true;
					break;
				default :
					stringBuilder.append(s);
					success = true;
					break;
				}
			}
		}
		
		
		
		return success;
	}

	/**
	 * Scans back from the end to the start of the current number: a '.' or 'E' already in it
	 * refuses another point; an operator, parenthesis or '@' marks where the number starts, and
	 * the point is added; a value mark such as π or ! gets "×." for an implicit multiply.
	 * Examples: "12+3" gives "12+3.", "1.5" is refused, "π" gives "π×.".
	 */
	private boolean tryAppendDecimal(StringBuilder stringBuilder) {
		int length = stringBuilder.length();
		char lastChar = stringBuilder.charAt(length - 1);
		
		for(int i = length - 1; i >= 0; i--) {
			char checkChar = stringBuilder.charAt(i);
			
			if(checkChar == '.' || checkChar == SPECIAL_ENOTATION) {
				return false;
			} else if(checkChar == SIGN_ADD || checkChar == SIGN_SUB || checkChar == SIGN_DIV || checkChar == SIGN_MULT || checkChar == PAREN_OPEN || checkChar == PAREN_CLOSED || checkChar == MULTI_CHAR_CODE) {
				stringBuilder.append(".");
				return true;
			} else if(checkChar == SPECIAL_PERCENT || checkChar == SPECIAL_FACTORIAL || checkChar == SPECIAL_E || checkChar == SPECIAL_PI || checkChar == SPECIAL_SQUARE) {
				stringBuilder.append(Character.toString(SIGN_MULT) + ".");
				return true;
			}
		}
		
		stringBuilder.append(".");	// This is case with no characters like operators in between. Simply just add "."
		return true;
	}

	/**
	 * Uses the expanded display text, so each function code contributes its '('.
	 */
	public boolean parensClosed() {
		return parensClosed(getDisplayText());
	}
	
	/**
	 * Compares totals only: "(1+2)" and "sin(3)" pass, while "sin(3" does not.
	 */
	public boolean parensClosed(String text) {
		int openPars = countOccurances(text, Calculator.PAREN_OPEN);
		int closedPars = countOccurances(text, Calculator.PAREN_CLOSED);
		
		return openPars == closedPars;
	}
	
	private int countOccurances(String s, char c) {
		int count = 0;
		
		for(int i = 0; i < s.length(); i++) {
			if(s.charAt(i) == c)
				count++;
		}
		
		return count;
	}
	
	/**
	 * Reached when '-' is pressed after a trailing '+' or '-'. '+' becomes '-'; a lone '-' is
	 * removed; a '-' after ×, ÷, '@', '^', 'E', '√' or '(' was a negative sign and is removed; any
	 * other '-' becomes '+'. Examples: "5+" gives "5-", "5-" gives "5+", "5×-" gives "5×".
	 */
	private boolean toggleLastPlusMinus(StringBuilder newStr, char lastChar) {
		int length = newStr.length();
		
		if(length <= 0) {
			newStr.append(SIGN_SUB);
		} else {
			switch(lastChar) {
			case SIGN_ADD : 
				newStr.replace(length - 1, length, Character.toString(SIGN_SUB));
				break;
			case SIGN_SUB :
				if(length == 1) {
					// This is the only character so we don't need to worry about previous or append anything new just remove the single char
					newStr.deleteCharAt(0);
				} else if(length > 1) {
					// Need to check the character before the last
					char prevChar = newStr.charAt(newStr.length() - 2);
					
					switch(prevChar) {
					case SIGN_MULT :
					case SIGN_DIV :
					case MULTI_CHAR_CODE : //trig etc
					case SPECIAL_POWER :
					case SPECIAL_ENOTATION :
					case SPECIAL_SQRT :
					case PAREN_OPEN :
						// These cases are the case when we are looking to "go negative" so remove the last character
						newStr.deleteCharAt(length - 1);
						break;
					default : 
						newStr.replace(length - 1, length, Character.toString(SIGN_ADD));
					}	
				}
				
				break;
			default :
				// Any other last character is not a sign, so nothing changes and false is
				// returned.
				return false;
			}
		}
		
		return true;
	}

	public boolean isDisplayingResult() {
		// Set by evauluate and by setDisplayText with true; append and delete store it as false.
		return mPrefs.getBoolean(mContext.getString(R.string.pref_key_displayingResult), false);
	}


}
