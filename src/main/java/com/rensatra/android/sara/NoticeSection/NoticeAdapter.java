/*
 * Binds a list of notice models into noticelist rows for a RecyclerView. Each row shows name,
 * heading, designation and HTML detail, plus a view counter. It also shows a short weekday and
 * date made from the start time, the avatar loaded with Glide, and a thumb icon chosen by the
 * model's visibility value. The adapter keeps a reference to the list passed in, and every bind
 * reads the item at the given position from it.
 */
package com.rensatra.android.sara.NoticeSection;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.Database.Database;
import com.rensatra.android.sara.MyApplication;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.MyViewHolder> {

    private Context context;
    List<NoticeModel> notices;
    Database database;

    /**
     * Looks up a row's child views once when the row is inflated, so each bind only sets their
     * contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView displayNameText, headingText, detailText, timeText, counterText, designationText;
        ProgressBar loader;
        CircleImageView profileImage;
        ImageView visibleEyeIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            displayNameText = itemView.findViewById(R.id.display_name);
            headingText = itemView.findViewById(R.id.heading);
            loader = itemView.findViewById(R.id.loader);
            designationText = itemView.findViewById(R.id.designation);
            detailText = itemView.findViewById(R.id.detail);
            counterText = itemView.findViewById(R.id.counter);
            profileImage = itemView.findViewById(R.id.circle_profile);
            visibleEyeIcon = itemView.findViewById(R.id.visibleeye);
            timeText = itemView.findViewById(R.id.time);

        }
    }

    public NoticeAdapter(Context context, List<NoticeModel> notices) {
        this.notices = notices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // The row count follows the current size of the held list.
        return notices.size();
    }

    @Override
    public NoticeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to the parent itself. The
        // parent is still passed so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.noticelist, parent, false);
        return new NoticeAdapter.MyViewHolder(v);


    }

    @Override
    public void onBindViewHolder(final NoticeAdapter.MyViewHolder holder, final int position) {
        database = MyApplication.getmDatabase();
        holder.displayNameText.setText(notices.get(position).getDisplay_name());
        holder.headingText.setText(notices.get(position).getHeading());
        holder.designationText.setText(notices.get(position).getDesignation());
        String details = notices.get(position).getDetails();
        String createdAt = notices.get(position).getStart_time();
        notices.get(position).getID();

        holder.detailText.setText(Html.fromHtml(details));
        holder.visibleEyeIcon.setVisibility(notices.get(position).getVisiblity());
        // A counter of 0 shows "Be first to view", and 3 shows "3 views".
        holder.counterText.setText(notices.get(position).getCounter() == 0 ? "Be first to view" : String.valueOf(notices.get(position).getCounter()) + " views");

        // Unlike the detail screen, this pattern requires the literal 'Z'. Strings without it fail
        // to parse, and the time text is cleared.
        SimpleDateFormat formatServerTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        Date date = null;
        try {
            date = formatServerTime.parse(createdAt);
            // A parsed time is shown as abbreviated weekday, month and two-digit day, such as
            // "Mon, Jan 05".
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd");
            String currentDateandTime = sdf.format(date);
            holder.timeText.setText(currentDateandTime);
            Log.e("tag", "onBindViewHolder:api date " + currentDateandTime);
        } catch (ParseException e) {
            // The time text is cleared on failure so a recycled row does not keep the previous
            // item's date.
            holder.timeText.setText("");
            e.printStackTrace();
        }

        // The avatar URL loads into the round image, with the default notice drawable shown until
        // it arrives or if it fails.
        Glide.with(context).load(notices.get(position).getProfileImage()).apply(new RequestOptions()
                .placeholder(R.drawable.default_notice))
                .into(holder.profileImage);


        // A visibility of exactly 0 shows the outline thumb, and any other value shows the filled
        // one. Both branches set an image, so a recycled row never keeps the previous icon.
        if (notices.get(position).getVisiblity() == 0) {
            holder.visibleEyeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_thumb_up));
        } else {

            holder.visibleEyeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_thum_up_filled));
        }


    }

}
