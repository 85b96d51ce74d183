/*
 * Fills a list with one row per MessageDetailsModal. Each row shows the avatar, name, delivered
 * time and seen time of the model at that position.
 */
package com.rensatra.android.sara.ChatRoom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.ChatRoom.model.MessageDetailsModal;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MessageDetailAdapter extends BaseAdapter {
    private ArrayList<MessageDetailsModal> messageDetailsModals;
    private Context context;

    /**
     * Keeps the given list itself, not a copy, so changes to it show once the list view refreshes.
     */
    MessageDetailAdapter(Context context,ArrayList<MessageDetailsModal> messageDetailsModals){
        this.messageDetailsModals=messageDetailsModals;
        this.context=context;
    }
    @Override
    public int getCount() {
        return messageDetailsModals.size();
    }

    @Override
    public Object getItem(int i) {
        return messageDetailsModals.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MessageDetailAdapter.DetailHolder detailHolder=new MessageDetailAdapter.DetailHolder();
        LayoutInflater layoutInflater=LayoutInflater.from(context);
        // A new row is inflated on every call and replaces the recycled view argument, so the
        // holder only groups lookups within this call.
        view=layoutInflater.inflate(R.layout.message_detail_row,null,false);
        detailHolder.avatar=view.findViewById(R.id.avtar);
        detailHolder.name=view.findViewById(R.id.name);
        detailHolder.deliver_date=view.findViewById(R.id.deliver_date);
        detailHolder.seen_date=view.findViewById(R.id.seen_date);
        MessageDetailsModal messageDetailsModal=messageDetailsModals.get(i);
        // The avatar version is part of Glide's cache key, so a changed version reloads the image
        // instead of reusing the cached one. profile_dummy shows until the image loads.
        Glide.with(context).load(messageDetailsModal.getAvatar()).apply(new RequestOptions().signature(new ObjectKey(messageDetailsModal.getAvtarVersion())).placeholder(R.drawable.profile_dummy)).into(detailHolder.avatar);
        detailHolder.name.setText(messageDetailsModal.getName());
        detailHolder.seen_date.setText(messageDetailsModal.getSeen_date());
        detailHolder.deliver_date.setText(messageDetailsModal.getDeliver_date());
        return view;
    }
    /**
     * A plain bundle of fields filled in getView; it is never attached to the row.
     */
    private class DetailHolder{
        private CircleImageView avatar;
        private TextViewRegularSophiaFont name,deliver_date,seen_date;
    }
}
