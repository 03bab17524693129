/*
 * Stand-in for the colour picker library, which no registry serves: a dialog built in code with a
 * preview and a slider for each of alpha, red, green and blue. It starts from the given colour, and
 * OK hands the chosen one to the listener; Cancel leaves it unchanged.
 */
package de.devmil.common.ui.color;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorSelectorDialog extends AlertDialog {

	public interface OnColorChangedListener {
		void colorChanged(int key, int color);
	}

	private final View mPreview;
	private final SeekBar[] mChannels = new SeekBar[4];

	public ColorSelectorDialog(Context context, final int key, int color,
			final OnColorChangedListener listener) {
		super(context);
		setTitle("Select colour");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPreview = new View(context);
		mPreview.setBackgroundColor(color);
		layout.addView(mPreview, LinearLayout.LayoutParams.MATCH_PARENT, 96);

		// Alpha, red, green and blue, from the highest byte of the colour down.
		for (int i = 0; i < mChannels.length; i++) {
			SeekBar channel = new SeekBar(context);
			channel.setMax(255);
			channel.setProgress((color >>> (24 - 8 * i)) & 0xff);
			channel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mPreview.setBackgroundColor(getColor());
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			mChannels[i] = channel;
			layout.addView(channel);
		}
		setView(layout);

		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.colorChanged(key, getColor());
					}
				});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
				(DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		return Color.argb(mChannels[0].getProgress(), mChannels[1].getProgress(),
				mChannels[2].getProgress(), mChannels[3].getProgress());
	}
}
