/*
 * Builds one row per CmModal entry with a round avatar, the name, the department and designation,
 * and the last update time in the device's zone. The row layout comes from the resourceId given to
 * the constructor, so that layout must contain the list, profileimage, name, designation and
 * dattime views.
 */
package com.rensatra.android.sara.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NavigationAdapter extends ArrayAdapter<CmModal> {
    Context context;
    int resourceId;
    List<CmModal> items;
    public NavigationAdapter(Context context,int resourceId,List<CmModal> items){
        super(context,resourceId,items);
        this.context=context;
        this.resourceId=resourceId;
        this.items=items;
    }
    @Override
    public int getCount() {
        return items.size();
    }
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater;
        inflater = ((Activity) context).getLayoutInflater();
        // Needs the context to be an Activity, since it is cast to one to get the inflater.
        convertView = inflater.inflate(resourceId, parent, false);

        LinearLayout list = (LinearLayout) convertView.findViewById(R.id.list);
        CircleImageView circleImageView=convertView.findViewById(R.id.profileimage);
        TextView name=convertView.findViewById(R.id.name);
        TextView designation=convertView.findViewById(R.id.designation);
        TextView date_time=convertView.findViewById(R.id.dattime);

        // Department name and designation are joined by one space, for example "Sales Manager".
        designation.setText(items.get(position).getDepartment_name()+" "+items.get(position).getDesignation());
        name.setText(items.get(position).getName());
        // Glide shows dummy_profile until the avatar has loaded.
        Glide.with(context).load(items.get(position).getAvatar()).apply(new RequestOptions().placeholder(R.drawable.dummy_profile)).into(circleImageView);
        // The unquoted Z reads a numeric offset such as +0000 from the string, and that offset,
        // not the UTC setting, fixes the instant.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        f.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        try {
            Date date=f.parse(items.get(position).getUpdateTime());
            // Shows the date and a 12-hour time in the device zone; a time part of 09:30:00+0000
            // appears as 09:30:00 AM on a device set to UTC.
            SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            f1.setTimeZone(TimeZone.getDefault());
            String pasttime=f1.format(date);

            date_time.setText(pasttime);
            Log.e("tag", "getView: date time"+pasttime );



        } catch (ParseException e) {
            e.printStackTrace();
        }

    return convertView;
}
}
