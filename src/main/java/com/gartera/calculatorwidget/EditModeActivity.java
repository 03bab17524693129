/*
 * Lets the user edit the calculator display text of one widget instance in a window sized to half
 * of any display wider than 800 pixels. onCreate reads the widget id from the launching intent and
 * builds a CalculatorManager for it. It loads the stored display text, formats it and puts it in
 * an EditText. Done runs the edited text through Calculator.getCustomFormatString, stores it and
 * broadcasts an update to the widget. Settings, Cancel and onPause all close the window without
 * storing the edit.
 */
package com.gartera.calculatorwidget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

public class EditModeActivity extends Activity{

	private EditText mEditText;
	private CalculatorManager mCalcManager;
	private int mAppWidgetId;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// make the dialog be half the screen width if the screen is wider than 800 pixels
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_mode);
        
        // Any failure while sizing the window is only logged, so the window keeps its default size
        // and setup carries on.
        try{
	        Window window = getWindow();
	        int width = window.getWindowManager().getDefaultDisplay().getWidth();
	        // Only displays wider than 800 pixels are halved, e.g. 1280 becomes 640 while 800
	        // stays 800; the height follows the content.
	        if (width > 800) width = width / 2;
	        // Set the width
	        window.setLayout(width, LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // getExtras() is null when the intent carries no extras, which throws here; a missing id
        // key yields 0 from getInt.
        mAppWidgetId = getIntent().getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
        mCalcManager = new CalculatorManager(this, mAppWidgetId);
        
        String displayText = Calculator.getFormattedString(mCalcManager.getDisplayText());

        
        mEditText = (EditText) findViewById(R.id.editModeText);
        mEditText.setText(displayText);
        // Puts the cursor after the last character so typing appends to the current value.
        mEditText.setSelection(displayText.length());
        mEditText.setOnKeyListener(new View.OnKeyListener() {
        	@Override
        	public boolean onKey(View v, int keyCode, KeyEvent event) {
        	    // Returning true consumes Enter key events so they never reach the field; every
        	    // other key returns false and is handled normally.
        	    if(keyCode == KeyEvent.KEYCODE_ENTER)
        	        return true;
        	    return false;
        	  }
			
        	});
        
        Button settings = (Button) findViewById(R.id.editModeSettingsButton);
        settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent settings = new Intent(EditModeActivity.this, Settings.class); 
				settings.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				// This manager only reads the widget size so Settings receives both the id and the
				// size.
				CalculatorManager cm = new CalculatorManager(getBaseContext(), mAppWidgetId);		
				int widgetSize = cm.getWidgetSize();
				settings.putExtra(CalculatorWidget.EXTRA_WIDGET_SIZE, widgetSize);
				
				startActivity(settings);
				// Closing here discards any unsaved edit, since setDisplayText is not called on
				// this path.
				finish();
				
			}
			
        });
        
        Button help = (Button) findViewById(R.id.editModeHelpButton);
        help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// custom dialog
				final Dialog dialog = new Dialog(EditModeActivity.this);
				dialog.setTitle(R.string.edit_mode_about_title);
				// Lets the back key or a touch outside dismiss the help dialog.
				dialog.setCancelable(true);
				dialog.setContentView(R.layout.edit_mode_about);
				dialog.show();
				
				
			}
			
        });
        
        Button done = (Button) findViewById(R.id.editModeDone);
        done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String text = mEditText.getText().toString();
				
	        	text = Calculator.getCustomFormatString(text);
	        	
	        	// The text is stored before the broadcast is sent, so the widget reads the new
	        	// value when it redraws.
	        	mCalcManager.setDisplayText(text, false);
				
				// An explicit target plus the UPDATE action and widget id limit the redraw to this
				// widget instance.
				Intent update = new Intent(EditModeActivity.this, CalculatorWidgetLarge.class);
				update.setAction(CalculatorWidget.UPDATE);
				update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
				sendBroadcast(update);
				finish();
				
			}
        
        });
        
        Button cancel = (Button) findViewById(R.id.editModeCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Leaves without storing, so the widget keeps its previous display text.
				finish();
				
			}
        
        });
        
    }

	@Override
	protected void onPause(){
		super.onPause();
		// Finishing on every pause means leaving the screen by any route drops the edit instead of
		// keeping a half-edited window.
		finish();
	}

}
