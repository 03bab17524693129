package com.gartera.calculatorwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * Host fix for Robolectric: Android keeps a copy of the Intent that a PendingIntent is made from,
 * where Robolectric keeps the object itself. CalculatorWidget.setListeners reuses one Intent for
 * every key, so without the copy every key would send the last action set on it.
 */
@Implements(PendingIntent.class)
public class PendingIntentCopyShadow extends ShadowPendingIntent {

	@Implementation
	protected static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags) {
		return ShadowPendingIntent.getBroadcast(context, requestCode, new Intent(intent), flags);
	}
}
