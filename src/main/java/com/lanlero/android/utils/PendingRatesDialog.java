/*
 * Lists the routes still waiting for a rating and passes them to RatesDAO.setRates when the user
 * accepts. The constructor inflates one row per route, holding its cities, details, date and a
 * RateUserView for the route's user, all in a scroll view. Accept shows a non-cancelable progress
 * dialog, builds handlerDoRates on the UI thread and starts a thread that runs mRateTask with the
 * stored credentials and the items list. The worker posts the result code back to handlerDoRates,
 * which closes both dialogs and adds an error toast on a negative code.
 */
package com.lanlero.android.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlero.android.R;

import pelvodex.client.dao.RatesDAO;
import pelvodex.client.vo.WS_Route;

import java.util.List;

public class PendingRatesDialog extends AlertDialog {
	 private Context context=null;
	 /**
	  * Progress dialog shown while mRateTask runs; it is kept in a field so a repeat tap can see
	  * whether one is still showing and the handler can close it.
	  */
	 ProgressDialog PrgsDialog =null;
	 Thread fetchThread = null;
	 /**
	  * Made anew on each Accept tap; mRateTask posts its result to whichever handler this field
	  * holds when the thread finishes.
	  */
	 Handler handlerDoRates;
	    public PendingRatesDialog(Context _context, List<WS_Route> _items) {
	        super(_context);
            items = _items;
            context = _context;
            this.setTitle(_context.getString(R.string.ratedialogTitle));
	            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout dialogLayout = new LinearLayout(this.context);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ScrollView scv=new ScrollView(this.context);
                scv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
                scv.addView(dialogLayout);

                // One rate_route_field row per route; a null list gives no rows and the message
                // below.
                for (int i = 0; items != null && i < items.size(); i++) {
					View view = layoutInflater.inflate(R.layout.rate_route_field, null);
					TextView tvOriginCity = (TextView) view
							.findViewById(R.id.rate_route_tv_origin);
					tvOriginCity
							.setText(items.get(i).getOriginCity());
                    TextView tvOrigindetail = (TextView) view
                            .findViewById(R.id.rate_route_tv_origin_detail);
                    tvOrigindetail
                            .setText(items.get(i).getOriginDetail());
					TextView tvDestination = (TextView) view
							.findViewById(R.id.rate_route_tv_destination);
					tvDestination.setText(items.get(i)
							.getDestinationCity());
                    TextView tvDestinationDetail = (TextView) view
                            .findViewById(R.id.rate_route_tv_destination_detail);
                    tvDestinationDetail.setText(items.get(i)
                            .getDestinationDetail());
					TextView tvDate = (TextView) view
							.findViewById(R.id.rate_route_tv_date);
					tvDate.setText(Util.DateToShortString(items.get(i)
							.getDateStart()));

					// The date cell's background marks the route side: a flag of 1 gives the
					// passenger color and anything else the driver color; RateUserView gets the
					// same flag and uses the opposite colors.
					if (items.get(i).isPassanger() == 1)
						tvDate.setBackgroundColor(context.getResources()
								.getColor(R.color.passanger));
					else
						tvDate.setBackgroundColor(context.getResources()
								.getColor(R.color.driver));

                    LinearLayout ln = (LinearLayout) view
                            .findViewById(R.id.rate_route_layout_users);
                    // Each row gets a RateUserView for the route's user, so tapping it edits that
                    // user's rate before Accept.
                    ln.addView(new RateUserView(this.context, items.get(i)
                            .getUser(), items.get(i).isPassanger()));
					

                    dialogLayout.addView(view);
				}
                // Only a non-empty list gets Accept and Cancel; null and empty lists both show the
                // no-pending message with a button that only closes the dialog, so nothing is
                // sent.
                if (items!=null){
                    if (items.size()!=0){
                        setButton2(_context.getString(R.string.txtPendingRatingsAccept),
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    // The thread is created now but started only after
                                    // handlerDoRates is set below, so mRateTask finds a handler to
                                    // post to.
                                    fetchThread = new Thread(mRateTask);
                                    if (handlerDoRates!=null)
                                        handlerDoRates.removeCallbacks(mRateTask);

                                    // A progress dialog still showing from an earlier tap is
                                    // reused instead of stacking another; a new one cannot be
                                    // cancelled by the user.
                                    if (PrgsDialog==null || !PrgsDialog.isShowing())
                                    {
                                        PrgsDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.str_loading_dialog_text), true);
                                        PrgsDialog.setCancelable(false);
                                    }
                                    // The no-argument Handler binds to the looper of the thread
                                    // that creates it, here the UI thread, so handleMessage can
                                    // dismiss dialogs and show the toast even though the result
                                    // comes from the worker thread.
                                    handlerDoRates = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            super.handleMessage(msg);
                                            // msg.what is the code from RatesDAO.setRates, or -1
                                            // after an exception; zero or above counts as success,
                                            // so 0 only closes the dialogs while -1 also shows
                                            // ErrorSavingRates.
                                            if (msg.what >= 0) {

                                                if (PrgsDialog!=null ||PrgsDialog.isShowing())
                                                    PrgsDialog.dismiss();
                                                PendingRatesDialog.this.dismiss();
                                            }
                                            else {
                                                PendingRatesDialog.this.dismiss();
                                                if (PrgsDialog!=null ||PrgsDialog.isShowing())
                                                    PrgsDialog.dismiss();
                                                Toast.makeText(getContext(), context.getString(R.string.ErrorSavingRates), Toast.LENGTH_LONG).show();
                                            }
                                            }};
                                    fetchThread.start();
                                }
                        });
                        // Cancel closes the dialog without sending anything.
                        setButton(_context.getString(R.string.txtPendingRatingsCancel),
                                new DialogInterface.OnClickListener()
                                {

                                    public void onClick(DialogInterface dialog, int which) {
                                        PendingRatesDialog.this.dismiss();
                                    }
                                });

                    }
                    else
                    {
                        TextView tv = new TextView(this.context);
                        tv.setTextColor(context.getResources().getColor(R.color.white));
                        ViewGroup.LayoutParams lyt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        tv.setPadding(10,10,10,10);
                        tv.setLayoutParams(lyt);
                        tv.setText(_context.getString(R.string.rate_dialog_no_pending_rates));
                        dialogLayout.addView(tv);
                        setButton(_context.getString(R.string.btnAcceptar),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismiss();
                                    }
                                });
                    }

                }
                else
                {
                    // Same message and single button as the empty-list case.
                    TextView tv = new TextView(this.context);
                    tv.setTextColor(context.getResources().getColor(R.color.white));
                    ViewGroup.LayoutParams lyt = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setPadding(10,10,10,10);
                    tv.setLayoutParams(lyt);
                    tv.setText(_context.getString(R.string.rate_dialog_no_pending_rates));
                    dialogLayout.addView(tv);
                    setButton(_context.getString(R.string.btnAcceptar),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dismiss();
                                }
                            });
                }

                setView(scv);

}



            /**
             * Field initializers, including mRateTask, run before the constructor body whatever
             * their position, so the task exists before the buttons are wired; items holds the
             * list the constructor received and is sent as it stands when Accept runs.
             */
            List<WS_Route> items;
            // Sends the ratings in the background and reports the result code to handlerDoRates
            private Runnable mRateTask = new Runnable() {

                public void run() {

                    try {
                    // Reads the user id and password from the default shared preferences under
                    // keys named by string resources, falling back to Util.defaultId and
                    // Util.defaultPwd when a key is missing.
                    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PendingRatesDialog.this.context);
                    int result=  RatesDAO.setRates(sharedPrefs.getString(context.getString(R.string.PREFERENCE_KEY_USER_ID), Util.defaultId),
                            sharedPrefs.getString(context.getString(R.string.PREFERENCE_KEY_USER_PWD), Util.defaultPwd), items);
                        // Posting the result hands control back to the UI thread through
                        // handlerDoRates.
                        handlerDoRates.sendEmptyMessage(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        handlerDoRates.sendEmptyMessage(-1);
                    }
                }
            };
    
}
