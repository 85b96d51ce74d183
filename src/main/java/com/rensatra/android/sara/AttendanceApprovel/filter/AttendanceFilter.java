/*
 * Narrows the approval adapter to records whose display name contains the typed text, ignoring
 * case. performFiltering builds the result off the main thread, and publishResults, on the main
 * thread, installs it as the adapter's companyLists and rebinds everything.
 */
package com.rensatra.android.sara.AttendanceApprovel.filter;

import android.util.Log;
import android.widget.Filter;

import com.rensatra.android.sara.AttendanceApprovel.adapter.AttendanceApprovelAdapter;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.List;

public class AttendanceFilter extends Filter {

    AttendanceApprovelAdapter adapter;
    /**
     * Full record list; never changed here, so each query filters from all records.
     */
    List<CompanyList> sourceList;
    List<CompanyList> filteredList;

  public AttendanceFilter(AttendanceApprovelAdapter adapter, List<CompanyList> sourceList){
      this.adapter = adapter;
      this.sourceList = sourceList;
  }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Log.e(" constraint.length",""+constraint.length());
        FilterResults results = new FilterResults();
        if (constraint.length() > 0) {
            Log.e("constraint",constraint.toString());
            // Both sides are lowercased: typing "AN" keeps any record whose display name contains
            // "an", "An" or "AN".
            String charString = constraint.toString().toLowerCase();
            Log.e("filter size",sourceList.size()+"");
            filteredList = new ArrayList<CompanyList>();
            for (int i = 0; i < sourceList.size(); i++) {
                if (sourceList.get(i).getDisplay_name().toLowerCase().contains(charString)) {
                    filteredList.add(sourceList.get(i));
                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
        } else if (constraint.length() == 0) {
            results.count = sourceList.size();
            results.values = sourceList;
        }

        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.companyLists = (List<CompanyList>) results.values;
        adapter.notifyDataSetChanged();
    }
}
