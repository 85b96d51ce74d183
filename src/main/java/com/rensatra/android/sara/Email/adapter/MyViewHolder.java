/*
 * Holds the views of one email list row, looked up by id once in the constructor so that binding
 * code can fill text, avatar and star without searching the layout again. The nested
 * LoadingViewHolder does the same lookups for a row layout that also has a progress bar, an avatar
 * icon and a foreground container. Every field is public and is assigned only in a constructor.
 * findViewById returns null for an id the inflated layout lacks, so a field can be null for such
 * layouts.
 */
package com.rensatra.android.sara.Email.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;

public class MyViewHolder extends RecyclerView.ViewHolder {
    public TextViewRegularSophiaFont title, subtitle, body, date, avatar;
    public CircleImageView avatar_image;
   public ImageView btnStar;
    public SimpleDateFormat format;
    /**
     * view is the inflated row, and each cast assumes that the id resolves to the listed widget
     * type, or the constructor throws ClassCastException.
     */
    public MyViewHolder(View view) {
        super(view);
        avatar = (TextViewRegularSophiaFont) view.findViewById(R.id.avtar_text);
        title = (TextViewRegularSophiaFont) view.findViewById(R.id.from);
        subtitle = (TextViewRegularSophiaFont) view.findViewById(R.id.subject);
        body = (TextViewRegularSophiaFont) view.findViewById(R.id.body);
        date = (TextViewRegularSophiaFont) view.findViewById(R.id.received_date);
        avatar_image =(CircleImageView) view.findViewById(R.id.avtar);
        btnStar =(ImageView) view.findViewById(R.id.btnStar);

    }

    /**
     * Row holder for a layout that adds a ProgressBar, a second CircleImageView and a
     * RelativeLayout to the fields of the outer holder.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public TextViewRegularSophiaFont title, subtitle, body, date,avatar;
        public CircleImageView avatar_image,avatar_icon;
        public SimpleDateFormat format;
        public ProgressBar progressBar;
        public RelativeLayout rowFG;
        public ImageView btnStar, imgattachment;

        public LoadingViewHolder(View view) {
            super(view);
            // itemView is the view passed to super, so this lookup searches the same row as the
            // view lookups that follow.
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
            avatar = (TextViewRegularSophiaFont) view.findViewById(R.id.avtar_text);
            title = (TextViewRegularSophiaFont) view.findViewById(R.id.from);
            subtitle = (TextViewRegularSophiaFont) view.findViewById(R.id.subject);
            body = (TextViewRegularSophiaFont) view.findViewById(R.id.body);
            date = (TextViewRegularSophiaFont) view.findViewById(R.id.received_date);
            avatar_image =(CircleImageView) view.findViewById(R.id.avtar);
            avatar_icon =(CircleImageView) view.findViewById(R.id.avatar_icon);
            btnStar = (ImageView) view.findViewById(R.id.btnStar);
            rowFG = (RelativeLayout) view.findViewById(R.id.viewParent);
        }
    }
}
