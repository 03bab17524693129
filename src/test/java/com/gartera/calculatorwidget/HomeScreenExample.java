package com.gartera.calculatorwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetProvider;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: places a large and a small widget in Robolectric, configures each through the
 * configure activity that its provider names, then clicks the widget's own buttons for the keys
 * in -Dkeys and prints what the widget shows after each.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenExample {

	private final HomeScreen mHome = new HomeScreen();

	@Test
	public void run() throws Exception {
		String[] keys = System.getProperty("keys", "7 × 6 =").trim().split("\\s+");
		place("large", CalculatorWidgetLarge.class, keys);
		place("small", CalculatorWidgetSmall.class, keys);
	}

	private void place(String name, Class<? extends AppWidgetProvider> provider, String[] keys)
			throws Exception {
		int id = mHome.create(provider);
		Activity settings = mHome.configure(provider, id);
		mHome.accept(settings);
		System.out.println(name + " widget " + id + " configured by "
				+ settings.getClass().getSimpleName() + ": "
				+ (shadowOf(settings).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
		print(name, "", id);
		for (String key : keys) {
			if (mHome.press(id, key)) {
				print(name, key, id);
			} else {
				System.out.println(name + " [" + key + "]: no key shows this label now");
			}
		}
	}

	private void print(String name, String key, int id) {
		String angle = ((TextView) mHome.view(id, R.id.displayAngleMode)).getText().toString();
		System.out.println(name + " [" + key + "] display: \"" + mHome.display(id) + "\" " + angle
				+ " | keys: " + mHome.labels(id));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println(name + "   toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}
}
