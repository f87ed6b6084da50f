/*
 * Renders each WS_Route in a list as a row and opens RouteMeDriver when a row is tapped. getView
 * reuses the recycled row or inflates route_list_item, resets its background colours, and picks a
 * passenger or vehicle style from isPassanger(). It then fills the city, detail and date texts and
 * attaches a click listener bound to that row's route. The list passed to the constructor is read
 * directly by position, and the Activity passed in is used to build and start the intent.
 */
package com.lanlero.android.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.ui.activities.RouteMeDriver;
import com.lanlero.android.utils.ActivityUtil;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Route;

import java.util.ArrayList;

public class RouteAdapter extends ArrayAdapter<WS_Route> {

	/**
	 * The same list handed to ArrayAdapter; getView reads rows from this field rather than
	 * getItem, so it must hold the entries the adapter counts.
	 */
	private ArrayList<WS_Route> items;
	/**
	 * Activity used to build and start the detail intent; the getView parameter of the same name
	 * shadows it, hence RouteAdapter.this.parent in the listener.
	 */
	private Activity parent = null;

	public RouteAdapter(Context context, int textViewResourceId, ArrayList<WS_Route> items, Activity parent)
	{
		super(context, textViewResourceId, items);
		this.items = items;
		this.parent = parent;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		// Rows are recycled, so every text and style below is written on each call; otherwise a
		// reused row would keep values from another route.
		if (v == null)
		{		    LayoutInflater vi =
	            (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        v = vi.inflate(R.layout.route_list_item, null);  
		}
		v.setBackgroundColor(Color.WHITE);
		final WS_Route route = items.get(position);
		// For a null entry the row is returned with only its white background reset.
		if (route != null)
		{
			TextView tvOriginValue = (TextView) v.findViewById(R.id.route_list_item_tv_origin_city);
			TextView tvDestinationValue = (TextView) v.findViewById(R.id.route_list_item_tv_destination_city);
			TextView tvDateValue = (TextView) v.findViewById(R.id.route_list_item_tv_date);
			TextView tvOriginDetail = (TextView) v.findViewById(R.id.route_list_item_tv_origin_detail);
			TextView tvDestinationDetail = (TextView) v.findViewById(R.id.route_list_item_tv_destination_detail);
			LinearLayout lnlyt = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_image);
			LinearLayout lnlyt2 = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_content);
			LinearLayout lnlytOrigin = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_origin);
			LinearLayout lnlytDestination = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_destination);
			LinearLayout lnlytimg = (LinearLayout)v.findViewById(R.id.route_list_item_lnlyt_img);
			

			ImageView img = (ImageView) v.findViewById(R.id.route_list_item_image);
			ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
			
			lnlyt.setBackgroundColor(getContext().getResources().getColor(R.color.black));
			lnlyt2.setBackgroundColor(Color.WHITE);
			tvOriginValue.setBackgroundColor(Color.TRANSPARENT);
			tvDestinationValue.setBackgroundColor(Color.TRANSPARENT);
			tvOriginDetail.setBackgroundColor(Color.TRANSPARENT);
			tvDestinationDetail.setBackgroundColor(Color.TRANSPARENT);


			// Only the value 1 gets the passenger look (passager image, green backgrounds and
			// arrow); any other value, including 0, gets the vehicle look in blue.
			if (route.isPassanger() == 1)
			{
				img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.passager));
				lnlytOrigin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_green));				
				lnlytDestination.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_green));
				arrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_green));
				lnlytimg.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_rute_pass_img));
			}
			else
			{
				img.setImageDrawable(getContext().getResources().getDrawable(R.drawable.vehicle));
				lnlytOrigin.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_blue));
				lnlytDestination.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_blue));
				arrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrow_blue));
				lnlytimg.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.bg_rute_car_img));
			}


			tvOriginValue.setText(route.getOriginCity());
			tvDestinationValue.setText(route.getDestinationCity());
			// The detail line carries text only when it differs from the city ignoring case:
			// origin "Girona" with detail "girona" clears it. getOriginCity() must not be null
			// here.
			if(!route.getOriginCity().equalsIgnoreCase(route.getOriginDetail())){
				TextView tvOriginValue1 = (TextView) v.findViewById(R.id.route_list_item_tv_origin_detail);
				tvOriginValue1.setText(route.getOriginDetail());
				tvOriginValue1.setVisibility(View.VISIBLE);
			}else{
				TextView tvOriginValue1 = (TextView) v.findViewById(R.id.route_list_item_tv_origin_detail);
				tvOriginValue1.setText("");
			}
			if(!route.getDestinationCity().equalsIgnoreCase(route.getDestinationDetail())){
				TextView tvDestinationValue1 = (TextView) v.findViewById(R.id.route_list_item_tv_destination_detail);
				tvDestinationValue1.setText(route.getDestinationDetail());
				tvDestinationValue1.setVisibility(View.VISIBLE);
			}else{
				TextView tvDestinationValue1 = (TextView) v.findViewById(R.id.route_list_item_tv_destination_detail);
				tvDestinationValue1.setText("");
			}
			tvDateValue.setText( Util.DateToString(route.getDateStart()) );
			
			//Boto
			v.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ActivityUtil.onClickVibrateButton(getContext());
					// route is the final local captured by this row's listener, so the tap opens
					// the route the row was last bound to; it travels as an extra under the
					// PARAMETER_ROUTE string key. CLEAR_TOP drops screens above an existing
					// RouteMeDriver in the task.
					Intent i = new Intent(RouteAdapter.this.parent, RouteMeDriver.class);
					i.putExtra(RouteAdapter.this.parent.getString(R.string.PARAMETER_ROUTE), route);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					RouteAdapter.this.parent.startActivity(i);
				}
			});
		}
		return v;
	}

	
}
