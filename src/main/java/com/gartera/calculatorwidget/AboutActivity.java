/*
 * Shows the about screen and makes its link and credit text views respond to taps by giving each
 * the link movement method, while the done button closes the activity.
 */
package com.gartera.calculatorwidget;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		TextView linkUrl = (TextView) findViewById(R.id.aboutLinkWebsite);
		// Without this movement method, links in the text would be drawn but would not respond to
		// taps; the same call repeats for each linked view below.
		linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		linkUrl = (TextView) findViewById(R.id.aboutLinkMarket);
		linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		linkUrl = (TextView) findViewById(R.id.aboutCredits3);
		linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		linkUrl = (TextView) findViewById(R.id.aboutCredits4a);
		linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		linkUrl = (TextView) findViewById(R.id.aboutCredits5);
		linkUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		Button done = (Button) findViewById(R.id.aboutDoneButton);
		done.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				AboutActivity.this.finish();
				
			}
		});
	}
}
