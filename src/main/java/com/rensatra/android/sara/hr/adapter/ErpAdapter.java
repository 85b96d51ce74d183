/*
 * Fills one list row per CmModal session record with the user's name, the device name, an icon
 * chosen by device type, a red or green status strip and the login time as a local clock time.
 * getCount and getView both read the stored items list, so the row count and the row contents come
 * from the same list.
 */
package com.rensatra.android.sara.hr.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ErpAdapter extends ArrayAdapter<CmModal> {
    Context context;
    List<CmModal> items;
    int resourceId;

    public ErpAdapter(@NonNull Context context, int resource, List<CmModal> object) {
        super(context, resource, object);
        resourceId = resource;
        this.context = context;
        this.items=object;

    }
    @Override
    public int getCount() {
        return items.size();
    }
    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater inflater;
        // The context must be an Activity, because it is cast to one to reach the inflater; any
        // other Context throws ClassCastException here.
        inflater = ((Activity) context).getLayoutInflater();
        convertView = inflater.inflate(R.layout.erplist_row, parent, false);

        View viewin =convertView.findViewById(R.id.viewin);
        TextView name =(TextView)convertView.findViewById(R.id.name);
        TextView time =(TextView)convertView.findViewById(R.id.time);
        TextView deviceName=(TextView)convertView.findViewById(R.id.device_info);
        ImageView deviceIcon=(ImageView)convertView.findViewById(R.id.device_icon);
        name.setText(items.get(position).getName());
        deviceName.setText(items.get(position).getDevicename());
        // Device type 1 shows the world icon, 2 the Android logo, and every other value, 0
        // included, the Apple icon.
        if(items.get(position).getDeviceType()==1){
            deviceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_world));
        }   else if(items.get(position).getDeviceType()==2){
            deviceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_android_logo)); }
        else   {
            deviceIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_apple)); }

        // An is_active of 0 paints the strip red; any other value, such as 1 or -1, paints it
        // green.
        viewin.setBackgroundColor(items.get(position).getIs_active()==0?Color.RED:Color.GREEN);
        // The login string must end in a literal Z and is read as UTC; a clock part of
        // 14:05:00.000 shows as 07:35 PM on a device set to UTC+5:30.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));

        try {
            Date date=f.parse(items.get(position).getLoginTime());
            SimpleDateFormat f1 = new SimpleDateFormat("hh:mm a");
            f1.setTimeZone(TimeZone.getDefault());
            String pasttime=f1.format(date);

            time.setText(pasttime);
            Log.e("tag", "getView: "+pasttime );
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return convertView;
    }
}
