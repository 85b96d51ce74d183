/*
 * Filters the inbox adapter's emails by sender. performFiltering builds the matching sublist, and
 * publishResults puts it into the adapter and refreshes it. The list given to the constructor is
 * only read, so each new query filters again from every mail.
 */
package com.rensatra.android.sara.Email.Filter;

import android.util.Log;
import android.widget.Filter;

import com.rensatra.android.sara.Email.adapter.InboxAdapter;
import com.rensatra.android.sara.Email.modellist.EmailList;

import java.util.ArrayList;
import java.util.List;

public class FilterInboxlist extends Filter {

    InboxAdapter adapter;
    List<EmailList> emailList;
    List<EmailList> filteredList;

    public FilterInboxlist(InboxAdapter adapter, List<EmailList> emailList) {
        this.adapter = adapter;
        this.emailList = emailList;

    }

    // performFiltering  computation
    @Override
    protected FilterResults performFiltering(CharSequence constraint) {


        FilterResults results = new FilterResults();
        Log.e(" constraint.length", (constraint == null ? 0 : constraint.length()) + "");
        // check constraint validation
        if (constraint != null && constraint.length() > 0) {

            Log.e("constraint", constraint.toString());

            // The query and each sender are lowercased, so matching ignores case: "ali" matches a
            // sender "Alice". A mail whose getFrom() returns null would throw here.
            constraint = constraint.toString().toLowerCase();
            Log.e("filter size", emailList.size() + "");
            filteredList = new ArrayList<>();
            for (int i = 0; i < emailList.size(); i++) {
                if ((emailList.get(i).getFrom().toLowerCase()).contains(constraint)) {

                    filteredList.add(emailList.get(i));

                }
            }
            results.count = filteredList.size();
            results.values = filteredList;
        } else {
            results.count = emailList.size();
            results.values = emailList;
        }

        return results;
    }


    // publishResults Ui work
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        // The cast holds because performFiltering always stores a List<EmailList> in values.
        adapter.emailLists = (List<EmailList>) results.values;
        adapter.notifyDataSetChanged();
    }
}
