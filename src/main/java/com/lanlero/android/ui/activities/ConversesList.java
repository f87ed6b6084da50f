/*
 * Shows the signed-in user's conversations as a list that is loaded off the UI thread. onCreate
 * picks the entry animation, records this screen in Lanlero_appActivity's static act and ant
 * fields, and calls refreshList. refreshList shows a cancellable progress dialog, installs
 * handlerList, then starts the worker thread running mUpdateListTask. That task stores the fetched
 * list in itemList and signals handlerList with message 0. The handler then binds the list,
 * toggles the empty label and closes the dialog.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.ConversesAdapter;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.MessageDAO;
import pelvodex.client.vo.WS_Conversation;

import java.util.ArrayList;
import java.util.List;

public class ConversesList extends Activity{
    Handler handlerList = null;
    Handler hand = null;
    ProgressDialog dialog = null;
    Thread fetchThread = null;
    List<WS_Conversation> itemList = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.converses_list);
    	// Arriving from a screen whose act value is below 4 uses the forward lateral pair. From 4
    	// or above the back-lateral pair is used, so returning here looks like going back.
    	if (Lanlero_appActivity.act < 4) {
    		overridePendingTransition(R.anim.in_lateral, R.anim.out_lateral);
    	}
		else {
			overridePendingTransition(R.anim.in_back_lateral, R.anim.out_back_lateral);
		}
    	// ant keeps the previous screen's value before act is overwritten with this screen's 4.
    	Lanlero_appActivity.ant=Lanlero_appActivity.act;
        Lanlero_appActivity.act=4;
        TextView breadcrumb = (TextView)findViewById(R.id.action_bar_txt_breadcrumb);
        breadcrumb.setText(getResources().getString(R.string.breadcrumb_conversations));
        breadcrumb.setBackgroundColor(Color.TRANSPARENT);
        // The thread is built once here and started by refreshList.
        fetchThread = new Thread(mUpdateListTask);
        refreshList();
    }

    @Override
	public void onBackPressed(){
    	super.onBackPressed();
    	overridePendingTransition(R.anim.in_back_lateral, R.anim.out_back_lateral);
    }
     
    private Runnable mUpdateListTask = new Runnable()
    {
        public void run()
        {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ConversesList.this);
            // Runs on the worker thread. Credentials come from the default shared preferences,
            // falling back to Util's defaults when none are stored.
            ConversesList.this.itemList = MessageDAO.getLastMessages(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId), sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd));
            // handlerList was created on the UI thread before this thread started, so this message
            // is handled on the UI thread.
            ConversesList.this.handlerList.sendEmptyMessage(0);
        }
    };
    
    public void refreshList(){
        if (handlerList != null) {
        	handlerList.removeCallbacks(mUpdateListTask);
        }
        if (dialog == null || !dialog.isShowing()) {
        	dialog = ProgressDialog.show(ConversesList.this, "", getString(R.string.str_loading_dialog_text), true);
        	dialog.setCancelable(true);
        	// Cancelling the dialog leaves the screen rather than only hiding the spinner.
        	dialog.setOnCancelListener(new OnCancelListener(){
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				ConversesList.this.onBackPressed();
    				return;
    			}
        	});
		}
        // Must be assigned before fetchThread.start, because the worker posts to it as its last
        // step.
        handlerList = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.what==0){
                    // The cast requires the fetched list to be an ArrayList.
                    ConversesAdapter na = new ConversesAdapter(ConversesList.this,R.layout.converses_list_item ,(ArrayList<WS_Conversation>) ConversesList.this.itemList);
                    ListView lv = (ListView)findViewById(R.id.lstConverses);
                    lv.setAdapter(na);
                    na.notifyDataSetChanged();
                    
                }
                // A null or empty list shows the empty label; any non-empty list hides it.
                if (ConversesList.this.itemList != null && ConversesList.this.itemList.size() > 0){
                    ((TextView)findViewById(R.id.empty)).setVisibility(View.GONE);
                }else{
                    ((TextView)findViewById(R.id.empty)).setVisibility(View.VISIBLE);                   
                }
                if (ConversesList.this.dialog != null && ConversesList.this.dialog.isShowing()) {
                	ConversesList.this.dialog.dismiss();
				}
            }
        };
        fetchThread.start();        
    }
}
