package com.rensatra.android.sara.ChatRoom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.Email.activity.Person;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that filters people by name. originalData keeps the full list and filteredData is
 * what the list shows.
 */
public class SearchableAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater mInflater;
    private List<Person> originalData = null;
    private List<Person> filteredData = null;
    private ItemFilter mFilter = new ItemFilter();
    Context context;

    public SearchableAdapter(Context context, List<Person> data) {
        // Both fields point to the caller's list, so changes to that list show up until a filter
        // result replaces filteredData.
        filteredData = originalData =data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return filteredData.size();
    }

    public Object getItem(int position) {
        return filteredData.get(position);
    }

    public long getItemId(int position) {
        // The id is the position in the current filtered list, so it changes whenever filtering
        // changes the list.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tag_list, null);

            // Creates a ViewHolder and store references to the two children views
            // we want to bind data to.
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.list_view);
            holder.avatarView = (CircleImageView)convertView.findViewById(R.id.avatar);

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
        }

        // Bind the data efficiently with the holder.
        holder.nameView.setText(filteredData.get(position).getName());
        // Keying the cache on avatar version makes a changed avatar load again instead of reusing
        // the old image.
        Glide.with(context).load(filteredData.get(position).getAvatar())
                .apply(new RequestOptions().signature(new ObjectKey(filteredData.get(position).getAvatarVersion()))
                        .placeholder(R.drawable.profile_dummy)).into(holder.avatarView);

        return convertView;
    }
    /**
     * Restores the full list without notifying; the caller must call notifyDataSetChanged.
     */
    public void resetfilter()
    {
        filteredData = originalData;
    }

    public Filter getFilter() {
        return mFilter;
    }

    static class ViewHolder {
        TextView nameView;
        CircleImageView avatarView;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {

            // Matching is a case-insensitive substring test, so an empty query matches everyone.
            String filterString = charSequence.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final List<Person> list = originalData;
            int count = list.size();
            final ArrayList<Person> nlist = new ArrayList<Person>(count);
            String filterName = "";

            // Keeps the original order of matching people.
            for (int i = 0; i < count; i++) {
                filterName = list.get(i).getName();
                if (filterName.toLowerCase().contains(filterString)) {
                    nlist.add(originalData.get(i));
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter delivers results on the UI thread, so the shown list can be swapped and
            // redrawn here.
            filteredData = (ArrayList<Person>) results.values;
            notifyDataSetChanged();
        }

    }
}
