/*
 * Narrows the employee adapter's rows to those whose display name contains the typed text,
 * ignoring case. The Filter base class runs performFiltering and passes its results to
 * publishResults. publishResults then swaps the adapter's companyLists and refreshes it. An empty
 * constraint gives back the full original list.
 */
package com.rensatra.android.sara.hr.filter;

import android.util.Log;
import android.widget.Filter;

import com.rensatra.android.sara.hr.adapter.EmployeeAdapter;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.ArrayList;
import java.util.List;

public class EmpFilter extends Filter {
    EmployeeAdapter adapter;
    List<CompanyList> filteredList;
    List<CompanyList> originalList;

    public EmpFilter(EmployeeAdapter adapter, List<CompanyList> originalList) {
        this.adapter = adapter;
        this.originalList = originalList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {

        Log.e(" constraint.length", constraint.length() + "");

        FilterResults results = new FilterResults();
        // The constraint and each name are lowercased, so "ann" matches "Joanne" and "ANNA".
        if (constraint.length() > 0) {
            Log.e("constraint", constraint.toString());

            String filterString = constraint.toString().toLowerCase();
            Log.e("filter size", originalList.size() + "");
            filteredList = new ArrayList<>();
            for (int i = 0; i < originalList.size(); i++) {
                final String text = originalList.get(i).getDisplay_name().toLowerCase();
                if (text.contains(filterString)) {
                    filteredList.add(originalList.get(i));
                }
            }

            results.count = filteredList.size();
            results.values = filteredList;

        } else if (constraint.length() == 0) {

            results.count = originalList.size();
            results.values = originalList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // The results replace the adapter's list field directly; notifyDataSetChanged is what
        // makes the RecyclerView redraw with them.
        adapter.companyLists = (List<CompanyList>) results.values;
        adapter.notifyDataSetChanged();
        Log.e("ContentValues", "publishResults: " + adapter.companyLists.size());
    }
}
