package com.lanlero.android.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlero.android.R;
import com.lanlero.android.utils.Util;

import pelvodex.client.vo.WS_Route;

/**
 * Detail of one of my routes, given under PARAMETER_ROUTE: its role, date, origin and
 * destination.
 */
public class RouteMeDriver extends Activity {

	WS_Route myRoute = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_me_driver);
		myRoute = (WS_Route) getIntent().getSerializableExtra(getString(R.string.PARAMETER_ROUTE));
		showRoute();
	}

	private void showRoute() {
		ImageView img = (ImageView) findViewById(R.id.route_me_driver_img_type);
		if (myRoute.isPassanger() != null && myRoute.isPassanger() == 1) {
			img.setImageResource(R.drawable.passager);
		} else {
			img.setImageResource(R.drawable.vehicle);
		}
		((TextView) findViewById(R.id.route_me_driver_tv_date)).setText(Util.DateToString(myRoute.getDateStart()));
		((TextView) findViewById(R.id.route_me_driver_tv_origin_city)).setText(myRoute.getOriginCity());
		((TextView) findViewById(R.id.route_me_driver_tv_origin_detail)).setText(myRoute.getOriginDetail());
		((TextView) findViewById(R.id.route_me_driver_tv_destination_city)).setText(myRoute.getDestinationCity());
		((TextView) findViewById(R.id.route_me_driver_tv_destination_detail)).setText(myRoute.getDestinationDetail());
	}
}
