/*
 * Lists designations with a name, details and a serial number, and forwards taps on a row's
 * designation layout to a ClickOnItem callback. The host sets the callback with setOnClickItem
 * before taps arrive. Each tap reports the bound position and the LYdesignation view id.
 */
package com.rensatra.android.sara.hr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.DesignationFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class DesignationAdapter extends RecyclerView.Adapter<DesignationAdapter.MyViewHolder> implements View.OnClickListener{
    List<CompanyList> companyLists;
    ViewGroup inflatedView;
    DesignationFragment designationFragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDesignationName, txtDesignationDetails,serialno;
        LinearLayout designationLayout;

        public MyViewHolder(View view) {
            super(view);
            txtDesignationName = (TextView) view.findViewById(R.id.txtDesignationName);
            txtDesignationDetails = (TextView) view.findViewById(R.id.txtDesignationDetails);
            serialno = (TextView) view.findViewById(R.id.serialno);
            designationLayout = (LinearLayout) view.findViewById(R.id.LYdesignation);
        }
    }

    public DesignationAdapter(DesignationFragment designationFragment, List<CompanyList> companyLists){
        this.designationFragment = designationFragment;
        this.companyLists = companyLists;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; the parent only
        // supplies layout params.
        inflatedView =  (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.designation_list, parent, false);
        return new MyViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CompanyList designationModel = companyLists.get(position);
        holder.txtDesignationName.setText(designationModel.getDesignation_name());
        holder.txtDesignationDetails.setText(designationModel.getDesignation_details());
        holder.serialno.setText(designationModel.getSerialno());

        // The callback field is read when the tap happens, so it may be set after binding as long
        // as it is set before the first tap.
        holder.designationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.designationLayout.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return companyLists.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives row taps and stays null until setOnClickItem is called.
     */
    ClickOnItem clickOnItem;
    public void setOnClickItem(ClickOnItem itemGetId) {
        this.clickOnItem = itemGetId;
    }
}
