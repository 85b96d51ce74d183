/*
 * Narrows a contact list to the contacts whose names contain the query, ignoring case, and hands
 * the result to a ContactListAdapter for display. The adapter passes its full list in as
 * sourceList, and performFiltering builds the matching list from it. publishResults then swaps
 * that list into the adapter's contactList and asks the adapter to redraw.
 */
package com.rensatra.android.sara.ContactManager.CmAdapter;

import android.util.Log;
import android.widget.Filter;

import com.rensatra.android.sara.ContactManager.CmModal.CmModal;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter extends Filter {

    /**
     * The adapter whose displayed list publishResults replaces.
     */
    ContactListAdapter adapter;
    /**
     * The full list that every query is matched against, so each new query starts from all
     * contacts rather than from the previous result.
     */
    List<CmModal> sourceList;
    /**
     * A new list is built for each non-empty query.
     */
    List<CmModal> filteredList;

    public ContactFilter(ContactListAdapter adapter, List<CmModal> sourceList){
        super();
        this.adapter=adapter;
        this.sourceList=sourceList;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {



        Log.e("tag","performFiltering: "+charSequence.length());
        FilterResults results = new FilterResults();
        if (charSequence.length() > 0) {
            Log.e("tag","performFiltering: "+charSequence.toString());
            // Both the query and each name are lowercased, so "ann" matches "Joanne".
            String filteredText = charSequence.toString().toLowerCase();

            Log.e("tag","performFiltering: "+sourceList.size());

            // Initialize new list
            filteredList = new ArrayList<>();

            // Iterate
            for (int i = 0; i < sourceList.size(); i++) {
                // If value of list is same as text field text
                // Or contains text field text
                String name = sourceList.get(i).getName();
                // A contact with no name never matches a non-empty query.
                if (name != null && name.toLowerCase().contains(filteredText)) {
                    // Add to filtered list
                    filteredList.add(sourceList.get(i));
                }
            }
            // Set to filtered
            results.count = filteredList.size();
            results.values = filteredList;
        }
        // Empty query
        else if (charSequence.length() == 0){
            // Set to original list
            results.count = sourceList.size();
            // An empty query returns the source list itself, which brings back the full list.
            results.values = sourceList;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence,
                                  FilterResults filterResults) {


        // The displayed list becomes whichever list performFiltering returned.
        adapter.contactList = (List<CmModal>) filterResults.values;

        // Tell the list adapter that the dataset changed
        adapter.notifyDataSetChanged();
    }







}
