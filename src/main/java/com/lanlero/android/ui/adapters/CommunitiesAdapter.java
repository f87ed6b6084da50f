/*
 * Lists communities with a checkbox, picture, name and description, and keeps the shared
 * RegisterStep2.ids list in step with the checkboxes. The constructor snapshots each community's
 * id as a string by position. getView restores each box from the shared list, and the box's click
 * listener adds or removes that row's id.
 */
package com.lanlero.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.config.Config;
import com.lanlero.android.ui.activities.RegisterStep2;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Community;

import java.util.ArrayList;

public class CommunitiesAdapter extends ArrayAdapter<WS_Community> {
	
	public Context myContext;
	private ArrayList<WS_Community> items;
	private ArrayList<String> itemsIds;
	
	/**
	 * Every non-null community needs a non-null id here. The id list is built once, so the items
	 * must keep their order and size afterwards or positions stop matching.
	 */
	public CommunitiesAdapter(Context context, int textViewResourceId,ArrayList<WS_Community> items) {
	    super(context, textViewResourceId, items);
	    this.items = items;
	    // One id per position, so a row bound again or out of order still reads its own id.
	    itemsIds = new ArrayList<String>();
	    for (WS_Community c : items) {
	    	itemsIds.add(c == null ? null : c.getCommunityId().toString());
	    }
	    myContext = context;
	}
	
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	    View v = convertView;
	    if(v == null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.register_step2_community, null);
	    }
	    WS_Community o = items.get(position);
	    if (o != null) {
	    	// The click listener reads the id back by position. A recycled box shows this row's state.
	    	CheckBox cb = (CheckBox)v.findViewById(R.id.communitiesCheck);
	    	cb.setChecked(RegisterStep2.ids.contains(itemsIds.get(position)));
	    	cb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // The view passed in is the clicked CheckBox itself; findViewById on a view
				    // returns that same view when its id matches.
				    CheckBox cb = (CheckBox)v.findViewById(R.id.communitiesCheck);
				    if(cb.isChecked()){
				    	// The contains check keeps the id from being added twice when the box is
				    	// checked again.
				    	if(!RegisterStep2.ids.contains(itemsIds.get(position))){
				    		RegisterStep2.ids.add(itemsIds.get(position));
						}
				    }else{
				    	RegisterStep2.ids.remove(itemsIds.get(position));
				    	}
				}
			});
		    Util.loadImageFromWebThread((ImageView)v.findViewById(R.id.communitiesImgSnapshot),Config.URL_IMAGES_COMMUNITY+o.getCommunityId().toString());
	        if(o.getName()!=null){
	            TextView tvWho = (TextView)v.findViewById(R.id.communitiesTxtName);
	            tvWho.setText(o.getName());
	            }else{
	            TextView tvWho = (TextView)v.findViewById(R.id.communitiesTxtName);
	            tvWho.setText(myContext.getString(R.string.app_name));
	            }
	        TextView tvSummary = (TextView)v.findViewById(R.id.communitiesTxtdescription);
	        tvSummary.setText(o.getDescription());
	        }
	    return v;
	    }
}
