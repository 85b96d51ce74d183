/*
 * Spinner adapter that shows each string in its list with the spinner_row layout. The closed
 * spinner and its dropdown share the same row view, because both getView and getDropDownView
 * delegate to getCustomView.
 */
package com.rensatra.android.sara.Email.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.rensatra.android.sara.R;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String>{
    private LayoutInflater inflater;
    private ArrayList<String> data;
    public Resources res;

    CustomSpinnerAdapter(Context context, ArrayList<String> _data) {
        super(context,R.layout.spinner_row,_data);
        // data is the same list handed to super, so positions match the ArrayAdapter's count.
        data = _data;
        inflater = ( LayoutInflater )context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }



    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused.
        View row = inflater.inflate(R.layout.spinner_row, parent, false);

        TextView label              = (TextView)row.findViewById(R.id.tvCategory);

        label.setText(data.get(position));

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);    }

    @Override
    public @NonNull        View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
}
