/*
 * Shows a help screen with a contact button, a back button and five collapsible question and
 * answer pairs. onCreate loads two arrow drawables once, and all five toggle listeners share them.
 * Each pair gets its own listener, attached to both the question and the answer, so tapping either
 * one flips the answer between shown and hidden. The question's arrow points right when the answer
 * is hidden and down when it is shown. The layout decides which answers start open, since no
 * visibility is set here.
 */
package com.gartera.calculatorwidget;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class HelpActivity extends Activity{
	
	/**
	 * Shared by every question row, so one drawable instance may be shown by up to five TextViews
	 * at once.
	 */
	private Drawable mArrowRight;
	private Drawable mArrowDown;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        
        Resources res = getResources();
	    mArrowRight = res.getDrawable(R.drawable.arrow_right);
	    mArrowDown = res.getDrawable(R.drawable.arrow_down);
	    
        Button contact = (Button) findViewById(R.id.helpConactButton);
        contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// ACTION_SENDTO takes its target from the mailto-style URI in the string resource,
				// and only apps that can send to that scheme are offered.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(getString(R.string.link_email)));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.subject_email));
				// Wrapping the intent in a chooser shows the app picker on every tap instead of
				// reusing a remembered default.
				startActivity(Intent.createChooser(emailIntent, getString(R.string.email_sendTitle)));
				
			}
			
        });
        
        Button done = (Button) findViewById(R.id.helpBackButton);
        done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Closing returns to whatever screen launched the help.
				finish();
				
			}
        
        });
        
        // Declared final so the anonymous listener below can capture them.
        final TextView q4t = (TextView) findViewById(R.id.Q4);
        final TextView a4t = (TextView) findViewById(R.id.A4);
        View.OnClickListener q4click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// toggle the answer and the question's arrow
				if(a4t.getVisibility() == View.VISIBLE){
					q4t.setCompoundDrawablesWithIntrinsicBounds(mArrowRight, null, null, null);
					a4t.setVisibility(View.GONE);
				}else{
					q4t.setCompoundDrawablesWithIntrinsicBounds(mArrowDown, null, null, null);
					a4t.setVisibility(View.VISIBLE);
				}
				
			}
		};
        
        q4t.setOnClickListener(q4click);
        // Tapping the expanded answer text also collapses it.
        a4t.setOnClickListener(q4click);
        
        // Each pair is wired the same way as above and independently, so the order of setup does
        // not matter.
        final TextView q3t = (TextView) findViewById(R.id.Q3);
        final TextView a3t = (TextView) findViewById(R.id.A3);
        View.OnClickListener q3click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// toggle the answer and the question's arrow
				if(a3t.getVisibility() == View.VISIBLE){
					q3t.setCompoundDrawablesWithIntrinsicBounds(mArrowRight, null, null, null);
					a3t.setVisibility(View.GONE);
				}else{
					q3t.setCompoundDrawablesWithIntrinsicBounds(mArrowDown, null, null, null);
					a3t.setVisibility(View.VISIBLE);
				}
				
			}
		};
        
        q3t.setOnClickListener(q3click);
        a3t.setOnClickListener(q3click);
        
        // Same toggle as the other pairs, over the Q1 and A1 views.
        final TextView q1t = (TextView) findViewById(R.id.Q1);
        final TextView a1t = (TextView) findViewById(R.id.A1);
        View.OnClickListener q1click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// toggle the answer and the question's arrow
				if(a1t.getVisibility() == View.VISIBLE){
					q1t.setCompoundDrawablesWithIntrinsicBounds(mArrowRight, null, null, null);
					a1t.setVisibility(View.GONE);
				}else{
					q1t.setCompoundDrawablesWithIntrinsicBounds(mArrowDown, null, null, null);
					a1t.setVisibility(View.VISIBLE);
				}
				
			}
		};
        
        q1t.setOnClickListener(q1click);
        a1t.setOnClickListener(q1click);
        
        // Same toggle as the other pairs, over the Q2 and A2 views.
        final TextView q2t = (TextView) findViewById(R.id.Q2);
        final TextView a2t = (TextView) findViewById(R.id.A2);
        View.OnClickListener q2click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// toggle the answer and the question's arrow
				if(a2t.getVisibility() == View.VISIBLE){
					q2t.setCompoundDrawablesWithIntrinsicBounds(mArrowRight, null, null, null);
					a2t.setVisibility(View.GONE);
				}else{
					q2t.setCompoundDrawablesWithIntrinsicBounds(mArrowDown, null, null, null);
					a2t.setVisibility(View.VISIBLE);
				}
				
			}
		};
        
        q2t.setOnClickListener(q2click);
        a2t.setOnClickListener(q2click);
        
        // Same toggle as the other pairs, over the Q5 and A5 views.
        final TextView q5t = (TextView) findViewById(R.id.Q5);
        final TextView a5t = (TextView) findViewById(R.id.A5);
        View.OnClickListener q5click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// toggle the answer and the question's arrow
				if(a5t.getVisibility() == View.VISIBLE){
					q5t.setCompoundDrawablesWithIntrinsicBounds(mArrowRight, null, null, null);
					a5t.setVisibility(View.GONE);
				}else{
					q5t.setCompoundDrawablesWithIntrinsicBounds(mArrowDown, null, null, null);
					a5t.setVisibility(View.VISIBLE);
				}
				
			}
		};
        
        q5t.setOnClickListener(q5click);
        a5t.setOnClickListener(q5click);
        
        
    }
	
}
