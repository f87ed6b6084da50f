/*
 * Builds one negotiation row for another route: a role-coloured picture area with the user's
 * profile image, the name, a star rating, and a mail area that opens the negotiation screen. The
 * static getView inflates a new row on every call and stores a fresh ImageLoader in a static
 * field; the instance members take no part.
 */
package com.lanlero.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.activities.NegotiationDetail;
import com.lanlero.android.utils.ActivityUtil;
import com.lanlero.android.utils.ImageLoader;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Route;

public class NegociationAdapter {
    
    private WS_Route item;
    private static  ImageLoader imageLoader;
    private static Context myContext;

    /**
     * item must be non-null, with a non-null user and role value, because these are read without
     * checks further down. myRoute is only passed on when the mail area is tapped.
     */
    public static View getView(final WS_Route item,final WS_Route myRoute,final Context context) {
	View v = null;
	if(v==null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.negotiation_list_item, null);
	}
	    ImageView img = (ImageView)v.findViewById(R.id.neg_list_item_image_user);
	    LinearLayout lnImage = (LinearLayout)v.findViewById(R.id.neg_list_item_lyt_image);
	    // getIsPassanger is compared with the boxed 1: equal means passenger, shown green with the
	    // passenger icon; anything else gets the blue car styling.
	    if(item!=null&&item.getIsPassanger().equals(1)){
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.pass_black));
			lnImage.setBackgroundColor(context.getResources().getColor(R.color.lanlero_green));
	    }else{
	    		img.setImageDrawable(context.getResources().getDrawable(R.drawable.car_black));
				lnImage.setBackgroundColor(context.getResources().getColor(R.color.lanlero_blue));
	    }
    	// The profile image loads into the same ImageView that just received the role icon.
    	imageLoader = new ImageLoader(context);
    	Util.loadProfileImage(imageLoader, img, item.getUser().getUserId());
    	TextView tvName = (TextView)v.findViewById(R.id.neg_list_item_tv_name);
    	tvName.setText(item.getUser().getName());
    	ImageView img2 = (ImageView)v.findViewById(R.id.neg_list_item_image_v2);
    	// A null rate is stored back into the user as 5 before use. Stars two to five light when
    	// the rate exceeds 1 to 4 in turn, so a rate of 2 lights only the second.
    	if(item.getUser().getRate()==null){
    		item.getUser().setRate(5);
    	}
    	if(item.getUser().getRate()>1){
    		img2.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
    	}else{
    		img2.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
    	}
    	ImageView img3 = (ImageView)v.findViewById(R.id.neg_list_item_image_v3);
    	if(item.getUser().getRate()>2){
    		img3.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
    	}else{
    		img3.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
    	}
    	ImageView img4 = (ImageView)v.findViewById(R.id.neg_list_item_image_v4);
    	if(item.getUser().getRate()>3){
    		img4.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
    	}else{
    		img4.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
    	}
    	ImageView img5 = (ImageView)v.findViewById(R.id.neg_list_item_image_v5);
    	if(item.getUser().getRate()>4){
    		img5.setImageDrawable(context.getResources().getDrawable(R.drawable.star_on));
    	}else{
    		img5.setImageDrawable(context.getResources().getDrawable(R.drawable.star_off));
    	}
		LinearLayout ln = (LinearLayout)v.findViewById(R.id.negotiation_list_item_lnrlyt_mail);
		// Tapping the mail area vibrates, then opens NegotiationDetail with both routes as extras
		// and, unlike the candidate row, no coordinates.
		ln.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
	            ActivityUtil.onClickVibrateButton(context);
			    Intent i = new Intent(context, NegotiationDetail.class);
				    i.putExtra(context.getString(R.string.PARAMETER_MY_ROUTE), myRoute);
				    i.putExtra(context.getString(R.string.PARAMETER_OTHER_ROUTE), item);
				context.startActivity(i);
			}
		});
	return v;
}
    public void createDialog(final WS_Route n,final View v){
	
	
    }
}
