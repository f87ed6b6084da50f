/*
 * A button that centres its text, pads itself and sets the bold gothic typeface from the app
 * assets as soon as it is inflated from XML.
 */
package com.lanlero.android.basics;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

public class LanleroButton extends Button {
	Context context;
	  String TAG = this.getClass().getName();
	  String ttfName;
	 
	  public LanleroButton(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.context = context;
	    // Padding is set after super has applied the XML attributes, so a padding attribute in the
	    // layout is overridden.
	    this.setPadding(30, 10, 30, 10);
		this.setGravity(Gravity.CENTER);
	    this.init();
	  }
	  
	  private void init() {
		  Typeface tf;
		  String font="fonts/gothicb.ttf";
		  if (this.getTypeface()!=null) { font="fonts/gothicb.ttf";};
		  tf=Typeface.createFromAsset(this.context.getAssets(),font);
		  this.setTypeface(tf);
	  }

	  @Override
	  public void setTypeface(Typeface tf) {
	    super.setTypeface(tf);
	  }

}
