/*
 * Builds one row showing an assigned route's user: a profile picture, the name and a star rating.
 * The static getView inflates a new row on every call, loads the picture through a fresh
 * ImageLoader stored in a static field, and lights stars two to five from the user's rate; the
 * instance members take no part in it.
 */
package com.lanlero.android.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;

public class AssignationAdapter {
    
    private int routeId;
    private ArrayList<WS_Route> items;
    private static  ImageLoader imageLoader;
    private static Context myContext;

    /**
     * Needs an item whose user is non-null, since the user is read without checks; my_route is not
     * read. A missing rate is written back into the user as 5 before the stars are drawn, so later
     * readers of that same user object also see 5.
     */
    public static View getView(final WS_Route item,final WS_Route my_route,final Context context) {
	View v = null;
	if(v==null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.assignated_list_item, null);
	}
	ImageView img = (ImageView)v.findViewById(R.id.assignated_list_item_image_user);
	imageLoader = new ImageLoader(context);
	Util.loadProfileImage(imageLoader, img, item.getUser().getUserId());
	TextView tvName = (TextView)v.findViewById(R.id.assignated_list_item_tv_name);
	tvName.setText(item.getUser().getName());
	ImageView img2 = (ImageView)v.findViewById(R.id.assignated_list_item_image_v2);
	if(item.getUser().getRate()==null){
		item.getUser().setRate(5);
	}
	// Stars two to five are lit when the rate exceeds 1, 2, 3 and 4 in turn: a rate of 3 lights
	// the second and third and turns off the fourth and fifth. The first star is not set here.
	if(item.getUser().getRate()>1){
	     img2.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
	}else{
	    img2.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
	}
	ImageView img3 = (ImageView)v.findViewById(R.id.assignated_list_item_image_v3);
	if(item.getUser().getRate()>2){
	     img3.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
	}else{
	    img3.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
	}
	ImageView img4 = (ImageView)v.findViewById(R.id.assignated_list_item_image_v4);
	if(item.getUser().getRate()>3){
	     img4.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
	}else{
	    img4.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
	}
	ImageView img5 = (ImageView)v.findViewById(R.id.assignated_list_item_image_v5);
	if(item.getUser().getRate()>4){
	     img5.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
	}else{
	    img5.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
	}
	return v;
    }
    
    public void createDialog(final WS_Route n,final View v){
	
	
    }

}
