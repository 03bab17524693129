/*
 * Shows theme preview images in a horizontal gallery and returns the tapped theme's name to the
 * caller. onCreate finds the position of the theme passed in EXTRA_CURRENT_THEME, and a delayed
 * task then installs ImageAdapter and selects that position. Tapping an item returns RESULT_OK
 * with the name from the theme entry-values array under the theme preference key. Cancel returns
 * RESULT_CANCELED.
 */
package com.gartera.calculatorwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;

public class ThemeChooserActivity extends Activity {

	public static final String EXTRA_CURRENT_THEME = "CURRENT_THEME";
	
	//views
	private Gallery mGallery;
	
	//data stores
	private Integer[] mThemeIds = {R.drawable.glass_preview, 
			R.drawable.dark_preview,
			R.drawable.round_preview,
			R.drawable.white_preview};
	/**
	 * Loaded from entryvalues_theme; position i names the theme whose preview is mThemeIds[i], so
	 * both arrays need the same order and length.
	 */
	private String[] mThemeNames;
	
	//position stores
	private int mStartPos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.theme_chooser);
		
		mThemeNames = getResources().getStringArray(R.array.entryvalues_theme);
		mGallery = (Gallery)findViewById(R.id.themeGallery);
		//Set the adapter after a short delay so the gallery has its height when items are sized
		mGallery.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mGallery.setAdapter(new ImageAdapter(ThemeChooserActivity.this));
				// mStartPos is already set here because the delayed task runs after onCreate has
				// finished.
				mGallery.setSelection(mStartPos);
			}
		},200);
		
		
		
		String current = getIntent().getExtras().getString(EXTRA_CURRENT_THEME);
		
		// If several names match, the last one wins; with no match mStartPos stays 0 and the
		// gallery opens on the first theme.
		for (int i = 0; i < mThemeNames.length; i++)
			if (mThemeNames[i].equals(current))
				mStartPos = i;
		
        mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	Intent resultValue = new Intent();
        		// Keyed by the theme preference key, which Settings.onActivityResult reads back.
        		resultValue.putExtra(getResources().getString(R.string.pref_key_theme), mThemeNames[position]);
        		setResult(RESULT_OK, resultValue);
        		finish();
            }
        });
        
        Button cancel = (Button) findViewById(R.id.themeCancelButton);
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent resultValue = new Intent();
        		setResult(RESULT_CANCELED, resultValue);
        		finish();
			}
		});
	}	
	
	public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;

        public ImageAdapter(Context c) {
            mContext = c;
            // Reads the gallery item background from the current theme, or 0 if it is not set.
            TypedArray attr = obtainStyledAttributes(R.styleable.Gallery);
            mGalleryItemBackground = attr.getResourceId(R.styleable.Gallery_android_galleryItemBackground, 0);
            attr.recycle();
        }
        
        public int getCount() {
            return mThemeIds.length;        //mThemeIds is an array of resource IDs
        }

        public Object getItem(int position) {
            return position;
        }

        
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i = new ImageView(mContext);

            i.setImageResource(mThemeIds[position]);
            // Items take 75% of the gallery height, or the full height when that is under 300 px,
            // and the width divides by 1.3218. E.g. height 600 gives 450 × 340; for height 320,
            // 240 is too small, so the item is 320 × 242.
            double ideal_height = parent.getHeight() * .75;
            if (ideal_height < 300) {
            	ideal_height = parent.getHeight();
            }
            double ideal_width = ideal_height / 1.3218;

            i.setLayoutParams(new Gallery.LayoutParams((int)ideal_width, (int)ideal_height));

            i.setScaleType(ImageView.ScaleType.FIT_XY);
            i.setBackgroundResource(mGalleryItemBackground);
            
            return i;
        }
    }
}
