/*
 * Shows one user to be rated, with name, profile image and a row of star images, and lets a tap
 * change the rating. The rate is kept on the WS_User object passed in and held in userRate; the
 * constructor fills a missing rate with 5 and draws the stars from it. Tapping the row opens a
 * dialog with a RatingBar whose OK button writes the chosen value back into userRate and redraws
 * the same stars with the same thresholds.
 */
package com.lanlero.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanlero.android.R;

import pelvodex.client.vo.WS_User;

public class RateUserView extends LinearLayout
{


    /**
     * Public; the dialog's OK button writes the new rate into this object, so the caller that
     * passed it in sees the change.
     */
    public WS_User userRate=null;

    /**
     * isPassenger is unboxed for the comparison below, so a null flag throws NullPointerException.
     */
    public RateUserView(Context context, final WS_User _userRate, Integer isPassenger) {
        super(context);

        userRate=_userRate;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.rate_user_item, null);

        TextView tvName = (TextView)v.findViewById(R.id.rate_user_tv_name);
        tvName.setText(userRate.getName());

        ImageView img = (ImageView)v.findViewById(R.id.rate_image_user);
        LinearLayout lytImage = (LinearLayout) v
                .findViewById(R.id.rate_lyt_image);
        // A flag of 1 gives the driver color and anything else the passenger color, the opposite
        // of the route row in PendingRatesDialog.
        if (isPassenger == 1)
            lytImage.setBackgroundColor(context.getResources().getColor(
                    R.color.driver));
        else
            lytImage.setBackgroundColor(context.getResources().getColor(
                    R.color.passanger));


        // Each view makes its own ImageLoader and loads the picture by user id through Util.
        imageLoader = new ImageLoader(context);
        Util.loadProfileImage(imageLoader, img, userRate.getUserId());

        ImageView img2 = (ImageView)v.findViewById(R.id.rate_use_image_v2);
        // A missing rate is stored back as 5, so the user object carries a rate of 5 even if the
        // dialog is never opened.
        if (userRate.getRate() == null)
            userRate.setRate(5);
        // Images v2 to v5 light when the rate exceeds 1, 2, 3 and 4 in turn; a rate of 3 lights v2
        // and v3 and leaves v4 and v5 off.
        if (userRate.getRate() > 1)
            img2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_on));
        else
            img2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_off));

        ImageView img3 = (ImageView)v.findViewById(R.id.rate_use_image_v3);
        if (userRate.getRate() > 2)
            img3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_on));
        else
            img3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_off));

        ImageView img4 = (ImageView)v.findViewById(R.id.rate_use_image_v4);
        if (userRate.getRate() > 3)
            img4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_on));
        else
            img4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_off));

        ImageView img5 = (ImageView)v.findViewById(R.id.rate_use_image_v5);
        if (userRate.getRate() > 4)
            img5.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_on));
        else
            img5.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.star_off));

        // The listener sits on the inflated child, this view's only child, and opens a fresh
        // dialog on each tap.
        v.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showRateDialog(getContext());
            }
        });

        this.addView(v);

    }

    private ImageLoader imageLoader;

    /**
     * Builds a new Dialog from the ratedialog layout on every call, titled with the rate dialog
     * title, a dash and the user's name.
     */
    public void showRateDialog(Context mContext)
    {
        final Dialog dialog = new Dialog(mContext);

        dialog.setTitle(getContext().getString(R.string.ratedialogTitle) + "-" + this.userRate.getName() );

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ratedialog, null);
        final RatingBar rb = (RatingBar)layout.findViewById(R.id.rate_bar);

        Button btnOk = (Button)layout.findViewById(R.id.rate_btn_ok);
        btnOk.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {

                // getRating returns a float, and the cast truncates it, so 3.5 becomes 3.
                RateUserView.this.userRate.setRate((int)rb.getRating());

                // findViewById searches this view's children, so it finds the star images inflated
                // in the constructor.
                ImageView img2 = (ImageView)findViewById(R.id.rate_use_image_v2);
                if ( RateUserView.this.userRate.getRate() > 1)
                    img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_on));
                else
                    img2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_off));

                ImageView img3 = (ImageView)findViewById(R.id.rate_use_image_v3);
                if ( RateUserView.this.userRate.getRate() > 2)
                    img3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_on));
                else
                    img3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_off));

                ImageView img4 = (ImageView)findViewById(R.id.rate_use_image_v4);
                if ( RateUserView.this.userRate.getRate() > 3)
                    img4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_on));
                else
                    img4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_off));

                ImageView img5 = (ImageView)findViewById(R.id.rate_use_image_v5);
                if ( RateUserView.this.userRate.getRate() > 4)
                    img5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_on));
                else
                    img5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_off));

                dialog.dismiss();
            }
        });

        Button btnCancel = (Button)layout.findViewById(R.id.rate_btn_cancel);
        btnCancel.setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel closes the dialog and leaves the rate unchanged.
                dialog.dismiss();
            }
        });

        dialog.setContentView(layout);

        dialog.show();

    }
}
