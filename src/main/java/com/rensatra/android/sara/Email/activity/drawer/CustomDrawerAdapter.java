/*
 * Renders navigation drawer rows, each showing a DrawerItem's name next to an icon. getView
 * inflates the row layout given to the constructor only when no recycled view is offered. It
 * caches the title and icon views in a holder stored as the view's tag, then fills them from the
 * item at the requested position. The icon is chosen by matching the item's name against fixed
 * folder names, so the names the caller supplies decide which picture appears.
 */
package com.rensatra.android.sara.Email.activity.drawer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;

import java.util.List;

public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    /**
     * Must be an Activity, because getView casts it to obtain the layout inflater; any other
     * Context throws ClassCastException on the first inflation.
     */
    Context context;
    /**
     * The same list handed to the superclass, so positions used here match the adapter's count.
     */
    List<DrawerItem> items;

    int layoutResId;

    public CustomDrawerAdapter(Context context, int layoutResourceId,
                               List<DrawerItem> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        this.layoutResId = layoutResourceId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        View view = convertView;
        DrawerItemHolder holder = null;

        // A null convertView means no row is available for reuse; inflate once and keep the child
        // lookups in the holder so later rebinds skip findViewById.
        if (view == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            holder = new DrawerItemHolder();

            view = inflater.inflate(layoutResId, parent, false);
            holder.title = (TextViewRegularSophiaFont) view.findViewById(R.id.drawer_itemName);
            holder.icon = (ImageView) view.findViewById(R.id.drawer_icon);


            view.setTag(holder);
        } else {
            holder = (DrawerItemHolder)view.getTag();

        }

        DrawerItem dItem = this.items.get(position);


        // Matching is exact and case-sensitive: "Inbox" gets the inbox icon, while "inbox" or any
        // unlisted name falls through to the generic label icon.
        if (dItem.getItemName().equals("Inbox")){
            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_inbox));


        }else if(dItem.getItemName().equals("Social")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_social));

        }else if(dItem.getItemName().equals("Sent Mail")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_send));

        }else if(dItem.getItemName().equals("Drafts")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_draft));

        }else if(dItem.getItemName().equals("Spam")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_spam));


        }else if(dItem.getItemName().equals("Trash")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_bin));


        }else if(dItem.getItemName().equals("Starred")){

            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_starred));


        }else{
            holder.icon.setImageDrawable(view.getResources().getDrawable(
                    R.drawable.ic_label));
        }
        holder.title.setText(dItem.getItemName());

        return view;
    }

    private static class DrawerItemHolder {
        TextViewRegularSophiaFont title;
        ImageView icon;
    }
}
