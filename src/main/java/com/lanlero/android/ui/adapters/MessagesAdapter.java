/*
 * Fills conversation rows with the partner's picture, name, last message and date. It uses the
 * same row layout as the conversation list but has no colour resets, touch highlight or click
 * action. Rows are recycled through convertView.
 */
package com.lanlero.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Conversation;

import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<WS_Conversation> {
	
	public Context myContext;
	private ArrayList<WS_Conversation> items;
	private ImageLoader imageLoader;
	
	public MessagesAdapter(Context context, int textViewResourceId,ArrayList<WS_Conversation> items) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	    myContext = context;
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if(v == null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.notifications_list_item, null);
	    }
	    WS_Conversation o = items.get(position);
	    if (o != null) {
			// A new ImageLoader replaces the field on each bound row. The conversation must carry
			// a user, as its id is read before the name check.
			imageLoader = new ImageLoader(myContext);
	    	Util.loadProfileImage(imageLoader, (ImageView)v.findViewById(R.id.imgIcon), o.getUser().getUserId());
	        // Without a user or a name, the row shows the app name in place of the partner.
	        if(o.getUser()!=null&&o.getUser().getName()!=null){
	            TextView tvWho = (TextView)v.findViewById(R.id.txtWhoValue);
	            tvWho.setText(Util.getName(o.getUser().getName()));
	            }else{
	            TextView tvWho = (TextView)v.findViewById(R.id.txtWhoValue);
	            tvWho.setText(myContext.getString(R.string.app_name));
	            }
	        TextView tvSummary = (TextView)v.findViewById(R.id.txtSummaryValue);
	        tvSummary.setText(o.getDescriptionLastMessage());
	        TextView tvDate = (TextView)v.findViewById(R.id.txtDateValue);
	        tvDate.setText(Util.DateToShortString(o.getDateLastMessage()));
	        }
	    return v;
	    }
}
