/*
 * Signs a user in with the typed email and password, then opens the next screen. The button calls
 * login, which shows a cancellable progress dialog, installs handlerList and starts a thread
 * running mLoginTask. That task calls UserDAO.login and, on success, saves the id, the
 * Encriptacio-processed password and the name to the default shared preferences and starts
 * LanleRoService. It then sends 0 for success or -1 for failure. handlerList closes the dialog and
 * either shows a centred error toast or starts the target activity, chosen from negotiationDetail,
 * which onResume reads from the launching intent.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.Lanlero_appActivity;
import com.lanlero.android.R;
import com.lanlero.android.service.LanleRoService;
import com.lanlero.android.utils.Encriptacio;
import com.lanlero.android.utils.LoginRegisterDialog;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.UserDAO;
import pelvodex.client.vo.WS_User;

public class LoginActivity extends Activity{
    public Context myContext;
    
    Handler handlerList = null;
    ProgressDialog dialog = null;
    Thread fetchThread = null;
    
    /**
     * Compared against LoginRegisterDialog's NOTIFICATION_DETAIL and SEARCH_RESULT; any other
     * value leads to Lanlero_appActivity after login.
     */
    int negotiationDetail = 0;
    
    @Override
	public void onBackPressed(){
    	super.onBackPressed();
    	overridePendingTransition(R.anim.in_back, R.anim.out_back);
    }

	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        overridePendingTransition(R.anim.in, R.anim.out);
        // Sets the static act field to 1; ConversesList compares act against 4 to choose its entry
        // animation.
        Lanlero_appActivity.act=1;        
        TextView breadcrumb = (TextView)findViewById(R.id.action_bar_txt_breadcrumb);
        breadcrumb.setText(getResources().getString(R.string.breadcrumb_login));
        breadcrumb.setBackgroundColor(Color.TRANSPARENT);
        EditText txtPassword = (EditText) findViewById(R.id.login_txt_password);
        txtPassword.setTransformationMethod(new PasswordTransformationMethod());
        myContext= this;

        Button btnInitSession = (Button)findViewById(R.id.login_btn_initsession);
        btnInitSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }
	
	@Override
	protected void onResume(){
		super.onResume();
		Bundle b = getIntent().getExtras();
        if(b!=null){
            // Bundle.getInt yields 0 when the key is missing, so an intent that has extras but
            // lacks this parameter resets negotiationDetail to 0.
            negotiationDetail = b.getInt(getString(R.string.PARAMETER_LOGINREGISTER));
        }
	}
	
	private Runnable mLoginTask = new Runnable()
    {
        public void run()
        {
        	// 0 means success and -1 failure; handlerList branches on exactly these two values.
        	int message = 0;
        	EditText txtUser = (EditText)findViewById(R.id.login_txt_email);
        	EditText txtPassword = (EditText)findViewById(R.id.login_txt_password);
        	WS_User usuari = UserDAO.login(txtUser.getText().toString(), txtPassword.getText().toString());
        	// Only a returned user with a non-null, positive id counts as a login. A null user, a
        	// null id, 0 or a negative id all lead to -1.
        	if (usuari != null && usuari.getUserId() != null && usuari.getUserId().intValue() > 0) {
        		//Guardem l'id de l'usuari
        		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(myContext);
        		Editor ed = sharedPrefs.edit();
    			// The id is stored as its decimal string, the form MessageList reads back with
    			// getString and Integer.parseInt.
    			ed.putString(getString(R.string.PREFERENCE_KEY_USER_ID), usuari.getUserId()+"");
    			ed.putString(getString(R.string.PREFERENCE_KEY_USER_PWD), Encriptacio.getEncriptedPassword(txtPassword.getText().toString()));
    			ed.putString(getString(R.string.PREFERENCE_KEY_USER_NAME), Util.getName(usuari.getName()));
    			// commit writes synchronously, so the values are stored before LanleRoService is
    			// started on the next lines.
    			ed.commit();
    			Intent inserv = new Intent(LoginActivity.this, LanleRoService.class);
    	        startService(inserv);
			}
        	else{
        		message = -1;
        	}
            LoginActivity.this.handlerList.sendEmptyMessage(message);
        }
    };
    
    public void login(){
        if (handlerList != null) {
        	handlerList.removeCallbacks(fetchThread);
        }
        if (dialog == null || !dialog.isShowing()) {
        	dialog = ProgressDialog.show(LoginActivity.this, "", getString(R.string.str_loading_dialog_text), true);
        	dialog.setCancelable(true);
        	// Cancelling only shows a toast. The login thread keeps running, and its result still
        	// reaches handlerList, which may still open the next screen.
        	dialog.setOnCancelListener(new OnCancelListener(){
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				Toast.makeText(LoginActivity.this, "Login cancelled!", Toast.LENGTH_LONG).show();
    			}
        	});
		}
        // Created on the UI thread before the worker starts, so the worker's final message always
        // finds this handler and is processed on the UI thread.
        handlerList = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (dialog != null && dialog.isShowing()) {
                	dialog.dismiss();
				}
                if (msg.what == -1){
                	Toast toast = Toast.makeText(myContext, myContext.getResources().getString(R.string.loginNoUser), Toast.LENGTH_SHORT);
                	toast.setGravity(Gravity.CENTER, 0, 0);
                	toast.show();
                }
                if (msg.what == 0){
                	// Example: a negotiationDetail equal to SEARCH_RESULT opens SearchResult with
                	// FLAG_ACTIVITY_REORDER_TO_FRONT, bringing an existing instance forward. A
                	// value of 0 opens Lanlero_appActivity without the flag.
                	Class<?> c = Lanlero_appActivity.class;
                	if (negotiationDetail == LoginRegisterDialog.NOTIFICATION_DETAIL) {
                		c = NegotiationDetail.class;
                	}
                	if (negotiationDetail == LoginRegisterDialog.SEARCH_RESULT) {
                		c = SearchResult.class;
                	}
                    Intent miIntent = new Intent(myContext, c);
                    if (negotiationDetail == LoginRegisterDialog.NOTIFICATION_DETAIL || 
                    	negotiationDetail == LoginRegisterDialog.SEARCH_RESULT) {
                    	miIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					}
                    myContext.startActivity(miIntent);
                }
            }
        };
        fetchThread = new Thread(mLoginTask);
        fetchThread.start();
        
    }    
}
