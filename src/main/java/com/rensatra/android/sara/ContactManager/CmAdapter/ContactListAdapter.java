/*
 * Binds contact records to the rows of a RecyclerView and lets a ContactFilter change which
 * records are shown. temp_contactList keeps the full list given at construction, and contactList
 * is the list rows are drawn from. Both start as the same list, and a filter result replaces only
 * contactList. Each row shows the name, role, description, an admin marker and an avatar loaded
 * through Glide.
 */
package com.rensatra.android.sara.ContactManager.CmAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ContactManager.CmModal.CmModal;
import com.rensatra.android.sara.R;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    private Context context;
    ContactFilter filter;

    /**
     * Row binding and the item count both read this list, so it must not be null.
     */
    public List<CmModal> contactList;


    /**
     * The full list, which getFilter always filters from.
     */
    public List<CmModal> temp_contactList;

    /**
     * Holds one row's views, looked up once when the row is inflated and reused on every bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subtitle, description, isadmin;
        ImageView avatar;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            description = (TextView) view.findViewById(R.id.desc);
            isadmin = (TextView) view.findViewById(R.id.isadmin);
            avatar = (ImageView) view.findViewById(R.id.avtar);


        }
    }

    public ContactListAdapter(Context context, List<CmModal> temp_contactList) {
        this.temp_contactList = temp_contactList;
        this.context = context;
        this.contactList = temp_contactList;
    }

    public Filter getFilter() {
        // A new filter is built on each call, always over the full list.
        filter = new ContactFilter(this, temp_contactList);
        return filter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is not attached to the parent here, because RecyclerView adds it itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_column, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CmModal c_modal = contactList.get(position);

        // A contact with no name hides the title instead of showing empty text.
        if (c_modal.getName() != null) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(c_modal.getName());
        }
        else{
            holder.title.setVisibility(View.GONE);
        }

        // For example, designation "Manager" and department "Sales" give "Manager in Sales".
        holder.subtitle.setText(c_modal.getDesignation() + " in " + c_modal.getDepartment_name());
        holder.description.setText(c_modal.getDesc() + ", " + c_modal.getCompany_name());

        // Only an isAdmin value of exactly 1 shows the admin marker.
        holder.isadmin.setVisibility(c_modal.getIsAdmin()==1?View.VISIBLE:View.GONE);

        // The avatar version becomes part of Glide's cache key, so raising it loads a fresh image
        // from the same avatar address instead of a cached one. The placeholder shows until
        // loading ends.
        RequestOptions options = new RequestOptions()
                .signature(new ObjectKey(c_modal.getAvtarVersion()))
                .placeholder(R.drawable.profile_dummy);

        Glide.with(context)
                .load(c_modal.getAvatar())
                .apply(options)
                .into(holder.avatar);

    }


    @Override
    public int getItemCount() {
        // Counts the displayed list, so the count follows the current filter result.
        return contactList.size();
    }
}
