/*
 * Binds a list of ProfileModel sections into a RecyclerView. Each row shows the model's name as a
 * label and hosts the model's own prebuilt view, and it takes its animation and visibility from
 * the model. A click on a label goes to the ClickItem set through setOnClickItem, which receives
 * the row position and the label's view id.
 */
package com.rensatra.android.sara.hr.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.employeedetail.ClickItem;
import com.rensatra.android.sara.hr.model.ProfileModel;

import java.util.List;

public class ProfileAdapter  extends RecyclerView.Adapter<ProfileAdapter.MyViewHolder>implements View.OnClickListener {

    List<ProfileModel>models;
Context context;
/**
 * setOnClickItem must be called before any label is clicked, because the click handler calls this
 * field directly.
 */
ClickItem clickListener;

    public ProfileAdapter(Context context,List<ProfileModel>models){
    this.models=models;
    this.context=context;

    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(final ProfileAdapter.MyViewHolder holder, final int position) {
        try {
            holder.label.setText(models.get(position).getName());
            holder.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, and the id is always that of
                    // txt_label, so listeners tell rows apart by position alone.
                    clickListener.onClick(position, holder.label.getId());
                }
            });


            try {
                // The model's view replaces the container's content unless it is already shown, so
                // a rebind does not add it a second time.
                View sectionView = models.get(position).getView();
                if (holder.parent.getChildCount() != 1 || holder.parent.getChildAt(0) != sectionView) {
                    holder.parent.removeAllViews();
                    // A View can have only one parent, so it is detached from its old row first;
                    // otherwise addView throws IllegalStateException.
                    if (sectionView.getParent() != null) {
                        ((ViewGroup) sectionView.getParent()).removeView(sectionView);
                    }
                    holder.parent.addView(sectionView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.parentMain.setAnimation(models.get(position).getAnimation());
            holder.parentMain.animate();
            holder.parentMain.setVisibility(models.get(position).getVisiblity());

            // A visibility of 0 is View.VISIBLE, so the white circle hides while the section is
            // visible and shows when it is INVISIBLE or GONE.
            if (models.get(position).getVisiblity() == 0) {
                holder.circleWhite.setVisibility(View.GONE);
            } else {
                holder.circleWhite.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }




    @Override
    public ProfileAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem= LayoutInflater.from(context).
                inflate(R.layout.profile_list,parent, false);
        ProfileAdapter.MyViewHolder viewHolder=new ProfileAdapter.MyViewHolder(listItem);
        return viewHolder;

    }


    /**
     * Rows bound earlier read this field at click time, so they use the listener set most
     * recently.
     */
    public void setOnClickItem(ClickItem listener) {
        clickListener = listener;

    }


    /**
     * Caches the label, the section container (parent), the outer container whose animation and
     * visibility change (parentMain) and the white circle from profile_list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        LinearLayout parent, parentMain;
        RelativeLayout circleWhite;

        public MyViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.txt_label);
            parent = itemView.findViewById(R.id.parent);
            parentMain = itemView.findViewById(R.id.parent_main);
            circleWhite = itemView.findViewById(R.id.circle_white);

        }
    }


    @Override
    public void onClick(View v) {

    }
}
