/*
 * Tests the configure activity: Accept saves the choices in the widget's own preferences file and
 * returns RESULT_OK with its id, while Cancel, Back, or a launch without an id or size returns
 * RESULT_CANCELED. Themes and colours are picked on a chooser screen and in dialogs that Settings
 * opens; the tests hand those results back before Accept, then read the rebuilt widget's
 * backgrounds and display pixels.
 */
package com.gartera.calculatorwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.SeekBar;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics gives the display bitmap real pixels for the colour counts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	private final HomeScreen mHome = new HomeScreen();

	@Test
	public void acceptSavesTheNewWidgetsSettingsAndRebuildsIt() throws Exception {
		int id = mHome.create(CalculatorWidgetLarge.class);
		Settings settings = (Settings) mHome.configure(CalculatorWidgetLarge.class, id);
		((ListPreference) settings.findPreference("hapticFeedback")).setValue("100");

		mHome.accept(settings);

		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(id, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The file is named by the widget id and holds the size that SettingsLarge supplied and
		// the haptic choice.
		SharedPreferences prefs = mHome.context.getSharedPreferences(Integer.toString(id), 0);
		assertEquals(CalculatorWidget.WIDGET_SIZE_LARGE, prefs.getInt("widgetSize", 0));
		assertEquals("100", prefs.getString("hapticFeedback", null));
		// 64 is the large layout's display height, so the widget was rebuilt with that layout.
		assertEquals(64, ((View) mHome.view(id, R.id.displayImage).getParent()).getLayoutParams().height);
	}

	@Test
	public void cancelAndBackGiveCanceled() throws Exception {
		Activity cancel = mHome.configure(CalculatorWidgetSmall.class, mHome.create(CalculatorWidgetSmall.class));
		cancel.findViewById(R.id.prefsCancelButton).performClick();
		Activity back = mHome.configure(CalculatorWidgetSmall.class, mHome.create(CalculatorWidgetSmall.class));
		back.onBackPressed();

		for (Activity settings : new Activity[] {cancel, back}) {
			assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
			assertTrue(settings.isFinishing());
		}
	}

	@Test
	public void aMissingIdOrSizeToastsAndCancels() {
		// Plain Settings gets no size extra, so it stops at the size check even though an id is
		// given.
		Activity noSize = Robolectric.buildActivity(Settings.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5)).setup().get();
		assertEquals("No widget size given", ShadowToast.getTextOfLatestToast());
		// SettingsLarge supplies the size, so this launch gets as far as the missing id.
		Activity noId = Robolectric.buildActivity(SettingsLarge.class, new Intent()).setup().get();
		assertEquals("No widget id given", ShadowToast.getTextOfLatestToast());

		for (Activity settings : new Activity[] {noSize, noId}) {
			assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
			assertTrue(settings.isFinishing());
		}
	}

	@Test
	public void theTappedThemeIsSavedOnAccept() throws Exception {
		int id = mHome.create(CalculatorWidgetSmall.class);
		Settings settings = (Settings) mHome.configure(CalculatorWidgetSmall.class, id);
		click(settings.findPreference("theme"));
		// The theme preference starts the chooser for a result, and the same request opens the
		// chooser twice below.
		Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;

		Activity cancelled = Robolectric.buildActivity(ThemeChooserActivity.class, request).setup().get();
		cancelled.findViewById(R.id.themeCancelButton).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		Activity chooser = Robolectric.buildActivity(ThemeChooserActivity.class, request).setup().get();
		// Runs main-looper work due within the next 200 ms before the gallery is read.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		Gallery gallery = chooser.findViewById(R.id.themeGallery);
		assertEquals(4, gallery.getAdapter().getCount());
		// Position 1 of the four themes, the one whose drawables the assertions below expect.
		gallery.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		// Hands the chooser's result Intent back to Settings, as the host would.
		shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		mHome.accept(settings);

		assertEquals(R.drawable.bg_dark, mHome.backgroundId(id, R.id.CalculatorRoot));
		assertEquals(R.drawable.button_selector_clear_dark, mHome.backgroundId(id, R.id.buttonClr));
	}

	@Test
	public void aColourChosenInTheDialogIsSavedOnAcceptAndDroppedOnCancel() throws Exception {
		int id = mHome.create(CalculatorWidgetLarge.class);
		Settings settings = (Settings) mHome.configure(CalculatorWidgetLarge.class, id);
		CheckBoxPreference useBackground = (CheckBoxPreference) settings.findPreference("useBackgroundColor");
		// Calls the checkbox's change listener with true, as a tap would, so the background colour
		// is turned on.
		useBackground.getOnPreferenceChangeListener().onPreferenceChange(useBackground, true);
		chooseColour(settings, "backgroundColor", Color.BLUE, AlertDialog.BUTTON_POSITIVE);
		chooseColour(settings, "resultTextColor", Color.RED, AlertDialog.BUTTON_POSITIVE);
		mHome.accept(settings);

		assertEquals(Color.BLUE, ((ColorDrawable) mHome.view(id, R.id.CalculatorRoot).getBackground()).getColor());
		mHome.press(id, "1 + 1");
		// Red pixels appear only after =, so the result colour isn't used for the typed
		// expression.
		assertEquals(0, count(id, Color.RED));
		mHome.press(id, "=");
		assertTrue(count(id, Color.RED) > 0);

		// Reopens settings for the same widget; the green picked there is cancelled in the dialog,
		// so blue stays after Accept.
		settings = (Settings) mHome.configure(CalculatorWidgetLarge.class, id);
		chooseColour(settings, "backgroundColor", Color.GREEN, AlertDialog.BUTTON_NEGATIVE);
		mHome.accept(settings);
		assertEquals(Color.BLUE, ((ColorDrawable) mHome.view(id, R.id.CalculatorRoot).getBackground()).getColor());
	}

	private static void click(Preference preference) {
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
	}

	/** Sets the dialog's alpha, red, green and blue sliders to the colour and closes it. */
	private static void chooseColour(Settings settings, String key, int color, int button) {
		click(settings.findPreference(key));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<SeekBar> channels = new ArrayList<>();
		// Seek bars are collected depth-first in view order, which matches the dialog's alpha,
		// red, green, blue order.
		collect(dialog.getWindow().getDecorView(), channels);
		// Color.BLUE gives {255, 0, 0, 255}: opaque, no red or green, full blue.
		int[] values = {Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color)};
		for (int i = 0; i < values.length; i++) {
			channels.get(i).setProgress(values[i]);
		}
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static void collect(View view, List<SeekBar> seekBars) {
		// A SeekBar is kept and not searched further; any other group is walked child by child.
		if (view instanceof SeekBar) {
			seekBars.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), seekBars);
			}
		}
	}

	private int count(int id, int color) {
		Bitmap bitmap = mHome.displayBitmap(id);
		int count = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// Only exact matches count, so edge pixels blended with the background are left
				// out; a count above zero is enough.
				count += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}
}
