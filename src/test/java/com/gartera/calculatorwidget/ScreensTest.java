/*
 * Covers the screens reached from a widget and from its configure activity: the edit mode opened
 * by a tap on the display, and the help and about screens opened from settings preferences. Each
 * screen is built from the very Intent that was recorded as started, so the extras it reads are
 * the ones really sent.
 */
package com.gartera.calculatorwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final HomeScreen mHome = new HomeScreen();

	/** Clicks the widget's display and opens the screen that its click starts. */
	private ActivityController<EditModeActivity> openEditMode(int id) {
		// Tapping the display image starts the edit screen, and its Intent is taken from the
		// application's started activities.
		mHome.view(id, R.id.displayImage).performClick();
		Intent intent = shadowOf(mHome.context).getNextStartedActivity();
		assertEquals(EditModeActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditModeActivity.class, intent).setup();
	}

	/**
	 * Opens a large widget's configure screen without accepting it, runs the click listener of the
	 * preference with this key and builds the screen that the click started.
	 */
	private <T extends Activity> T openFromSettings(String key, Class<T> screen) throws Exception {
		Settings settings = (Settings) mHome.configure(CalculatorWidgetLarge.class, mHome.create(CalculatorWidgetLarge.class));
		settings.findPreference(key).getOnPreferenceClickListener().onPreferenceClick(settings.findPreference(key));
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void editModeSpellsOutTheExpressionAndDoneStoresIt() throws Exception {
		int id = mHome.place(CalculatorWidgetLarge.class);
		mHome.press(id, "2 Fn sin( 3 0 Fn ) Fn x²");
		EditModeActivity editMode = openEditMode(id).get();
		EditText text = editMode.findViewById(R.id.editModeText);
		// The keypad text is spelled out for editing: the x² key shows as ^2.
		assertEquals("2sin(30)^2", text.getText().toString());

		text.setText("2*sin(30)/4");
		editMode.findViewById(R.id.editModeDone).performClick();
		// = evaluates the edited text: 2 × sin(30 rad) ÷ 4 = 2 × -0.98803162 ÷ 4 = -0.49401581,
		// which shows that Done stored it.
		mHome.press(id, "=");

		assertTrue(editMode.isFinishing());
		assertEquals("-0.49401581", mHome.display(id));
	}

	@Test
	public void editModeButtonsAndLeaving() throws Exception {
		int id = mHome.place(CalculatorWidgetSmall.class);
		mHome.press(id, "7");

		EditModeActivity cancel = openEditMode(id).get();
		((EditText) cancel.findViewById(R.id.editModeText)).setText("8");
		cancel.findViewById(R.id.editModeCancel).performClick();
		assertTrue(cancel.isFinishing());
		// Cancel finishes without storing the 8, so the widget still shows 7.
		assertEquals("7", mHome.display(id));

		EditModeActivity help = openEditMode(id).get();
		help.findViewById(R.id.editModeHelpButton).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		EditModeActivity settings = openEditMode(id).get();
		settings.findViewById(R.id.editModeSettingsButton).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// The settings screen receives the widget's id and the small size; Settings cancels when
		// either is missing.
		assertEquals(id, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		assertEquals(CalculatorWidget.WIDGET_SIZE_SMALL, intent.getIntExtra(CalculatorWidget.EXTRA_WIDGET_SIZE, -1));

		// Pausing the edit screen, as leaving it does, finishes it.
		assertTrue(openEditMode(id).pause().get().isFinishing());
	}

	@Test
	public void helpAnswersOpenAndCloseAndContactSendsAnEmail() throws Exception {
		HelpActivity help = openFromSettings("help", HelpActivity.class);
		// Answers start hidden, and each tap on the question toggles its answer.
		View question = help.findViewById(R.id.Q3);
		View answer = help.findViewById(R.id.A3);
		assertEquals(View.GONE, answer.getVisibility());
		question.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		question.performClick();
		assertEquals(View.GONE, answer.getVisibility());

		help.findViewById(R.id.helpConactButton).performClick();
		// Contact goes through a chooser that wraps a SENDTO Intent with a mailto address.
		Intent chooser = shadowOf(help).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto", email.getData().getScheme());

		help.findViewById(R.id.helpBackButton).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void aboutLinksOpenWhenTappedAndDoneCloses() throws Exception {
		AboutActivity about = openFromSettings("about", AboutActivity.class);
		TextView market = about.findViewById(R.id.aboutLinkMarket);
		// The link is a URLSpan in the text, and LinkMovementMethod lets a tap on it open it.
		URLSpan[] links = ((Spanned) market.getText()).getSpans(0, market.length(), URLSpan.class);

		assertEquals("market://details?id=com.gartera.calculatorwidget", links[0].getURL());
		assertTrue(market.getMovementMethod() instanceof LinkMovementMethod);
		about.findViewById(R.id.aboutDoneButton).performClick();
		assertTrue(about.isFinishing());
	}
}
