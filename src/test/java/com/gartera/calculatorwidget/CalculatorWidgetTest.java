/*
 * Checks the keypad and display as the host shows them: which keys add or refuse input, the
 * function layer and its lock, layout and images per size, vibration, long input, and removal of
 * stored state. Assertions read both the stored display text and the views and bitmap of the
 * widget's last update.
 */
package com.gartera.calculatorwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes Robolectric draw real pixels into bitmaps, which the bitmap comparison and
 * the pixel scan need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalculatorWidgetTest {

	private final HomeScreen mHome = new HomeScreen();

	@Test
	public void keysClickedOnTheWidgetChangeWhatItShows() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);
		Bitmap before = mHome.displayBitmap(id);

		// press returns true only when every label was found on a button.
		assertTrue(mHome.press(id, "7 × 6"));

		assertEquals("7×6", mHome.display(id));
		assertFalse(before.sameAs(mHome.displayBitmap(id)));
	}

	@Test
	public void eachSizeGetsItsLayoutThemeImagesAndAngleMode() throws Exception {
		int large = mHome.place(CalculatorWidgetLarge.class);
		int small = mHome.place(CalculatorWidgetSmall.class);

		// Height of the display image's parent: 64 on the large layout, 48 on the small one.
		assertEquals(64, ((View) mHome.view(large, R.id.displayImage).getParent()).getLayoutParams().height);
		assertEquals(48, ((View) mHome.view(small, R.id.displayImage).getParent()).getLayoutParams().height);
		assertEquals(R.drawable.bg_glass, mHome.backgroundId(small, R.id.CalculatorRoot));
		assertEquals(R.drawable.display_glass, mHome.backgroundId(small, R.id.displayImage));
		assertEquals(R.drawable.button_selector_glass, mHome.backgroundId(small, R.id.button7));
		assertEquals(R.drawable.button_selector_clear_glass, mHome.backgroundId(small, R.id.buttonClr));
		assertEquals("RAD", ((TextView) mHome.view(small, R.id.displayAngleMode)).getText().toString());
	}

	@Test
	public void inputRules() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);

		// An operator can't start an empty expression, so it is refused with a toast.
		mHome.press(id, "+");
		assertEquals("", mHome.display(id));
		assertEquals("Can't add + here", ShadowToast.getTextOfLatestToast());

		// A minus pressed after + replaces it, and a second minus turns it back into +.
		mHome.press(id, "5 + -");
		assertEquals("5-", mHome.display(id));
		mHome.press(id, "-");
		assertEquals("5+", mHome.display(id));

		// e enters as e^( and a × is put between π and it.
		mHome.press(id, "C Fn π Fn e");
		assertEquals("π×e^(", mHome.display(id));

		// No × goes between a digit and a function, and Del removes all of sin( at once.
		mHome.press(id, "C 2 Fn sin(");
		assertEquals("2sin(", mHome.display(id));
		mHome.press(id, "Del");
		assertEquals("2", mHome.display(id));
	}

	@Test
	public void functionModeTakesOneKeyUnlessLocked() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);
		String digits = mHome.labels(id);

		// Fn swaps the labels to the function layer, where the Fn key reads 123 and Lock shows □
		// while unlocked; one key then drops back to the digits.
		mHome.press(id, "Fn");
		assertEquals("123 √ x² ^ % ) ( ln π e cos( E ! log □ Lock sin( tan( C Del", mHome.labels(id));
		mHome.press(id, "π");
		assertEquals(digits, mHome.labels(id));

		// The earlier π is still there, so the two locked presses make three π joined by ×.
		mHome.press(id, "Fn Lock π π");
		assertEquals("π×π×π", mHome.display(id));
		// The host shows the last update alone when it rebuilds the widget, as on a rotation.
		mHome.host.reconstructWidgetViewAsIfPhoneWasRotated(id);
		// After the rebuild the lock still shows as on (■), so the last update alone carried it.
		assertTrue(mHome.labels(id).contains("■ Lock"));
		mHome.press(id, "Lock 123");
		assertEquals(digits, mHome.labels(id));
	}

	@Test
	public void keyPressVibratesForTheChosenLength() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);
		Vibrator vibrator = (Vibrator) mHome.context.getSystemService(Context.VIBRATOR_SERVICE);

		mHome.press(id, "7");

		// 50 ms is the vibration of a widget left on its default settings.
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void longInputScrollsOrShrinks() throws Exception {
		int scroll = mHome.place(CalculatorWidgetLarge.class);
		int shrink = mHome.place(CalculatorWidgetLarge.class, settings ->
				((ListPreference) settings.findPreference("overflowMode")).setValue(CalculatorWidget.OVERFLOW_MODE_SHRINK));

		String keys = "1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0";
		mHome.press(scroll, keys);
		mHome.press(shrink, keys);

		// Scrolled input reaches the display's left 10 columns; shrunk input leaves them
		// unpainted.
		assertTrue(paintedLeftOf(scroll, 10));
		assertFalse(paintedLeftOf(shrink, 10));
	}

	@Test
	public void removingAWidgetDropsItsState() throws Exception {
		int id = mHome.place(CalculatorWidgetSmall.class);
		mHome.press(id, "7");
		// Each widget's state lives in a shared-preferences file named by its id.
		File prefs = new File(mHome.context.getApplicationInfo().dataDir, "shared_prefs/" + id + ".xml");
		assertTrue(prefs.exists());

		mHome.context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setClass(mHome.context, CalculatorWidgetSmall.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// Delivers the broadcast so the provider handles the deletion before the check.
		ShadowLooper.idleMainLooper();

		assertFalse(prefs.exists());
	}

	private boolean paintedLeftOf(int id, int width) {
		Bitmap bitmap = mHome.displayBitmap(id);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				// 0 is a fully transparent pixel, so any other value means something was painted.
				if (bitmap.getPixel(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}
}
