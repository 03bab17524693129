package com.gartera.calculatorwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen's part, for the start and the tests: places widgets in Robolectric's
 * AppWidgetManager, opens the configure activity that each provider names, and clicks the
 * widget's own button views.
 */
public class HomeScreen {

	public final Application context = RuntimeEnvironment.getApplication();
	public final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));

	/** Places a widget and returns its id, before it is configured. */
	public int create(Class<? extends AppWidgetProvider> provider) {
		// A launcher inflates an update's layout when it differs from the one shown, as it does
		// until the widget is configured, and otherwise applies the update to the views shown.
		host.setAlwaysRecreateViewsDuringUpdate(true);
		return host.createWidget(provider, provider == CalculatorWidgetSmall.class
				? R.layout.calculator_widget_small : R.layout.calculator_widget_large);
	}

	/** Opens the configure activity that the provider's XML names, as the host does. */
	public Activity configure(Class<? extends AppWidgetProvider> provider, int id) throws Exception {
		PackageManager pm = context.getPackageManager();
		XmlResourceParser xml = pm.getReceiverInfo(new ComponentName(context, provider),
				PackageManager.GET_META_DATA).loadXmlMetaData(pm, AppWidgetManager.META_DATA_APPWIDGET_PROVIDER);
		while (!"appwidget-provider".equals(xml.getName())) {
			xml.next();
		}
		String activity = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "configure");
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.setClassName(context, activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(Class.forName(activity).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** Presses Accept on a configure activity and lets the update reach the widget. */
	public void accept(Activity settings) {
		settings.findViewById(R.id.prefsAcceptButton).performClick();
		ShadowLooper.idleMainLooper();
		host.setAlwaysRecreateViewsDuringUpdate(false);
	}

	/** Places and configures a widget with the settings it starts with. */
	public int place(Class<? extends AppWidgetProvider> provider) throws Exception {
		return place(provider, settings -> { });
	}

	/** Places a widget and configures it with the choices made on its settings screen. */
	public int place(Class<? extends AppWidgetProvider> provider, Consumer<Settings> choices)
			throws Exception {
		int id = create(provider);
		Settings settings = (Settings) configure(provider, id);
		choices.accept(settings);
		accept(settings);
		return id;
	}

	/** The widget's button that shows this label, or null. */
	public TextView button(int id, String label) {
		for (int buttonId : CalculatorWidget.mAllButtonIds) {
			TextView button = (TextView) view(id, buttonId);
			String text = button.getText().toString();
			if (text.equals(label) || text.endsWith("\n" + label)) {
				return button;
			}
		}
		return null;
	}

	/** Clicks the buttons for space-separated labels; false at the first one not shown. */
	public boolean press(int id, String labels) {
		for (String label : labels.trim().split("\\s+")) {
			View button = button(id, label);
			if (button == null) {
				return false;
			}
			button.performClick();
			ShadowLooper.idleMainLooper();
		}
		return true;
	}

	/** The text that the widget's display is drawn from. */
	public String display(int id) {
		return new CalculatorManager(context, id).getDisplayText();
	}

	/** The labels of the widget's buttons in CalculatorWidget.mAllButtonIds order. */
	public String labels(int id) {
		StringBuilder labels = new StringBuilder();
		for (int buttonId : CalculatorWidget.mAllButtonIds) {
			TextView button = (TextView) view(id, buttonId);
			labels.append(' ').append(button.getText().toString().replace('\n', ' '));
		}
		return labels.toString().trim();
	}

	public View view(int id, int viewId) {
		return host.getViewFor(id).findViewById(viewId);
	}

	/** The drawable resource that a view's background was made from. */
	public int backgroundId(int id, int viewId) {
		return shadowOf(view(id, viewId).getBackground()).getCreatedFromResId();
	}

	/** The bitmap that the widget's display shows. */
	public Bitmap displayBitmap(int id) {
		return ((BitmapDrawable) ((ImageView) view(id, R.id.displayImage)).getDrawable()).getBitmap();
	}
}
