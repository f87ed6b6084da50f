/*
 * Builds a candidate row for another route: origin address, user name, date, role colours and
 * profile picture, plus a tap target that opens the negotiation screen. getView inflates a new row
 * on each call and fills it only when the route is non-null; a null route yields the bare layout.
 * The passed coordinates and both routes are captured by the click listener and handed to
 * NegotiationDetail only when the image area is tapped.
 */
package com.lanlero.android.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class CandidateAdapter {
    
    private WS_Route item;
    private Activity parent;
    private static  ImageLoader imageLoader;
    private static Context myContext;

    /**
     * position and isBack are not read. Each call replaces the static imageLoader with a new one
     * tied to the given context.
     */
    public static View getView(int position, int isBack, final WS_Route item,final WS_Route myRoute_,final Double olat_,final Double olon_,final Double dlat_,final Double dlon_,final Context context) {
	View v = null;
	if(v==null){
	    LayoutInflater vi;
	    vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    v = vi.inflate(R.layout.candidate_list_item, null);
	    }
	final WS_Route o = item;
	final WS_Route myRoute = myRoute_;
	final Double olat = olat_;
	final Double olon = olon_;
	final Double dlat = dlat_;
	final Double dlon = dlon_;
	if (o != null) {
		LinearLayout lytDades = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_dades);
		LinearLayout lytimg = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_img);
		TextView txtOrigin = (TextView)v.findViewById(R.id.candidate_list_item_tv_origin);
		// The coincidence's origin coordinates and the TextView go to Util.getAddress; without a
		// coincidence the field is blanked.
		if(o.getCoincidence()!=null){
			Util.getAddress(context, txtOrigin, o.getCoincidence().getOrigenLat(), o.getCoincidence().getOrigenLon(), null, null);
		}else{
		    txtOrigin.setText("");
		}
		if(o.getUser()!=null){
		    TextView txtUser = (TextView)v.findViewById(R.id.candidate_list_item_tv_who);
		    txtUser.setText(o.getUser().getName());
		}
		// The date is set only when both the coincidence and its date exist; otherwise the field
		// keeps whatever the layout holds.
		if(o.getCoincidence()!=null&&o.getCoincidence().getDate()!=null){
		    TextView txtDate = (TextView)v.findViewById(R.id.candidate_list_item_tv_date);
		    txtDate.setText(Util.DateToString(o.getCoincidence().getDate()));
		}
		// Role styling: 1 means passenger, with green backgrounds and passenger icons; any other
		// value gets the blue driver styling; null leaves the layout's own look.
		if(o.isPassanger()!=null){
		    if(o.isPassanger()==1){
			lytDades.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_green));
			lytimg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rute_pass_img));
			ImageView img = (ImageView)v.findViewById(R.id.candidate_list_item_image);
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.pass_black));
			ImageView img1 = (ImageView)v.findViewById(R.id.candidate_list_item_image_rol);
			img1.setImageDrawable(context.getResources().getDrawable(R.drawable.passager));
			View view = v.findViewById(R.id.candidate_list_item_lnlyt_image);
			view.setBackgroundColor(context.getResources().getColor(R.color.black));
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_indicator_passenger));
		    }else{
			lytDades.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_blue));
			lytimg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_rute_car_img));
			ImageView img = (ImageView)v.findViewById(R.id.candidate_list_item_image);
			img.setImageDrawable(context.getResources().getDrawable(R.drawable.car_black));
			ImageView img1 = (ImageView)v.findViewById(R.id.candidate_list_item_image_rol);
			img1.setImageDrawable(context.getResources().getDrawable(R.drawable.vehicle));
			View view = v.findViewById(R.id.candidate_list_item_lnlyt_image);
			view.setBackgroundColor(context.getResources().getColor(R.color.black));
			v.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_indicator_driver));	
		    }
		}
		imageLoader = new ImageLoader(context);
		// This targets the same ImageView that received the role icon above, so the profile image
		// is loaded over that icon. A route without its user keeps the icon.
		if(o.getUser()!=null){
		    Util.loadProfileImage(imageLoader, (ImageView)v.findViewById(R.id.candidate_list_item_image), o.getUser().getUserId());
		}
		View vAux = v.findViewById(R.id.candidate_list_item_lnlyt_image);
		// The listener captures the final copies, so the values in effect when the row is built
		// are the ones sent on tap.
		vAux.setOnClickListener(new View.OnClickListener() {
		    
		    public void onClick(View v) {
			    ActivityUtil.onClickVibrateButton(context);
			    Intent i = new Intent(context, NegotiationDetail.class);
			    Bundle b = new Bundle();
				    // Bundle.putDouble takes a primitive, so each coordinate is unboxed here; all
				    // four must be non-null when the tap happens, or unboxing throws a
				    // NullPointerException.
				    b.putDouble(context.getString(R.string.PARAMETER_OLAT), olat);
				    b.putDouble(context.getString(R.string.PARAMETER_OLON), olon);
				    b.putDouble(context.getString(R.string.PARAMETER_DLAT), dlat);
				    b.putDouble(context.getString(R.string.PARAMETER_DLON), dlon);
			    i.putExtras(b);
			    // The two routes go in as separate extras under the other-route and my-route keys,
			    // outside the coordinate bundle.
			    i.putExtra(context.getString(R.string.PARAMETER_OTHER_ROUTE), o);
			    i.putExtra(context.getString(R.string.PARAMETER_MY_ROUTE), myRoute);
			    context.startActivity(i);
		    }
		});
	}
	return v;
   }
}
