/*
 * Shows a personal-details screen whose only wired control is a country spinner with two fixed
 * entries. onCreateView inflates the layout. Once the view exists, inItView binds the array to the
 * spinner through a standard ArrayAdapter and adds a listener that answers each selection with a
 * short toast.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.rensatra.android.sara.R;

public class PersonalDetailsFragment extends Fragment {
    /**
     * The order matters because the listener's switch maps position 0 and 1 to these entries.
     * Adding or reordering countries means updating that switch as well.
     */
    String[] countries = {"India","Other"};
    Spinner countrySpinner;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_details,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inItView(view);
    }

    private void inItView(View view) {
        countrySpinner = (Spinner) view.findViewById(R.id.spinner);
        // simple_spinner_item draws the closed spinner and simple_spinner_dropdown_item draws the
        // open list.
        ArrayAdapter ad = new ArrayAdapter( getActivity(),android.R.layout.simple_spinner_item, countries );
        ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(ad);

         countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
             @Override
             public void onItemSelected(AdapterView<?> adapterView, View view, int pos,
                                        long id) {
                 String selected = adapterView.getItemAtPosition(pos).toString();

                 // The switch uses the position, not the selected text, and the toast for position
                 // 1 reads "other" in lower case. A Spinner normally reports its first selection
                 // once it is laid out, so the India toast can appear without a tap.
                 switch (pos) {
                     case 0:
                         Toast.makeText(adapterView.getContext(), "India", Toast.LENGTH_SHORT).show();
                         break;
                     case 1:
                         Toast.makeText(adapterView.getContext(), "other", Toast.LENGTH_SHORT).show();
                         break;
                 }
             }

             @Override

             public void onNothingSelected(AdapterView<?> arg0) {
             }
         });
    }
}
