/*
 * Shows either cost center rows or salary template rows from one CompanyList list, depending on
 * the layout resource given to the constructor. onCreateViewHolder inflates that layout and picks
 * a matching holder, and onBindViewHolder checks the holder's type to decide which fields to fill.
 * Cost center rows carry a button that replaces the HR content container with a
 * MarkedAttendanceFragment for that row's id, going through the stored CostcenterFragment.
 */
package com.rensatra.android.sara.hr.adapter;

import androidx.fragment.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.CostcenterFragment;
import com.rensatra.android.sara.hr.fragment.MarkedAttendanceFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class CostCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<CompanyList> companyLists;
    Context context;
    ViewGroup inflatedView;
    int layoutResId, currentId;
    CostcenterFragment costcenterFragment;

    /**
     * Stores a context but no CostcenterFragment. The button handler takes its fragment manager
     * from costcenterFragment, which only the other constructor sets.
     */
    public CostCenterAdapter(Context context, List<CompanyList> employeeModelList, int layoutResId ) {
        this.context = context;
        this.companyLists = employeeModelList;
        this.layoutResId = layoutResId;
    }

    /**
     * Keeps the cost center fragment whose fragment manager the marked button uses.
     */
    public CostCenterAdapter(CostcenterFragment costcenterFragment, List<CompanyList> costcenter, int costcenter_list) {
        this.costcenterFragment = costcenterFragment;
        this.companyLists = costcenter;
        this.layoutResId = costcenter_list;
    }

    @Override
    public int getItemCount() {
        return companyLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The holder type is fixed in onCreateViewHolder from layoutResId and decides the branch
        // here, so one adapter never mixes both row kinds.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.nameText.setText(companyLists.get(position).getName());
            myViewHolder.typeText.setText(companyLists.get(position).getType());
            myViewHolder.countryText.setText(companyLists.get(position).getCountry_name());
            myViewHolder.stateText.setText(companyLists.get(position).getState_name());
            myViewHolder.cityText.setText(companyLists.get(position).getCity_name());
            myViewHolder.locationText.setText(companyLists.get(position).getLocation());
            currentId = companyLists.get(position).getId();


            myViewHolder.markedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The id is read from the list when the button is tapped and passed under the
                    // key "id" in the new fragment's arguments.
                    Bundle bundle=new Bundle();
                    bundle.putInt("id",companyLists.get(position).getId());

                    Fragment fragment = new MarkedAttendanceFragment();
                    fragment.setArguments(bundle);
                    // Replacing HrfragmentChangLayout and adding to the back stack lets Back
                    // return to the cost center list.
                    costcenterFragment.getFragmentManager()
                            .beginTransaction().replace(R.id.HrfragmentChangLayout, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            });


        } else if (holder instanceof SalaryViewHolder) {
            SalaryViewHolder salaryViewHolder = (SalaryViewHolder) holder;
            salaryViewHolder.templateNameText.setText(companyLists.get(position).getTemplate_name());
            salaryViewHolder.templateDetailText.setText(companyLists.get(position).getTemplate_detail());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The layout is the one fixed at construction and viewType is ignored, so every row in one
        // adapter uses the same layout.
        inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        // The layout id picks the holder: costcenter_list gets MyViewHolder, salary_template_list
        // gets SalaryViewHolder, and any other layout gets null.
        if (layoutResId == R.layout.costcenter_list) {

            return new MyViewHolder(inflatedView);

        } else if (layoutResId == R.layout.salary_template_list) {

            return new SalaryViewHolder(inflatedView);

        } else {
            return null;
        }

    }

    /**
     * Finds the six cost center text fields and the marked button in a costcenter_list row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, typeText, countryText, stateText, cityText, locationText;
        Button markedButton;

        public MyViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.textview_name);
            typeText = (TextView) view.findViewById(R.id.textview_type);
            countryText = (TextView) view.findViewById(R.id.textview_country_name);
            stateText = (TextView) view.findViewById(R.id.textview_state_name);
            cityText = (TextView) view.findViewById(R.id.textview_city_name);
            locationText = (TextView) view.findViewById(R.id.textview_location);
            markedButton = view.findViewById(R.id.btn_marked);

        }
    }

    private class SalaryViewHolder extends RecyclerView.ViewHolder {

        TextView templateNameText, templateDetailText;

        public SalaryViewHolder(ViewGroup itemView) {
            super(itemView);

            templateNameText = (TextView) itemView.findViewById(R.id.templatename);
            templateDetailText = (TextView) itemView.findViewById(R.id.templatedetail);
        }
    }
}
