/*
 * Dialog showing the ratedialog layout; its OK button always reports a rate of 1 to the
 * ReadyListener given at construction and then closes the dialog.
 */
package com.lanlero.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanlero.android.R;

public class RatingDialog extends Dialog {
	EditText etName;
	private String name;
	
	public interface ReadyListener {
		public void ready(int rate);
	}
	
	private ReadyListener readyListener;
	
	public RatingDialog(Context context, String name, ReadyListener readyListener) {
		super(context);
		this.name = name;
		this.readyListener = readyListener;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise find no button.
        setContentView(R.layout.ratedialog);
        
        Button buttonOK = (Button) findViewById(R.id.rate_btn_ok);
        buttonOK.setOnClickListener(new OKListener());
    }
    
    
        
    private class OKListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			// readyListener is called without a null check, so a null listener throws on OK.
			readyListener.ready(1);
			RatingDialog.this.dismiss();
		}		
	}


}
