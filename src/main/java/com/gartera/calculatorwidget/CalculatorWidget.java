/*
 * Runs a home-screen calculator widget whose buttons send broadcasts back to this provider, which
 * applies each key to a CalculatorManager for that widget id and then redraws. setListeners ties
 * every button to a PendingIntent carrying the widget id, an action string and a vibrate flag.
 * onReceive vibrates, maps the action to an append or a command, and turns a single-use function
 * mode back off after one valid entry unless the lock is on. It then rebuilds the whole
 * RemoteViews through buildLayout, which reads state through a new manager for the same id and
 * draws the display text into a bitmap.
 */
package com.gartera.calculatorwidget;

import static com.gartera.calculatorwidget.Calculator.*;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

public class CalculatorWidget extends AppWidgetProvider {
	
	public static final String EXTRA_WIDGET_SIZE = "EXTRA_WIDGET_SIZE";
	public static final int INVALID_WIDGET_SIZE = 0;
	public static final int WIDGET_SIZE_LARGE = 1;
	public static final int WIDGET_SIZE_SMALL = 2;
	
	/**
	 * Compared with cm.getOverflowMode() in setDisplayText. Only "shrink" scales the text; any
	 * other value draws it at full size and right-aligned, so long input runs off the left edge
	 * and the newest characters stay visible.
	 */
	public static final String OVERFLOW_MODE_SHRINK = "shrink";
	public static final String OVERFLOW_MODE_SCROLL = "scroll";
	
	/**
	 * Every button broadcast carries one of these actions. onReceive treats any action with the
	 * package prefix, other than UPDATE and REFRESH, as a key press, so new keys need a prefixed
	 * name here and a branch there.
	 */
	public static final String REFRESH = "com.gartera.calculatorwidget.REFRESH";
	public static final String FN = "com.gartera.calculatorwidget.FN";
	public static final String CLEAR = "com.gartera.calculatorwidget.CLEAR";
	public static final String DELETE = "com.gartera.calculatorwidget.DELETE";
	public static final String DIVIDE = "com.gartera.calculatorwidget.DIVIDE";
	public static final String MULTIPLY = "com.gartera.calculatorwidget.MULTIPLY";
	public static final String SUBTRACT = "com.gartera.calculatorwidget.SUBTRACT";
	public static final String ADD = "com.gartera.calculatorwidget.ADD";
	public static final String EQUAL = "com.gartera.calculatorwidget.EQUAL";
	public static final String PERIOD = "com.gartera.calculatorwidget.PERIOD";
	public static final String NUM_0 = "com.gartera.calculatorwidget.NUM_0";
	public static final String NUM_1 = "com.gartera.calculatorwidget.NUM_1";
	public static final String NUM_2 = "com.gartera.calculatorwidget.NUM_2";
	public static final String NUM_3 = "com.gartera.calculatorwidget.NUM_3";
	public static final String NUM_4 = "com.gartera.calculatorwidget.NUM_4";
	public static final String NUM_5 = "com.gartera.calculatorwidget.NUM_5";
	public static final String NUM_6 = "com.gartera.calculatorwidget.NUM_6";
	public static final String NUM_7 = "com.gartera.calculatorwidget.NUM_7";
	public static final String NUM_8 = "com.gartera.calculatorwidget.NUM_8";
	public static final String NUM_9 = "com.gartera.calculatorwidget.NUM_9";
	
	public static final String UPDATE = "com.gartera.calculatorwidget.UPDATE";

	/**
	 * setListeners sets this to true on every button intent; onReceive vibrates only when it is
	 * true and the manager's haptic length is above zero.
	 */
	public static final String EXTRA_VIBRATE = "EXTRA_VIBRATE";
	
	/**
	 * Used as the loop set in setImages and setTextColors, so a button left out here keeps its
	 * layout default background and text colour. The display and angle-mode views are styled
	 * separately.
	 */
	public static final int[] mAllButtonIds = new int[] {
		R.id.buttonFn,
		R.id.button9,
		R.id.button8,
		R.id.button7,
		R.id.button6,
		R.id.button5,
		R.id.button4,
		R.id.button3,
		R.id.button2,
		R.id.button1,
		R.id.button0,
		R.id.buttonDiv,
		R.id.buttonMult,
		R.id.buttonSub,
		R.id.buttonAdd,
		R.id.buttonPrd,
		R.id.buttonEq,
		R.id.buttonClr,
		R.id.buttonDel,
	};
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		
		// Each deleted widget id gets its own manager so its stored calculator state is removed
		// along with the widget.
		for (int appWidgetId : appWidgetIds) {
			CalculatorManager cm = new CalculatorManager(context, appWidgetId);
			cm.remove();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget broadcasts to onUpdate, onDeleted and the
		// others; the code below handles only intents that carry a single widget id.
		super.onReceive(context, intent);
		
		try {
			String action = intent.getAction();
			
			if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				// The hasExtra check above means the id really came from the intent and is not
				// getInt's default of 0.
				int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
				CalculatorManager cm = new CalculatorManager(context, appWidgetId);
				
				// Vibrate
				if (intent.hasExtra(EXTRA_VIBRATE) && intent.getExtras().getBoolean(EXTRA_VIBRATE)) {
					int length = cm.getHapticFeedbackLength();
					if (length > 0) {
						Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
						if (vibrator != null) {
							vibrator.vibrate(length);
						}
					}
				}
				
				// A key press is any prefixed action except UPDATE and REFRESH. Those two, and any
				// unprefixed action that still carries a widget id, take the else branch and only
				// rebuild the layout.
				if (!UPDATE.equals(action) && !REFRESH.equals(action) && action.startsWith("com.gartera.calculatorwidget")) {
					// wasValid records whether the manager accepted the append; doNotToggle marks
					// keys that must not use up the single-use function mode; updateButtons forces
					// a label redraw after the lock changes.
					boolean wasValid = true;
					boolean doNotToggle = false;
					boolean functionsOn = cm.getFunctionsOn();
					boolean functionsLockOn = cm.getFunctionsLockOn();
					boolean updateButtons = false;
					
					// Calculator functions
					if (FN.equals(action)) {
						// FN changes the mode itself, so doNotToggle stops the automatic toggle
						// below from flipping it straight back.
						cm.toggleFunctions();
						doNotToggle = true;
					}
					
					else if (CLEAR.equals(action)) {
						cm.clearDisplayText();
						doNotToggle = true;
					}
					else if (DELETE.equals(action)) {
						cm.delete();
						doNotToggle = true;
					}
					
					else if (DIVIDE.equals(action)) {
						// In function mode each key inserts the alternate symbol that
						// setButtonText shows on it, so this mapping and the function-mode labels
						// must change together.
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_ENOTATION);
						} else {
							wasValid = cm.append(SIGN_DIV);
						}
					}
					else if (MULTIPLY.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_FACTORIAL);
						} else {
							wasValid = cm.append(SIGN_MULT);
						}
					}
					else if (SUBTRACT.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(LOG_LOG);
						} else {
							wasValid = cm.append(SIGN_SUB);
						}
					}
					else if (ADD.equals(action)) {
						if (functionsOn) {
							// In function mode, ADD toggles the lock instead of appending
							// anything. Its label switches between an empty and a filled square,
							// so updateButtons forces a relabel.
							cm.toggleFunctionsLock();
							doNotToggle = true;
							updateButtons = true;
						} else {
							wasValid = cm.append(SIGN_ADD);
						}
					}
					else if (EQUAL.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(TRIG_TAN);
						} else {
							// Evaluation happens only in normal mode; wasValid stays true,
							// although with functions off it does not affect the toggle.
							cm.evauluate();
						}
					}
					else if (PERIOD.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(TRIG_SIN);
						} else {
							cm.append(".");
						}
					}
					
					else if (NUM_9.equals(action)) {
						if (functionsOn) {
							// The root key inserts the root sign followed by an opening
							// parenthesis as one string, which matches the labels on sin, cos and
							// tan.
							wasValid = cm.append(Character.toString(SPECIAL_SQRT) + PAREN_OPEN);
						} else {
							wasValid = cm.append('9');
						}
					}
					else if (NUM_8.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_SQUARE);
						} else {
							wasValid = cm.append('8');
						}
					}
					else if (NUM_7.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_POWER);
						} else {
							wasValid = cm.append('7');
						}
					}
					else if (NUM_6.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_PERCENT);
						} else {
							wasValid = cm.append('6');
						}
					}
					else if (NUM_5.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(PAREN_CLOSED);
						} else {
							wasValid = cm.append('5');
						}
					}
					else if (NUM_4.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(PAREN_OPEN);
						} else {
							wasValid = cm.append('4');
						}
					}
					else if (NUM_3.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(LOG_LN);
						} else {
							wasValid = cm.append('3');
						}
					}
					else if (NUM_2.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_PI);
						} else {
							wasValid = cm.append('2');
						}
					}
					else if (NUM_1.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(SPECIAL_E);
						} else {
							wasValid = cm.append('1');
						}
					}
					else if (NUM_0.equals(action)) {
						if (functionsOn) {
							wasValid = cm.append(TRIG_COS);
						} else {
							wasValid = cm.append('0');
						}
					}
					else {
						// A prefixed action with no branch changes nothing. It still falls through
						// to a display refresh below.
						doNotToggle = true;
					}
					
					// Example: functions on, lock off, the user presses the 2 key and the pi
					// append is accepted, so the mode flips back to digits. If the append is
					// rejected, or the lock is on, the mode stays on so another function key can
					// be pressed.
					if (functionsOn && !functionsLockOn && !doNotToggle && wasValid) {
						cm.toggleFunctions();
					}
					
					// Button labels depend on function mode and the lock. Both paths send the
					// full layout.
					if (cm.hasToggledFunctions() || updateButtons) {
						updateWidget(context, appWidgetId);
					} else {
						updateWidgetText(context, appWidgetId);
					}
					
				} else {
					updateWidget(context, appWidgetId);
				}
			}
		} catch (Exception e) {
			// Any failure while handling the key is reported with a toast and logged. The widget
			// is not redrawn, so it keeps showing the previous layout.
			Toast.makeText(context, R.string.error_exception, Toast.LENGTH_SHORT).show();
			Log.e("onReceive", "Error", e);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Each id is rebuilt from its own stored state; the AppWidgetManager passed in is reused
		// for every widget.
		updateAllWidgets(context, appWidgetManager, appWidgetIds);
	}

	public void updateAllWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}
	}
	
	public void updateAllWidgets(Context context) {
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		// Looks up every placed instance of this provider, so callers without an id list can
		// redraw all of them.
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds
				(new ComponentName(context, CalculatorWidget.class));
		updateAllWidgets(context, appWidgetManager, appWidgetIds);
	}
	
	public void updateWidget(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		updateWidget(context, appWidgetManager, appWidgetId);
	}
	
	public void updateWidget(Context context, AppWidgetManager appWidgetManager, 
			int appWidgetId) {
		
		// The try is per widget, so a failure in one widget's layout does not stop
		// updateAllWidgets from redrawing the rest.
		try {
			RemoteViews remoteViews = buildLayout(context, appWidgetId);
			appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		} catch (Exception e) {
			Log.e("UpdateWidget", "Error updating", e);
			Toast.makeText(context, R.string.error_exception, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Sends the whole layout with the new display bitmap: the host keeps only the last update and
	 * rebuilds the widget from it, so a partial one would drop labels, colours and images.
	 */
	public void updateWidgetText(Context context, int appWidgetId) {
		updateWidget(context, appWidgetId);
	}
	
	/**
	 * Full rebuild: listeners, display bitmap, button labels, colours and background images.
	 */
	public RemoteViews buildLayout(Context context, int appWidgetId) {
		// This manager is a new instance for the same id, separate from the one onReceive changed;
		// the layout reflects whatever state it reads.
		CalculatorManager cm = new CalculatorManager(context, appWidgetId);
		
		int layoutId = cm.getLayoutId();
		// The layout resource comes from the manager, and every view id set by the helpers below
		// is looked up in that layout when the host applies it.
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layoutId);
		setListeners(context, remoteViews, appWidgetId);
		setDisplayText(cm, remoteViews);
		setButtonText(cm, remoteViews);
		setTextColors(cm, remoteViews);
		setImages(cm, remoteViews);
		
		return remoteViews;
	}
	
	public void setImages(CalculatorManager cm, RemoteViews remoteViews) {
		// The theme is matched as a literal string; any unrecognised value falls back to the glass
		// drawables in all three sections.
		String theme = cm.getTheme();
		
		// Background
		if (cm.isUseBackgroundColor()) {
			// A chosen solid colour replaces the themed drawable completely, so the theme has no
			// effect on this view.
			remoteViews.setInt(R.id.CalculatorRoot, "setBackgroundColor", cm.getBackgroundColor());
		} else {
			int image = R.drawable.bg_glass;
			if (theme.equals("theme_dark")) {
				image = R.drawable.bg_dark;
			} else if (theme.equals("theme_round")) {
				image = R.drawable.bg_round;
			} else if (theme.equals("theme_white")) {
				image = R.drawable.bg_white;
			}
			remoteViews.setInt(R.id.CalculatorRoot, "setBackgroundResource", image);
		}
		
		// Display
		if (cm.isUseDisplayColor()) {
			remoteViews.setInt(R.id.displayImage, "setBackgroundColor", cm.getDisplayColor());
		} else {
			int image = R.drawable.display_glass;
			if (theme.equals("theme_dark")) {
				image = R.drawable.display_dark;
			} else if (theme.equals("theme_round")) {
				image = R.drawable.display_round;
			} else if (theme.equals("theme_white")) {
				image = R.drawable.display_white;
			}
			remoteViews.setInt(R.id.displayImage, "setBackgroundResource", image);
		}
		
		// Buttons
		if (cm.isUseButtonColor()) {
			for (int buttonId : mAllButtonIds) {
				remoteViews.setInt(buttonId, "setBackgroundColor", cm.getButtonColor());
			}
		} else {
			int image = R.drawable.button_selector_glass;
			int clearImage = R.drawable.button_selector_clear_glass;
			if (theme.equals("theme_dark")) {
				image = R.drawable.button_selector_dark;
				clearImage = R.drawable.button_selector_clear_dark;
			} else if (theme.equals("theme_round")) {
				image = R.drawable.button_selector_round;
				clearImage = R.drawable.button_selector_clear_round;
			} else if (theme.equals("theme_white")) {
				image = R.drawable.button_selector_white;
				clearImage = R.drawable.button_selector_clear_white;
			}
			for (int buttonId : mAllButtonIds) {
				// The clear button gets its own themed selector; every other button in
				// mAllButtonIds shares the common one.
				if (buttonId == R.id.buttonClr) {
					remoteViews.setInt(buttonId, "setBackgroundResource", clearImage);
				} else {
					remoteViews.setInt(buttonId, "setBackgroundResource", image);
				}
			}
		}
	}
	
	public void setDisplayText(CalculatorManager cm, RemoteViews remoteViews) {
		String text = cm.getDisplayText();
		Resources res = cm.getContext().getResources();
		// inJustDecodeBounds reads only the drawable's dimensions without loading its pixels, so
		// every theme's display bitmap takes the size of the display_dark resource.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, R.drawable.display_dark, opts);
		
		Bitmap bitmap = Bitmap.createBitmap(
				opts.outWidth, 
				opts.outHeight, 
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
	
		// Paint
		if (cm.isDisplayingResult()) {
			paint.setColor(cm.getResultTextColor());
		} else {
			paint.setColor(cm.getDisplayTextColor());
		}
		paint.setAntiAlias(true);
		// The text starts at three quarters of the bitmap height and is shrunk from there only
		// when it is too wide.
		float size = canvas.getHeight() * 0.75f;
		paint.setTextSize(size);
		
		// Resize text to fit image width
		String overflowMode = cm.getOverflowMode();
		if (overflowMode.equals(OVERFLOW_MODE_SHRINK)) {
			Rect bounds = new Rect();
			paint.getTextBounds(text, 0, text.length(), bounds);
			
			// Example: a 400 px wide bitmap gives sizeX 380. Text measuring 760 px gives percent
			// 0.5, halving the size. Empty text measures 0 and is never scaled.
			int pad = 10;
			int sizeX = canvas.getWidth() - pad * 2;
			int textX = bounds.right - bounds.left;
			
			if (textX >= sizeX) {
				float percent = (float) sizeX / textX;
				paint.setTextSize(size * percent);
			}
		}
		
		// Centres the baseline vertically: ascent is negative and descent positive. Example:
		// height 100, ascent -56 and descent 14 give 50 - (-42)/2 = 71.
		int paddingY = (int) (canvas.getHeight() / 2 - 
				(paint.descent() + paint.ascent()) / 2);
		// Right-aligns the text using the width measured at the final, possibly shrunk, size.
		// Wider text gives a negative x, so its start is clipped instead of its end.
		int paddingX = (int) (canvas.getWidth() - paint.measureText(text));
		
		canvas.drawText(text, paddingX, paddingY, paint);
		
		// The text bitmap becomes the view's image, while setImages sets the same view's
		// background separately, so a theme background shows behind the drawn text.
		remoteViews.setImageViewBitmap(R.id.displayImage, bitmap);
	}
	
	public void setButtonText(CalculatorManager cm, RemoteViews remoteViews) {
		// Function-mode labels must stay in step with the function branches in onReceive; FN is
		// relabelled "123" to show it returns to digits.
		if (cm.getFunctionsOn()) {
			remoteViews.setTextViewText(R.id.buttonFn, "123");
			remoteViews.setTextViewText(R.id.button9, Character.toString('\u221a'));
			remoteViews.setTextViewText(R.id.button8, "x\u00b2");
			remoteViews.setTextViewText(R.id.button7, "^");
			remoteViews.setTextViewText(R.id.button6, "%");
			remoteViews.setTextViewText(R.id.button5, ")");
			remoteViews.setTextViewText(R.id.button4, "(");
			remoteViews.setTextViewText(R.id.button3, "ln");
			remoteViews.setTextViewText(R.id.button2, Character.toString('\u03c0'));
			
			SpannableString ss = new SpannableString("e");
			// Only the e key is italicised, through a span covering its single character, to set
			// the constant apart from the E key on divide.
			ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), 0);
			remoteViews.setTextViewText(R.id.button1, ss);
			
			remoteViews.setTextViewText(R.id.button0, "cos(");
			remoteViews.setTextViewText(R.id.buttonPrd, "sin(");
			remoteViews.setTextViewText(R.id.buttonEq, "tan(");
			remoteViews.setTextViewText(R.id.buttonDiv, "E");
			remoteViews.setTextViewText(R.id.buttonMult, "!");
			remoteViews.setTextViewText(R.id.buttonSub, "log");
			
			if (cm.getFunctionsLockOn()) {
				// A filled square means the lock is on and an empty square means it is off.
				// Redrawing the labels is the only way the user sees the change.
				remoteViews.setTextViewText(R.id.buttonAdd, "\u25a0\nLock");
			} else {
				remoteViews.setTextViewText(R.id.buttonAdd, "\u25a1\nLock");
			}
			
		} else {
			// Normal mode sets every button label that the function branch sets, so switching back
			// leaves no function label behind.
			remoteViews.setTextViewText(R.id.buttonFn, "Fn");
			remoteViews.setTextViewText(R.id.button9, "9");
			remoteViews.setTextViewText(R.id.button8, "8");
			remoteViews.setTextViewText(R.id.button7, "7");
			remoteViews.setTextViewText(R.id.button6, "6");
			remoteViews.setTextViewText(R.id.button5, "5");
			remoteViews.setTextViewText(R.id.button4, "4");
			remoteViews.setTextViewText(R.id.button3, "3");
			remoteViews.setTextViewText(R.id.button2, "2");
			remoteViews.setTextViewText(R.id.button1, "1");
			remoteViews.setTextViewText(R.id.button0, "0");
			remoteViews.setTextViewText(R.id.buttonDiv, Character.toString('\u00f7'));
			remoteViews.setTextViewText(R.id.buttonMult, Character.toString('\u00d7'));
			remoteViews.setTextViewText(R.id.buttonSub, Character.toString('-'));
			remoteViews.setTextViewText(R.id.buttonAdd, Character.toString('+'));
			remoteViews.setTextViewText(R.id.buttonPrd, ".");
			remoteViews.setTextViewText(R.id.buttonEq, "=");
		}
	}
	
	public void setTextColors(CalculatorManager cm, RemoteViews remoteViews) {
		int buttonColor = cm.getButtonTextColor();
		// One colour is used for all buttons; the angle-mode view gets its own colour below.
		for (int buttonId : mAllButtonIds) {
			remoteViews.setTextColor(buttonId, buttonColor);
		}
		
		// The DEG/RAD indicator is refreshed with every rebuild, so a change to the angle setting
		// shows on the next redraw.
		if (cm.isDegrees()) {
			remoteViews.setTextViewText(R.id.displayAngleMode, "DEG");
		} else {
			remoteViews.setTextViewText(R.id.displayAngleMode, "RAD");
		}
		
		remoteViews.setTextColor(R.id.displayAngleMode, cm.getAngleModeTextColor());
	}
	
	public void setListeners(Context context, RemoteViews remoteViews, int id) {
		// Click Display
		Intent clickIntent = new Intent(context, EditModeActivity.class);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		// Using the widget id as the request code keeps each widget's PendingIntents separate,
		// because the system ignores extras when matching them and would otherwise reuse one
		// widget's id for another.
		PendingIntent pendingInt = PendingIntent.getActivity(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.displayImage, pendingInt);
		
		// Click Buttons
		clickIntent = new Intent(context, CalculatorWidget.class);
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		clickIntent.putExtra(EXTRA_VIBRATE, true);
		
		clickIntent.setAction(FN);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonFn, pendingInt);
		
		clickIntent.setAction(CLEAR);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonClr, pendingInt);
		
		clickIntent.setAction(DELETE);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonDel, pendingInt);
		
		clickIntent.setAction(DIVIDE);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonDiv, pendingInt);
		
		clickIntent.setAction(MULTIPLY);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonMult, pendingInt);
		
		clickIntent.setAction(SUBTRACT);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonSub, pendingInt);
		
		clickIntent.setAction(ADD);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonAdd, pendingInt);
		
		clickIntent.setAction(EQUAL);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonEq, pendingInt);
		
		clickIntent.setAction(PERIOD);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.buttonPrd, pendingInt);
		
		clickIntent.setAction(NUM_9);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button9, pendingInt);
		
		clickIntent.setAction(NUM_8);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button8, pendingInt);
		
		clickIntent.setAction(NUM_7);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button7, pendingInt);
		
		clickIntent.setAction(NUM_6);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button6, pendingInt);
		
		clickIntent.setAction(NUM_5);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button5, pendingInt);
		
		clickIntent.setAction(NUM_4);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button4, pendingInt);
		
		clickIntent.setAction(NUM_3);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button3, pendingInt);
		
		clickIntent.setAction(NUM_2);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button2, pendingInt);
		
		clickIntent.setAction(NUM_1);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button1, pendingInt);
		
		clickIntent.setAction(NUM_0);
		pendingInt = PendingIntent.getBroadcast(context, id, clickIntent, 0);
		remoteViews.setOnClickPendingIntent(R.id.button0, pendingInt);
	}
	

}
