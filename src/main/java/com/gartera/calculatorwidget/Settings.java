/*
 * Edits the appearance and behaviour settings of one calculator widget, identified by the widget
 * id in the launching intent. onCreate layers the values: global values come from the default
 * shared preferences, and the widget's own preference file overrides them. The merged result is
 * written back to the global file so the preference screen shows this widget's values. Click and
 * change listeners edit the m-fields in memory, and the theme is picked in ThemeChooserActivity
 * and returned through onActivityResult. acceptWidget saves the fields globally and per widget,
 * broadcasts an update to the large or small provider and returns RESULT_OK; Cancel and Back
 * return RESULT_CANCELED.
 */
package com.gartera.calculatorwidget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import de.devmil.common.ui.color.ColorSelectorDialog;

public class Settings extends PreferenceActivity {

	/**
	 * Default shared preferences, which hold the global settings; the preference items on this
	 * screen read and write this file.
	 */
	private SharedPreferences mPrefs;
	/**
	 * Per-widget file named after the widget id, e.g. id 17 is stored in file "17"; values found
	 * here override the global ones.
	 */
	private SharedPreferences mWidgetPrefs;
	/**
	 * Working copies of each setting. Listeners change these in memory only, and acceptWidget
	 * persists them.
	 */
	private String mTheme;
	private int mDisplayLength;
	private int mButtonTextColor;
	private int mDisplayTextColor;
	private int mResultTextColor;
	private String mHapticFeedback;
	private String mOverflowMode;	
	private int mBackgroundColor;
	private int mDisplayColor;
	private int mButtonColor;
	private boolean mUseBackgroundColor;
	private boolean mUseDisplayColor;
	private boolean mUseButtonColor;
	private boolean mUseDegrees;
	private int mAngleModeTextColor;
	/**
	 * Taken from the launching intent and put into every result intent so the caller can match the
	 * result to its widget.
	 */
	private int mAppWidgetId;
	/**
	 * WIDGET_SIZE_LARGE or WIDGET_SIZE_SMALL selects the provider that updateWidget notifies; any
	 * other value makes updateWidget cancel.
	 */
	private int mWidgetSize;

	/**
	 * Display length of the first entry in the display-length list, so list index = length − 5;
	 * e.g. length 8 selects index 3.
	 */
	private static final int DISPLAY_LENGTH_OFFSET = 5;

	/**
	 * Request code for ThemeChooserActivity, matched again in onActivityResult.
	 */
	public static final int REQUEST_THEME = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Load preferences from xml
		addPreferencesFromResource(R.xml.calc_widget_prefs);
		setContentView(R.layout.prefs);

		//Get App Widget ID
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Without an id the settings cannot be tied to a widget, so the screen shows an error and
		// cancels.
		if (intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID))
			mAppWidgetId = extras.getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID, 
					AppWidgetManager.INVALID_APPWIDGET_ID);        
		else {
			Toast.makeText(this, R.string.error_noWidgetId, Toast.LENGTH_SHORT).show();
			cancelWidget();
		}

		// The size is kept until accept, where it picks which provider class receives the update
		// broadcast.
		if (intent.hasExtra(CalculatorWidget.EXTRA_WIDGET_SIZE)) {
			mWidgetSize = extras.getInt(
					CalculatorWidget.EXTRA_WIDGET_SIZE, CalculatorWidget.INVALID_WIDGET_SIZE);
		}
		else {
			Toast.makeText(this, R.string.error_noWidgetSize, Toast.LENGTH_SHORT).show();
			cancelWidget();
		}

		//Declarations
		final Resources res = getResources();		

		//Default Preferences
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());			

		//Keys
		final String theme_key = getString(R.string.pref_key_theme);
		final String display_length_key = getString(R.string.pref_key_displayLength);
		final String button_text_color_key = getString(R.string.pref_key_buttonTextColor);
		final String display_text_color_key = getString(R.string.pref_key_displayTextColor);
		final String result_text_color_key = getString(R.string.pref_key_resultTextColor);
		final String haptic_feedback_key = getString(R.string.pref_key_hapticFeedback);
		final String overflow_mode_key = getString(R.string.pref_key_overflowMode);
		final String background_color_key = getString(R.string.pref_key_backgroundColor);
		final String display_color_key = getString(R.string.pref_key_displayColor);
		final String button_color_key = getString(R.string.pref_key_buttonColor);
		final String use_background_color_key = getString(R.string.pref_key_useBackgroundColor);
		final String use_display_color_key = getString(R.string.pref_key_useDisplayColor);
		final String use_button_color_key = getString(R.string.pref_key_useButtonColor);
		final String use_degrees_key = getString(R.string.pref_key_useDegrees);
		final String angle_mode_text_color_key = getString(R.string.pref_key_angleModeColor);


		//Handle & retrieve global settings
		mTheme = mPrefs.getString(theme_key, getString(R.string.pref_default_theme));
		//The global display length is stored as a string
		String length = mPrefs.getString(display_length_key, 
				getString(R.string.pref_default_displayLength));
		// Integer.parseInt throws NumberFormatException if the stored string is not a whole
		// number.
		mDisplayLength = Integer.parseInt(length);
		mButtonTextColor = mPrefs.getInt(button_text_color_key, Color.WHITE);
		mDisplayTextColor = mPrefs.getInt(display_text_color_key, Color.WHITE);
		mResultTextColor = mPrefs.getInt(result_text_color_key, Color.WHITE);
		mHapticFeedback = mPrefs.getString(haptic_feedback_key, 
				getString(R.string.pref_default_hapticFeedback));
		mOverflowMode = mPrefs.getString(overflow_mode_key, getString(R.string.pref_default_overflowMode));
		// Background, display and button colours default to app colour resources; the text colours
		// default to white.
		mBackgroundColor = mPrefs.getInt(background_color_key, res.getColor(R.color.background_color));
		mDisplayColor = mPrefs.getInt(display_color_key, res.getColor(R.color.display_color));
		mButtonColor = mPrefs.getInt(button_color_key, res.getColor(R.color.button_color));
		mUseBackgroundColor = mPrefs.getBoolean(use_background_color_key, false);
		mUseDisplayColor = mPrefs.getBoolean(use_display_color_key, false);
		mUseButtonColor = mPrefs.getBoolean(use_button_color_key, false);
		mUseDegrees = mPrefs.getBoolean(use_degrees_key, false);
		// Falls back to the display text colour resolved just above, so this lookup must stay
		// after that one.
		mAngleModeTextColor = mPrefs.getInt(angle_mode_text_color_key, mDisplayTextColor);
		
		//Saved per appWidget preference settings, use global settings as defaults
		mWidgetPrefs = this.getSharedPreferences(Integer.toString(mAppWidgetId), MODE_PRIVATE);		
		mTheme = mWidgetPrefs.getString(theme_key, mTheme);
		// Per widget the length is stored as an int, unlike the string used in the global file.
		mDisplayLength = mWidgetPrefs.getInt(display_length_key, mDisplayLength);
		mButtonTextColor = mWidgetPrefs.getInt(button_text_color_key, mButtonTextColor);
		mDisplayTextColor = mWidgetPrefs.getInt(display_text_color_key, mDisplayTextColor);
		mResultTextColor = mWidgetPrefs.getInt(result_text_color_key, mResultTextColor);
		mHapticFeedback = mWidgetPrefs.getString(haptic_feedback_key, mHapticFeedback);
		mOverflowMode = mWidgetPrefs.getString(overflow_mode_key, mOverflowMode);
		mBackgroundColor = mWidgetPrefs.getInt(background_color_key, mBackgroundColor);
		mDisplayColor = mWidgetPrefs.getInt(display_color_key, mDisplayColor);
		mButtonColor = mWidgetPrefs.getInt(button_color_key, mButtonColor);
		mUseBackgroundColor = mWidgetPrefs.getBoolean(use_background_color_key, mUseBackgroundColor);
		mUseDisplayColor = mWidgetPrefs.getBoolean(use_display_color_key, mUseDisplayColor);
		mUseButtonColor = mWidgetPrefs.getBoolean(use_button_color_key, mUseButtonColor);
		mUseDegrees = mWidgetPrefs.getBoolean(use_degrees_key, mUseDegrees);
		mAngleModeTextColor = mWidgetPrefs.getInt(angle_mode_text_color_key, mAngleModeTextColor);
		

		//Save current settings (this effectively handles default values if this 
		//is the first run of the activity)
		mPrefs.edit().putString(theme_key, mTheme)
		.putString(display_length_key, Integer.toString(mDisplayLength))
		.putInt(button_text_color_key, mButtonTextColor)
		.putInt(display_text_color_key, mDisplayTextColor)
		.putInt(result_text_color_key, mResultTextColor)
		.putString(haptic_feedback_key, mHapticFeedback)
		.putString(overflow_mode_key, mOverflowMode)
		.putInt(background_color_key, mBackgroundColor)
		.putInt(display_color_key, mDisplayColor)
		.putInt(button_color_key, mButtonColor)
		.putBoolean(use_background_color_key, mUseBackgroundColor)
		.putBoolean(use_display_color_key, mUseDisplayColor)
		.putBoolean(use_button_color_key, mUseButtonColor)
		.putBoolean(use_degrees_key, mUseDegrees)
		.putInt(angle_mode_text_color_key, mAngleModeTextColor)
		.commit();

		//Set list preferences
		ListPreference haptic = (ListPreference) findPreference(haptic_feedback_key);
		// Push the merged values into the on-screen items so they show this widget's settings.
		haptic.setValue(mHapticFeedback);				
		ListPreference dlength = (ListPreference) findPreference(display_length_key);
		// Converts the length to a list index through DISPLAY_LENGTH_OFFSET; e.g. 7 gives index 2.
		// The length has to fall within the list's range.
		dlength.setValueIndex(mDisplayLength - DISPLAY_LENGTH_OFFSET);
		ListPreference ovMode = (ListPreference) findPreference(overflow_mode_key);
		ovMode.setValue(mOverflowMode);
		CheckBoxPreference useDegrees = (CheckBoxPreference) findPreference(use_degrees_key);
		useDegrees.setChecked(mUseDegrees);		
		
		//Preference listeners

		//Theme Chooser
		Preference theme = findPreference(theme_key);
		// Passes the current theme so the chooser can preselect it; the pick comes back through
		// onActivityResult under REQUEST_THEME.
		theme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {		

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Settings.this, ThemeChooserActivity.class);
				intent.putExtra(ThemeChooserActivity.EXTRA_CURRENT_THEME, mTheme);
				startActivityForResult(intent, REQUEST_THEME);
				return true;
			}
		});
		
		//Help screen
		Preference help = findPreference(getString(R.string.pref_key_help));
		help.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Settings.this, HelpActivity.class);
				startActivity(intent);
				return true;
			}
		});
		
		//About screen
		Preference about = findPreference(getString(R.string.pref_key_about));
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent(Settings.this, AboutActivity.class);
				startActivity(intent);
				return true;
			}
		});

		//Use background color CheckBox
		final CheckBoxPreference useBackgroundColor = 
			(CheckBoxPreference) findPreference(getString(R.string.pref_key_useBackgroundColor));		
		// Returning false stops the framework from applying the value itself; the listener records
		// it in the field and ticks the box by hand instead.
		useBackgroundColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the Boolean the checkbox would take; equals(true) is false for
				// anything else.
				boolean val = newValue.equals(true);				
				mUseBackgroundColor = val;
				useBackgroundColor.setChecked(val);
				return false;
			}
		});		
		
		//Use display color CheckBox
		final CheckBoxPreference useDisplayColor = 
			(CheckBoxPreference) findPreference(getString(R.string.pref_key_useDisplayColor));
		// Same pattern as the background checkbox, applied to the display colour flag.
		useDisplayColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean val = newValue.equals(true);				
				mUseDisplayColor = val;
				useDisplayColor.setChecked(val);
				return false;
			}
		});
		
		//Use button color CheckBox
		final CheckBoxPreference useButtonColor = 
			(CheckBoxPreference) findPreference(getString(R.string.pref_key_useButtonColor));
		// Same pattern again, for the button colour flag.
		useButtonColor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				boolean val = newValue.equals(true);				
				mUseButtonColor = val;
				useButtonColor.setChecked(val);
				return false;
			}
		});						

		//Background color chooser dialog
		Preference backgroundColor = findPreference(getString(R.string.pref_key_backgroundColor));
		// The dialog opens at the current colour, and the chosen colour only updates the field; it
		// is saved when acceptWidget runs and dropped on cancel.
		backgroundColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_backgroundColor,
						mBackgroundColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mBackgroundColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Display color chooser dialog
		Preference displayColor = findPreference(getString(R.string.pref_key_displayColor));
		// Same dialog pattern, for the display colour.
		displayColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_displayColor,
						mDisplayColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mDisplayColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Button color chooser dialog
		Preference buttonColor = findPreference(getString(R.string.pref_key_buttonColor));
		// Same dialog pattern, for the button colour.
		buttonColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_buttonColor,
						mButtonColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mButtonColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Button text color chooser dialog
		Preference buttonText = findPreference(getString(R.string.pref_key_buttonTextColor));
		// Same dialog pattern, for the button text colour.
		buttonText.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_buttonTextColor,
						mButtonTextColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mButtonTextColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Display text color chooser dialog
		Preference displayText = findPreference(getString(R.string.pref_key_displayTextColor));
		// Same dialog pattern, for the display text colour.
		displayText.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_displayTextColor,
						mDisplayTextColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mDisplayTextColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Result text color chooser dialog
		Preference resultText = findPreference(getString(R.string.pref_key_resultTextColor));
		// Same dialog pattern, for the result text colour.
		resultText.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_resultTextColor,
						mResultTextColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mResultTextColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});
		
		//Angle Mode text color chooser dialog
		Preference angleModeText = findPreference(getString(R.string.pref_key_angleModeColor));
		// Same dialog pattern, for the angle-mode text colour.
		angleModeText.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {			

			@Override
			public boolean onPreferenceClick(Preference preference) {
				ColorSelectorDialog dialog = new ColorSelectorDialog(
						Settings.this, 
						R.string.pref_key_angleModeColor,
						mAngleModeTextColor,
						new ColorSelectorDialog.OnColorChangedListener() {							
							
							@Override
							public void colorChanged(int key, int color) {
								mAngleModeTextColor = color;
								
							}
						});
				dialog.show();
				return true;
			}
		});

		//Cancel and Accept button handlers
		Button accept = (Button) findViewById(R.id.prefsAcceptButton);
		// Accept saves and applies everything; Cancel below discards the in-memory edits.
		accept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				acceptWidget();
			}
		});

		Button cancel = (Button) findViewById(R.id.prefsCancelButton);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelWidget();
			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Older platforms have no onBackPressed, so route the back key there manually
		if (keyCode == KeyEvent.KEYCODE_BACK && Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) {
			onBackPressed();
		}
		// The default key handling still runs after the manual call.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onBackPressed() {
		// Backing out counts as cancelling, so the caller gets RESULT_CANCELED for this widget id.
		cancelWidget();
		finish();
	}

	//handle intent returns
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case REQUEST_THEME:
			// A cancelled chooser leaves mTheme unchanged. The chooser stores the name under the
			// theme preference key, so the same key reads it here.
			if (resultCode == RESULT_OK) {
				String theme_key = getString(R.string.pref_key_theme);
				mTheme = data.getExtras().getString(theme_key);
			}
			break;
		default:
			break;
		}
	}

	public void acceptWidget() {

		// Same per-widget file that onCreate read, named by the widget id.
		SharedPreferences widgetPrefs = getSharedPreferences(
				Integer.toString(mAppWidgetId), MODE_PRIVATE);

		//declare all keys
		String theme_key = getString(R.string.pref_key_theme);
		String button_text_key = getString(R.string.pref_key_buttonTextColor);
		String display_text_key = getString(R.string.pref_key_displayTextColor);
		String result_text_key = getString(R.string.pref_key_resultTextColor);
		// The display length is edited directly by its list item, so it is read from the global
		// file rather than from mDisplayLength, then parsed from string to int.
		String length = mPrefs.getString(getString(R.string.pref_key_displayLength),
				getString(R.string.pref_default_displayLength));
		int displayLength = Integer.parseInt(length);
		String haptic_feedback_key = getString(R.string.pref_key_hapticFeedback);
		String overflow_mode_key = getString(R.string.pref_key_overflowMode);
		String background_color_key = getString(R.string.pref_key_backgroundColor);
		String display_color_key = getString(R.string.pref_key_displayColor);
		String button_color_key = getString(R.string.pref_key_buttonColor);
		String use_background_color_key = getString(R.string.pref_key_useBackgroundColor);		
		String use_display_color_key = getString(R.string.pref_key_useDisplayColor);
		String use_button_color_key = getString(R.string.pref_key_useButtonColor);
		String use_degrees_key = getString(R.string.pref_key_useDegrees);
		String angle_mode_text_color_key = getString(R.string.pref_key_angleModeColor);

		//Save any needed global settings
		mPrefs.edit().putString(theme_key, mTheme)
		.putInt(button_text_key, mButtonTextColor)
		.putInt(display_text_key, mDisplayTextColor)
		.putInt(result_text_key, mResultTextColor)
		.putInt(background_color_key, mBackgroundColor)
		.putInt(display_color_key, mDisplayColor)
		.putInt(button_color_key, mButtonColor)		
		.putBoolean(use_background_color_key, mUseBackgroundColor)
		.putBoolean(use_display_color_key, mUseDisplayColor)
		.putBoolean(use_button_color_key, mUseButtonColor)		
		.putInt(angle_mode_text_color_key, mAngleModeTextColor)
		.commit();
		
		//Reload global settings in case changes were made
		mHapticFeedback = mPrefs.getString(haptic_feedback_key, 
				getString(R.string.pref_default_hapticFeedback));
		// Haptic feedback, overflow mode and degrees are also written by their preference items,
		// so their current values are reloaded here before being copied into the widget file.
		mOverflowMode = mPrefs.getString(overflow_mode_key, 
				getString(R.string.pref_default_overflowMode));
		mUseDegrees = mPrefs.getBoolean(use_degrees_key, false);

		//Set widget specific settings
		widgetPrefs.edit().putString(theme_key, mTheme)
		.putInt(button_text_key, mButtonTextColor)
		.putInt(display_text_key, mDisplayTextColor)
		.putInt(result_text_key, mResultTextColor)
		.putInt(getString(R.string.pref_key_displayLength), displayLength)
		.putString(haptic_feedback_key, mHapticFeedback)	
		.putInt(getString(R.string.pref_key_widgetSize), mWidgetSize)
		.putString(overflow_mode_key, mOverflowMode)
		.putInt(background_color_key, mBackgroundColor)
		.putInt(display_color_key, mDisplayColor)
		.putInt(button_color_key, mButtonColor)
		.putBoolean(use_background_color_key, mUseBackgroundColor)		
		.putBoolean(use_display_color_key, mUseDisplayColor)
		.putBoolean(use_button_color_key, mUseButtonColor)
		.putBoolean(use_degrees_key, mUseDegrees)
		.putInt(angle_mode_text_color_key, mAngleModeTextColor)
		.commit();


		//Call update widget
		updateWidget();


		// Runs after the commits and the update broadcast, so the provider reads the saved values;
		// the result carries the widget id with RESULT_OK.
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_OK, resultValue);
		finish();
	}

	/**
	 * Sends an explicit broadcast with the UPDATE action and the widget id to the provider class
	 * that matches mWidgetSize.
	 */
	private void updateWidget(){
		// Any size other than large or small, including INVALID_WIDGET_SIZE when the size extra is
		// missing, cancels instead.
		switch (mWidgetSize) {
		case CalculatorWidget.WIDGET_SIZE_LARGE:
			Intent updateLarge = new Intent(this, CalculatorWidgetLarge.class);
			updateLarge.setAction(CalculatorWidget.UPDATE);
			updateLarge.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);        	
			sendBroadcast(updateLarge);
			break;
		case CalculatorWidget.WIDGET_SIZE_SMALL:
			Intent updateSmall = new Intent(this, CalculatorWidgetSmall.class);
			updateSmall.setAction(CalculatorWidget.UPDATE);
			updateSmall.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);        	
			sendBroadcast(updateSmall);
			break;
		default:
			cancelWidget();
			break;
		}    	
	}

	/**
	 * Returns RESULT_CANCELED with the widget id and closes the screen. It is used for missing
	 * extras, the Cancel button, the Back key and an unknown size.
	 */
	private void cancelWidget() {
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		setResult(RESULT_CANCELED, resultValue);
		finish();
	}
}
