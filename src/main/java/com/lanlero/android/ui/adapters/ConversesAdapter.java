/*
 * Shows one row per conversation with the partner's picture, name, last message and its date, and
 * opens the message screen on tap. A single ImageLoader is shared by all rows of the adapter. Rows
 * are recycled, so every bind resets background, padding and colours before filling them. The
 * touch listener only repaints highlights, and the click listener does the navigation.
 */
package com.lanlero.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.activities.MessageList;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Conversation;

import java.util.ArrayList;

public class ConversesAdapter extends ArrayAdapter<WS_Conversation>{
	public ImageLoader imageLoader;
    /**
     * Keys for the extras that the click handler puts into the MessageList intent.
     */
    public static String CONVERSE_ID = "converse_id";
    public static String RECEIVER_ID = "receiver_id";
    public static String RECEIVER_NAME = "receiver_name";
	public Context myContext;
	private ArrayList<WS_Conversation> items;
	
	public ConversesAdapter(Context context, int textViewResourceId,ArrayList<WS_Conversation> items) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	    myContext = context;
	    imageLoader = new ImageLoader(myContext);        

	}
	
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if(v == null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.notifications_list_item, null);
	    }
	    // A recycled row is reset to a transparent background and no padding before it is filled.
	    v.setBackgroundColor(Color.TRANSPARENT);
	    v.setPadding(0, 0, 0, 0);
	    final WS_Conversation o = items.get(position);
	    if (o != null) {
	    	// The user is read without a check here, so each conversation must carry its user.
	    	Util.loadProfileImage(imageLoader, (ImageView)v.findViewById(R.id.imgIcon), o.getUser().getUserId());
	        ImageView img = (ImageView)v.findViewById(R.id.imgIcon);
	        img.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.border_layout_img_interior));
	        TextView tvWho = (TextView)v.findViewById(R.id.txtWhoValue);
	        tvWho.setBackgroundColor(Color.BLACK);
	        tvWho.setTextColor(Color.WHITE);
	        if(o.getUser()!=null&&o.getUser().getName()!=null){
	            tvWho.setText(Util.getName(o.getUser().getName()));
	            }else{
	            tvWho.setText(myContext.getString(R.string.app_name));
	            }
	        TextView tvSummary = (TextView)v.findViewById(R.id.txtSummaryValue);
	        v.setOnClickListener(new View.OnClickListener() {
	            
	            // The position is kept and the item is read again from the list at tap time, so
	            // the tap uses whatever conversation sits at that index then.
	            final int itemPosition = position;
	            
	            
	            public void onClick(View v) {
            	    WS_Conversation o = items.get(itemPosition);
					Intent i = new Intent(myContext, MessageList.class);
                    Bundle b = new Bundle();
					    b.putInt(CONVERSE_ID, o.getConversationId());
					    b.putInt(RECEIVER_ID, o.getUser().getUserId());
					    b.putString(RECEIVER_NAME, Util.getName(o.getUser().getName()));
					i.putExtras(b);
					// FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
					// Activity, which myContext may be.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					myContext.startActivity(i);
	            }
	        });
	        v.setOnTouchListener(new View.OnTouchListener() {
				
				// Press turns the picture frame, name and date green; release, cancel or a touch
				// outside restores the frame and the black backgrounds set during binding.
				// Returning false leaves the event unconsumed, so the click listener still fires.
				public boolean onTouch(View v, MotionEvent event) {
                    ImageView img = (ImageView)v.findViewById(R.id.imgIcon);
                    TextView tvWho = (TextView)v.findViewById(R.id.txtWhoValue);
                    TextView tvDate = (TextView)v.findViewById(R.id.txtDateValue);
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        img.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.border_layout_img_interior_green));
						tvWho.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.bg_chathover_green));
						tvDate.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.bg_chathover_green));
					}
					if (event.getAction() == MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_OUTSIDE||event.getAction()==MotionEvent.ACTION_CANCEL) {
                        img.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.border_layout_img_interior));
                        tvWho.setBackgroundColor(Color.BLACK);
                        tvDate.setBackgroundColor(Color.BLACK);
					}
					return false;
				}
			});
	        tvSummary.setText(o.getDescriptionLastMessage());
	        TextView tvDate = (TextView)v.findViewById(R.id.txtDateValue);
	        // The date gets 15 pixels of right padding and the same white-on-black look that the
	        // touch listener restores.
	        tvDate.setText(Util.DateToShortString(o.getDateLastMessage()));
	        tvDate.setBackgroundColor(Color.BLACK);
	        tvDate.setTextColor(Color.WHITE);
	        tvDate.setPadding(0, 0, 15, 0);

	        }
	    return v;
	    }
}
