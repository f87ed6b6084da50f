/*
 * Shows one conversation, keeps it updated by polling, and sends new messages. onResume builds the
 * load thread and the poll runnable, then calls loadList and then setupChat. loadList fetches the
 * whole conversation on a worker thread into the static messages field, and mHandler's
 * MESSAGE_FLUSH case drains that field into the list adapter. The flush also records lastMessage
 * and asks the read handler to post the next poll ten seconds later. Each poll runs updateList on
 * a new thread, which fetches updates using lastMessage and ends with another flush, so the cycle
 * repeats until onPause stops it.
 */
package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;
import com.lanlero.android.ui.adapters.ConversesAdapter;
import com.lanlero.android.utils.Util;

import pelvodex.client.dao.MessageDAO;
import pelvodex.client.vo.WS_Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageList extends Activity{
    /**
     * Bundle key from which the MESSAGE_TOAST case reads its text.
     */
    public static final String TOAST = "toast";
    // Message types handled by mHandler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_FLUSH = 6;

    // Layout Views
    private ListView mConversationView;
    private EditText mOutEditText;
    private Button mSendButton;

    // Array adapter for the conversation thread
    private ArrayAdapter<Object> mConversationArrayAdapter;
    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    Handler handlerList = null;
    Handler read = null;
    ProgressDialog dialog = null;
    Thread fetchThread = null;
    Runnable readThread = null;
    /**
     * Starts true and is set false in onResume; a flush checks it before scheduling another poll.
     */
    private boolean paused = true;
    // Texts of mine already shown when sent, so the next update does not show them again
    private final List<String> echoed = new ArrayList<String>();
    
    /**
     * These fields are static, so they are shared by every instance and outlive a recreated
     * activity. messages is the hand-off from worker threads to the UI thread and is set back to
     * null once a flush has consumed it.
     */
    private static List<WS_Message> messages = null;
    private static int receiverId = -1;
    private static String receiverName = "";
    /**
     * Stays -1 until the screen is opened with extras. With extras, Bundle.getInt gives 0 for a
     * missing key.
     */
    private static int conversationId = -1;
    private static Date lastMessage = null;

    private Context myContext;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_list);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        TextView breadcrumb = (TextView)findViewById(R.id.action_bar_txt_breadcrumb);
        breadcrumb.setText(getResources().getString(R.string.breadcrumb_xat));
		breadcrumb.setBackgroundColor(Color.TRANSPARENT);

        myContext = this;
        
        Bundle b = getIntent().getExtras();
        if(b!=null){
            int converse_id = b.getInt(ConversesAdapter.CONVERSE_ID);
            int receiver_id = b.getInt(ConversesAdapter.RECEIVER_ID);
            String receiver_name = b.getString(ConversesAdapter.RECEIVER_NAME);
            conversationId = converse_id;
            MessageList.receiverId = receiver_id;
            MessageList.receiverName = receiver_name;
        }
        
    }
    
    @Override
	public void onPause(){
    	super.onPause();
    	if (handlerList != null) {
        	// Removing pending callbacks and setting paused together stop the polling chain. No
        	// queued poll runs, and a fetch still in flight will not post a new one.
        	handlerList.removeCallbacks(mLoadListTask);
        }
    	if (read != null) {
			read.removeCallbacks(readThread);
		}
    	paused = true;
    }
    
    @Override
	public void onResume(){
    	super.onResume();
    	paused = false;
    	// A fresh Thread is needed on each resume, because a Thread can be started only once.
    	fetchThread = new Thread(mLoadListTask);
    	// Posted every ten seconds; each update runs on a thread of its own, off the UI thread.
    	readThread = new Runnable(){
			@Override
			public void run() {
				new Thread(new Runnable(){
					public void run() {
						updateList();
					}
				}).start();
			}
    	};
    	// setupChat runs after loadList has started the fetch. This is fine because the adapter it
    	// creates is first used by the flush, which runs on the UI thread after onResume returns.
    	loadList();
    	setupChat();
    }
    
    @Override
	public void onBackPressed(){
    	super.onBackPressed();
    }
    
    private void loadList(){
        if (handlerList != null) {
        	handlerList.removeCallbacks(mLoadListTask);
        }
        if (dialog == null || !dialog.isShowing()) {
        	dialog = ProgressDialog.show(MessageList.this, "", getString(R.string.str_loading_dialog_text), true);
        	dialog.setCancelable(true);
        	dialog.setOnCancelListener(new OnCancelListener(){
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				MessageList.this.onBackPressed();
    			}
        	});
		}
        handlerList = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.what==0){
                	MessageList.this.mHandler.sendEmptyMessage(MessageList.MESSAGE_FLUSH);
                }
                if (MessageList.this.dialog != null && MessageList.this.dialog.isShowing()) {
                	MessageList.this.dialog.dismiss();
				}
            }
        };
        // The worker sends to handlerList, assigned just above, so the handler must exist before
        // this start.
        fetchThread.start();
        // Message 0 here schedules exactly one poll; the flush sends it whenever the screen is not
        // paused.
        read = new Handler(){
            @Override
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                if (msg.what==0){
                	MessageList.this.read.postDelayed(readThread, 10000L);
                }
            }
        };
    }
     
    private Runnable mLoadListTask = new Runnable(){
        public void run(){
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MessageList.this);
            MessageList.messages = null;
            // conversationId is read from the static field set in onCreate.
            messages = MessageDAO.getMessagesByConversationId(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId), sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd), conversationId);
            MessageList.this.handlerList.sendEmptyMessage(0);
        }
    };
    
    private void updateList(){
    	if (read != null) {
			// Drops any poll still queued, so at most one poll chain runs; the next poll is posted
			// only by the flush this method triggers.
			read.removeCallbacks(readThread);
		}
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        messages = null;
        // lastMessage from the previous flush is passed along with the conversation id. If this
        // returns null, the flush does nothing and no further poll is scheduled.
        messages = MessageDAO.updateMessages(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId), sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd), conversationId, MessageList.lastMessage);
    	mHandler.sendEmptyMessage(MessageList.MESSAGE_FLUSH);
    }

    private void setupChat() {
        // Initialize the array adapter for the conversation thread
        mConversationArrayAdapter = new ArrayAdapter<Object>(this, R.layout.message);
        mConversationView = (ListView) findViewById(R.id.in);
        mConversationView.setAdapter(mConversationArrayAdapter);
        echoed.clear();

        // Initialize the compose field with a listener for the return key
        mOutEditText = (EditText) findViewById(R.id.edit_text_out);
        mOutEditText.setOnEditorActionListener(mWriteListener);

        // Initialize the send button with a listener that for click events
        mSendButton = (Button) findViewById(R.id.button_send);
        mSendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Send a message using content of the edit text widget
                TextView view = (TextView) findViewById(R.id.edit_text_out);
                sendMessage(view);
            }
        });

        // Initialize the buffer for outgoing messages
        mOutStringBuffer = new StringBuffer("");
    }
    
    private void sendMessage(final TextView view) {
    	final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Send the trimmed text to the receiver off the UI thread, then show it in the conversation
        final String message = view.getText().toString().trim();
        // Blank or whitespace-only text sends nothing, and so does a receiverId of -1 (no receiver
        // known).
        if (message.length() > 0 && receiverId > -1) {
        	new Thread(new Runnable() {
        		public void run() {
        			final int result = MessageDAO.sendMessage(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId), sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd), MessageList.receiverId, message);
        			runOnUiThread(new Runnable() {
        				public void run() {
        					// Only a non-negative result echoes the text as mine and clears the
        					// field. A negative result keeps the text and shows a communication
        					// error.
        					if(result>=0){
        						// The text travels as bytes in the default charset and is decoded
        						// with the same charset in MESSAGE_WRITE.
        						mHandler.obtainMessage(MESSAGE_WRITE, -1, -1, message.getBytes()).sendToTarget();
        						view.setText("");
        					}
        					else{
        						Toast.makeText(getApplicationContext(), getString(R.string.communicationError), Toast.LENGTH_LONG).show();
        					}
        				}
        			});
        		}
        	}).start();
        }
    }

    // The action listener for the EditText widget, to listen for the return key
    private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            // If the action is a key-up event on the return key, send the message
            if (actionId == EditorInfo.IME_NULL && event.getAction() == KeyEvent.ACTION_UP) {
                sendMessage(view);
            }
            return true;
        }
    };
    
    // The Handler that adds sent, received and loaded messages to the conversation
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MESSAGE_TOAST:
            	Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
            	break;
            case MESSAGE_WRITE:
                byte[] writeBuf = (byte[]) msg.obj;
                // construct a string from the buffer
                if(writeBuf !=null &&  writeBuf.length>0){
                    String writeMessage = new String(writeBuf);
                    String who = myContext.getString(R.string.messageListMe);
                    mConversationArrayAdapter.add( who + ": " + writeMessage );
                    // Remembered so that the same text, when it next arrives from the server as my
                    // own message, is skipped once instead of being shown twice.
                    echoed.add(writeMessage);
                }
                break;
            case MESSAGE_READ:
                byte[] readBuf = (byte[]) msg.obj;
                // construct a string from the valid bytes in the buffer
                String readMessage = new String(readBuf, 0, msg.arg1);
                mConversationArrayAdapter.add(
                		MessageList.receiverName + ":  " + readMessage);
                break;
            case MESSAGE_FLUSH:
            	if (MessageList.messages != null) {
            		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(MessageList.this);
            		// The stored id is parsed as an int to tell my messages apart from the
            		// receiver's.
            		int me = Integer.parseInt(sharedPrefs.getString(getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId));
            		for(int i = 0; i<messages.size(); i++){
                    	WS_Message m = messages.get(i);
                    	String who = myContext.getString(R.string.messageListMe);
                        if(m.getUsuari().getUserId().intValue()!=me){
                            who = MessageList.receiverName;
                        }
                        else if (echoed.remove(m.getMissatgeText())) {
                            continue;
                        }
                        mConversationArrayAdapter.add( Html.fromHtml("<b>" + who +"</b>: "+ m.getMissatgeText()) );
                    }
                	if (MessageList.messages.size() > 0) {
						// The date of the first message in the list is what the next
						// updateMessages call receives.
						MessageList.lastMessage = messages.get(0).getData();
					}
                	else if (MessageList.lastMessage == null) {
						// With nothing loaded and no mark yet, the mark is set twenty years back,
						// so the next update always gets a non-null date.
						Calendar cal=Calendar.getInstance();
						cal.add(Calendar.YEAR, -20);
						MessageList.lastMessage = cal.getTime();
					}
                	MessageList.messages = null;
                	// A load or update that ends after the screen paused starts no new poll
                	if (!paused) {
                		MessageList.this.read.sendEmptyMessage(0);
                	}
            	}
            	break;
            }
        }
    };

}
