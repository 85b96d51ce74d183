/*
 * Renders one list of leave records in a RecyclerView using one of three row layouts, fixed by the
 * layout resource passed at construction. onCreateViewHolder maps that resource to its holder
 * type, and onBindViewHolder branches on the holder type to fill the row from the leave at that
 * position. The three constructors differ only in which host object they store. Head rows hand
 * context to Glide and approval rows hand allotedAprovalSection to Glide, so the constructor used
 * must match the layout. A failure while binding is caught per row and printed, and the row keeps
 * whatever fields were set before the failure.
 */
package com.rensatra.android.sara.leaveapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.leaveapplication.model.leave;
import com.rensatra.android.sara.leaveapprovelsection.activity.AllotedAprovalSection;
import com.rensatra.android.sara.leaveapprovelsection.fragment.LeaveApprovelDetailFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class LeaveHeadsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<leave> leaves;
    private Context context;
    private LeaveApprovelDetailFragment aprovalSection;
    private AllotedAprovalSection allotedAprovalSection;
    private int layoutresource;

    /**
     * Only aprovalSection, leaves and layoutresource are set; context and allotedAprovalSection
     * stay null.
     */
    public LeaveHeadsAdapter(LeaveApprovelDetailFragment aprovalSection, List<leave> leaves, int layoutresource) {
        this.aprovalSection = aprovalSection;
        this.leaves = leaves;
        this.layoutresource = layoutresource;
    }

    /**
     * The context stored here is what head-list rows pass to Glide for avatar loading.
     */
    public LeaveHeadsAdapter(Context context, List<leave> leaves, int layoutresource) {
        this.context = context;
        this.leaves = leaves;
        this.layoutresource = layoutresource;
    }

    /**
     * The trailing String argument is never read; it only separates this overload from the others.
     */
    public LeaveHeadsAdapter(AllotedAprovalSection allotedAprovalSection, List<leave> leaves, int layoutresource, String allotedAprovalSection_layoutresource) {
        this.allotedAprovalSection = allotedAprovalSection;
        this.leaves = leaves;
        this.layoutresource = layoutresource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout given by the layout resource
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(layoutresource, parent, false);

        // Every row uses the same layout, so viewType is ignored. A resource outside these three
        // makes this method return null.
        if (layoutresource == R.layout.leave_head_list) {
            return new MyViewHolder(view);
        } else if (layoutresource == R.layout.leave_approvel_list) {
            return new LeaveApprovelHolder(view);
        } else if (layoutresource == R.layout.leave_request_list) {
            return new LeaveRequestHolder(view);
        }

        return null;
    }

    /**
     * This is overwritten on every approval-row bind, so it holds the id of the most recently
     * bound row, not of a row the user picked.
     */
    int leaveId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            try {
                MyViewHolder view = (MyViewHolder) holder;
                view.name.setText(leaves.get(position).getName());
                view.mail.setText(leaves.get(position).getEmail());
                view.mobile.setText(leaves.get(position).getMobile());
                // The ObjectKey signature adds the avatar version to Glide's cache key, so a new
                // version reloads an unchanged URL. profile_dummy shows until the load finishes.
                Glide.with(context)
                        .load(leaves.get(position).getAvatar())
                        .apply(new RequestOptions().signature(new ObjectKey(leaves.get(position).getAvatarVersion())).placeholder(com.rensatra.android.sara.R.drawable.profile_dummy))
                        .into(view.avatarImage);
            } catch (Exception e) {
                // This catches failures such as a stale position or a missing view. The exception
                // is only logged, so the row can stay partly filled.
                e.printStackTrace();
            }
        } else if (holder instanceof LeaveApprovelHolder) {

            try {
                LeaveApprovelHolder view = (LeaveApprovelHolder) holder;
                view.name.setText(leaves.get(position).getName());
                view.leaveDay.setText(leaves.get(position).getLeaveday());
                view.from.setText(leaves.get(position).getFrome());
                view.to.setText(leaves.get(position).getTo());
                view.costCenter.setText(leaves.get(position).getCostcenter());
                view.leaveType.setText(leaves.get(position).getTypeOfLeave());
                leaveId = leaves.get(position).getLeaveId();
                view.status.setText(leaves.get(position).get_txt_status_approve());
                // getColor supplies a color value for the status text, not a resource id.
                view.status.setTextColor(leaves.get(position).getColor());
                // There is no signature here, so Glide caches approval avatars by URL alone and an
                // updated image at the same URL may not refresh.
                Glide.with(allotedAprovalSection)
                        .load(leaves.get(position).getAvatar())
                        .apply(new RequestOptions().placeholder(com.rensatra.android.sara.R.drawable.profile_dummy))
                        .into(view.avatarImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (holder instanceof LeaveRequestHolder) {
            try {
                LeaveRequestHolder leave_view = (LeaveRequestHolder) holder;
                leave_view.leaveDay.setText(leaves.get(position).getLeaveday());
                leave_view.from.setText(leaves.get(position).getFrome());
                leave_view.to.setText(leaves.get(position).getTo());
                leave_view.leaveType.setText(leaves.get(position).getTypeOfLeave());
                leave_view.status.setText(leaves.get(position).get_txt_status_approve());
                leave_view.status.setTextColor(leaves.get(position).getColor());
                // getDrawable supplies a drawable resource id used as the status badge background.
                leave_view.status.setBackgroundResource(leaves.get(position).getDrawable());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is held as given, so it must be non-null, and its size sets the row count.
        return leaves.size();
    }

    /**
     * Holds views from leave_head_list: name, email, mobile and a circular avatar.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextViewRegularSophiaFont name, mail, mobile;
        CircleImageView avatarImage;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(com.rensatra.android.sara.R.id.txt_headname);
            mail = itemView.findViewById(com.rensatra.android.sara.R.id.txt_mail);
            mobile = itemView.findViewById(com.rensatra.android.sara.R.id.txt_mobile);
            avatarImage = itemView.findViewById(com.rensatra.android.sara.R.id.circle_avtar);
        }
    }

    /**
     * Holds views from leave_approvel_list. From and to use the txth_ ids here, unlike the request
     * row.
     */
    private class LeaveApprovelHolder extends RecyclerView.ViewHolder {
        TextViewRegularSophiaFont name, leaveDay, from, to, leaveType, costCenter, status;
        CircleImageView avatarImage;
        ImageButton menuButton;

        public LeaveApprovelHolder(ViewGroup itemView) {
            super(itemView);
            /* these are variable for leave approvel list item*/
            name = itemView.findViewById(com.rensatra.android.sara.R.id.txth_name);
            leaveDay = itemView.findViewById(com.rensatra.android.sara.R.id.txth_leavsday);
            from = itemView.findViewById(com.rensatra.android.sara.R.id.txth_from);
            to = itemView.findViewById(com.rensatra.android.sara.R.id.txth_to);
            leaveType = itemView.findViewById(com.rensatra.android.sara.R.id.txt_leaveType);
            costCenter = itemView.findViewById(com.rensatra.android.sara.R.id.txt_costcenter);
            menuButton = itemView.findViewById(com.rensatra.android.sara.R.id.imgBtn_menu);
            avatarImage = itemView.findViewById(com.rensatra.android.sara.R.id.circle_avtar);
            status = itemView.findViewById(R.id.txt_status);
        }

    }

    /**
     * Holds views from leave_request_list, which has no name or avatar and uses txt_from and
     * txt_to for the dates.
     */
    private class LeaveRequestHolder extends RecyclerView.ViewHolder {
        TextViewRegularSophiaFont leaveDay, from, to, status, leaveType;

        public LeaveRequestHolder(View view) {
            super(view);
            leaveDay = view.findViewById(R.id.txth_leavsday);
            from = view.findViewById(R.id.txt_from);
            to = view.findViewById(R.id.txt_to);
            status = view.findViewById(R.id.txt_status);
            leaveType = view.findViewById(R.id.txt_leaveType);

        }
    }
}
