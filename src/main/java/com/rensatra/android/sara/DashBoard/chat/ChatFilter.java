/*
 * Filters chats with a case-insensitive substring match on their titles and publishes the result
 * by replacing the static list that ChatAdapter shows. As an android.widget.Filter, its
 * performFiltering runs on a worker thread and its publishResults on the main thread.
 */
package com.rensatra.android.sara.DashBoard.chat;

import android.util.Log;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import static android.content.ContentValues.TAG;

public class ChatFilter extends Filter
{
    ChatAdapter chatAdapter;
    List<Chat> originalChats;
    List<Chat> filteredChats;

    public ChatFilter(ChatAdapter chatAdapter, List<Chat> originalChats) {
        this.chatAdapter = chatAdapter;
        this.originalChats = originalChats;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint)
    {
        Log.e(TAG, "performFiltering: "+constraint.length() );
        FilterResults filterResults=new FilterResults();
        // A non-empty query builds a new list; for example, "Ab" becomes "ab" and keeps a chat
        // titled "Lab Team" but drops one titled "Sales".
        if(constraint.length()>0){

            Log.e(TAG, "performFiltering: "+constraint.toString() );
            constraint=constraint.toString().toLowerCase();
            Log.e(TAG, "performFiltering: "+originalChats.size() );
            filteredChats=new ArrayList<>();
            for(int i=0;i<originalChats.size();i++){
                if(originalChats.get(i).getTitle().toLowerCase().contains(constraint)){
                    filteredChats.add(originalChats.get(i));
                }
            }
            filterResults.count=filteredChats.size();
            filterResults.values=filteredChats;
        }
        else if(constraint.length()==0){
            // An empty query returns originalChats itself, not a copy, so the full list is shown
            // again.
            filterResults.count=originalChats.size();
            filterResults.values=originalChats;
        }

        return filterResults;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results)
    {
        // activeChatList is static, so this replaces the shown list for every ChatAdapter, not
        // only for the one passed to the constructor.
        ChatAdapter.activeChatList= (List<Chat>) results.values;
        chatAdapter.notifyDataSetChanged();
    }
}
