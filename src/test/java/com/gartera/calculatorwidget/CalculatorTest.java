/*
 * Drives large widgets through HomeScreen: each test places and configures one, clicks its keys by
 * label, then checks the text the display is drawn from, plus any toast. A choice made on the
 * settings screen before Accept, such as angle mode or display length, changes how the same keys
 * evaluate or are shown.
 */
package com.gartera.calculatorwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private final HomeScreen mHome = new HomeScreen();

	@Test
	public void equalsShowsTheResult() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);

		mHome.press(id, "2 + 3 × 4 =");

		assertEquals("14", mHome.display(id));
	}

	@Test
	public void everyFunctionKeyEvaluates() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);

		// Sums to 2052.641593: 1 + √9 (3) + 3² (9) + 2^3 (8) + 50% (0.5) + 4! (24) + ln(e^(1)) (1)
		// + log(100) (2) + π + cos(0) (1) + sin(0) + tan(0) + 2E3 (2000).
		mHome.press(id, "1 + Fn √ 9 Fn ) + 3 Fn x² + 2 Fn ^ 3 + 5 0 Fn % + 4 Fn ! + Fn ln Fn e 1 Fn ) Fn )"
				+ " + Fn log 1 0 0 Fn ) + Fn π + Fn cos( 0 Fn ) + Fn sin( 0 Fn ) + Fn tan( 0 Fn ) + 2 Fn E 3 =");

		// No toast means no key in the sequence was refused.
		assertNull(ShadowToast.getLatestToast());
		assertEquals("2052.641593", mHome.display(id));
	}

	@Test
	public void anglesInDegreesOrRadians() throws Exception {
		int radians = mHome.place(CalculatorWidgetLarge.class);
		int degrees = mHome.place(CalculatorWidgetLarge.class, settings ->
				((CheckBoxPreference) settings.findPreference("useDegrees")).setChecked(true));

		mHome.press(radians, "Fn sin( 3 0 Fn ) =");
		mHome.press(degrees, "Fn sin( 3 0 Fn ) =");

		// In the default radian mode sin(30) takes 30 radians, while the degree widget gives 0.5.
		assertEquals("-0.98803162", mHome.display(radians));
		assertEquals("0.5", mHome.display(degrees));
		assertEquals("DEG", ((TextView) mHome.view(degrees, R.id.displayAngleMode)).getText().toString());
	}

	@Test
	public void resultsFitTheDisplayLength() throws Exception {
		int eleven = mHome.place(CalculatorWidgetLarge.class);
		int seven = mHome.place(CalculatorWidgetLarge.class, settings ->
				((ListPreference) settings.findPreference("displayLength")).setValue("7"));

		mHome.press(eleven, "2 ÷ 3 =");
		mHome.press(seven, "2 ÷ 3 =");
		// Each result keeps as many characters as its display length: 11 by default, 7 after the
		// choice.
		assertEquals("0.666666667", mHome.display(eleven));
		assertEquals("0.66667", mHome.display(seven));

		mHome.press(eleven, "C 2 Fn ^ 4 0 =");
		// 2^40 is 1099511627776, thirteen digits, so it is written in exponent form to fit in
		// eleven characters.
		assertEquals("1.099512E12", mHome.display(eleven));
	}

	@Test
	public void badInputShowsAToastAndKeepsTheText() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);

		mHome.press(id, "5 Fn ! 2 =");
		assertEquals("Check your input", ShadowToast.getTextOfLatestToast());
		assertEquals("5!2", mHome.display(id));

		mHome.press(id, "C Fn ( 2 =");
		assertEquals("Close every parenthesis first", ShadowToast.getTextOfLatestToast());
		assertEquals("(2", mHome.display(id));
	}

	@Test
	public void divisionByZeroShowsInfinity() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);

		mHome.press(id, "9 ÷ 0 =");

		assertEquals("∞", mHome.display(id));
	}
}
