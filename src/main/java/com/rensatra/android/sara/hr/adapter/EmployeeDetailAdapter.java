/*
 * Lists an employee's salary templates with a name, detail and status, and a tap on a row opens an
 * EmployeeSalaryFragment for that row. The row layout is passed in, and only salary_list gets a
 * holder. Navigation goes through the SalaryFragment's fragment manager, replacing the HR content
 * container and adding to the back stack.
 */
package com.rensatra.android.sara.hr.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.employeedetail.EmployeeSalaryFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.SalaryFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class EmployeeDetailAdapter extends RecyclerView.Adapter<EmployeeDetailAdapter.MyViewHolder> {

    List<CompanyList> companyLists;
    ViewGroup inflatedView;
    SalaryFragment salaryFragment;
    int layoutResId;

    /**
     * Holder for salary_list rows, with the template name, detail and status texts.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextViewRegularSophiaFont templateNameText, templateDetailText, statusText;

        public MyViewHolder(View view) {
            super(view);
            templateNameText = view.findViewById(R.id.txt_templatename);
            templateDetailText = view.findViewById(R.id.txt_templatedetail);
            statusText = view.findViewById(R.id.txt_Status);
        }
    }

    public EmployeeDetailAdapter(SalaryFragment salaryFragment, List<CompanyList> employeeModelList, int layoutResId ) {
        this.salaryFragment = salaryFragment;
        this.companyLists = employeeModelList;
        this.layoutResId = layoutResId;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the layout given at construction.
        inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);

        // Only salary_list has a matching holder; any other layout gets null.
        if(layoutResId == R.layout.salary_list){
            return new MyViewHolder(inflatedView); }

        else {
            return null; }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            holder.templateNameText.setText(companyLists.get(position).getTemplate_name());
            holder.templateDetailText.setText(companyLists.get(position).getTemplate_detail());
            holder.statusText.setText(companyLists.get(position).getStatus());


        // The whole row is the tap target, and its listener is set again on each bind so a
        // recycled view follows the row it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The id and the image URL are read at tap time and passed as "id" and "avatar".
                bundle.putInt("id", companyLists.get(position).getId());
                bundle.putString("avatar", companyLists.get(position).getImage());

                Fragment fragment = new EmployeeSalaryFragment();
                fragment.setArguments(bundle);
                salaryFragment.getFragmentManager()
                        .beginTransaction().replace(R.id.HrfragmentChangLayout, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return companyLists.size();
    }
}
