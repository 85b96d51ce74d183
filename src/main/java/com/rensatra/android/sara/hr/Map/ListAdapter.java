/*
 * ArrayAdapter that shows each HistoryModal as a row with its time reformatted to a 12-hour clock
 * and its address.
 */
package com.rensatra.android.sara.hr.Map;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatra.android.sara.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListAdapter extends ArrayAdapter<HistoryModal> {
    Context context;

    int resourceId;

    List<HistoryModal> items;

    public ListAdapter(Context context, int resourceId, List<HistoryModal> items ) {

        super(context, resourceId, items);

        this.context = context;

        this.resourceId = resourceId;

        this.items = items;

    }

    @Override
    public int getCount() {
        // Reads the same list the superclass was given, so the count follows any change made to
        // that list.
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        // Always inflates a fresh row; a recycled convertView is not reused.
        convertView = inflater.inflate(resourceId, parent, false);

        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.linear);

        TextView pingat = (TextView) convertView.findViewById(R.id.pingat);

        TextView address = (TextView) convertView.findViewById(R.id.address);

        try {
            // Expects "yyyy-MM-dd HH:mm:ss". A time part of 14:05:00 is output as "02:05 PM", with
            // the AM/PM text taken from the default locale. On a ParseException the time view
            // keeps its layout text.
            Date chatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(items.get(position).getTime());


            String time = new SimpleDateFormat("hh:mm a").format(chatDate);
            pingat.setText(time);
        } catch (ParseException e) {

        }
        address.setText(items.get(position).getAddress());

        return convertView;

    }
}
