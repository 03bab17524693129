package com.gartera.calculatorwidget;

import android.os.Bundle;

/**
 * The small widget's configure activity: hands its size on to Settings, which cancels without one.
 */
public class SettingsSmall extends Settings {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra(CalculatorWidget.EXTRA_WIDGET_SIZE, CalculatorWidget.WIDGET_SIZE_SMALL);
		super.onCreate(savedInstanceState);
	}
}
