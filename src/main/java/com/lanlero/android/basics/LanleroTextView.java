/*
 * A text view that swaps its typeface during construction for a font read from the app assets:
 * regular gothic by default, bold gothic when a typeface is already set.
 */
package com.lanlero.android.basics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class LanleroTextView extends TextView{
	  Context context;
	  String TAG = this.getClass().getName();
	  String ttfName;
	 
	  public LanleroTextView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    this.init();
	  }
	  private void init() {
		  Typeface tf;
		  String font="fonts/gothic.ttf";
		  if (this.getTypeface()!=null) { font="fonts/gothicb.ttf";};
		  // Each instance decodes the font file again, so no Typeface is shared between views.
		  tf=Typeface.createFromAsset(this.context.getAssets(),font);
		  this.setTypeface(tf);
	  }
	  @Override
	  public void setTypeface(Typeface tf) {
	    super.setTypeface(tf);
	  }
}
