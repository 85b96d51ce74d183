/*
 * Lists departments, each row showing a name, a detail and a serial number, with two text links
 * that open screens for that department. Designations opens a DesignationFragment and Employees
 * opens an EmployeesFragment. Both receive the department id plus a path constant, and both
 * replace the HR content container through the DepartmentFragment's fragment manager and add to
 * the back stack.
 */
package com.rensatra.android.sara.hr.adapter;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.constant.Constant;
import com.rensatra.android.sara.hr.fragment.DepartmentFragment;
import com.rensatra.android.sara.hr.fragment.DesignationFragment;
import com.rensatra.android.sara.hr.fragment.EmployeesFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class DepartmentAdapter extends RecyclerView.Adapter<DepartmentAdapter.MyViewHolder> {
    List<CompanyList> companyLists;
    ViewGroup inflatedView;
    DepartmentFragment departmentFragment;

    /**
     * Holder for a departments_list row, in which Employees and Designations are the two tappable
     * links.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView txtDepartmentName, txtDepartmentDetail,serialno;
        private TextViewRegularSophiaFont Employees, Designations;


        public MyViewHolder(View view) {

            super(view);

            txtDepartmentName = (TextView) view.findViewById(R.id.txtDepartmentName);
            txtDepartmentDetail = (TextView) view.findViewById(R.id.txtDepartmentDetail);
            serialno = (TextView) view.findViewById(R.id.serialno);
            Employees = (TextViewRegularSophiaFont) view.findViewById(R.id.Employees);
            Designations = (TextViewRegularSophiaFont) view.findViewById(R.id.Designations);

        }
    }


    public DepartmentAdapter(DepartmentFragment departmentFragment, List<CompanyList> companyLists) {
        this.departmentFragment = departmentFragment;
        this.companyLists = companyLists;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.departments_list, parent, false);
        return new MyViewHolder(inflatedView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        CompanyList departments = companyLists.get(position);
        holder.txtDepartmentName.setText(departments.getDepartment_name());
        holder.txtDepartmentDetail.setText(departments.getDepartment_details());
        holder.serialno.setText(departments.getSerialno());

        // Listeners are set again on every bind, so a recycled view opens the screen for the row
        // it currently shows.
        holder.Designations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("Designation....", "onClick: Designation");

                Bundle bundle = new Bundle();

                // The id is looked up from the list at tap time, using the position captured at
                // bind time.
                bundle.putInt("id", companyLists.get(position).getId());
                // The designation screen receives Constant.DepDesignation under "path" and a fixed
                // subtitle under "subtitle".
                bundle.putString("path", Constant.DepDesignation);
                bundle.putString("subtitle", "Designation");

                Fragment fragment = new DesignationFragment();
                fragment.setArguments(bundle);

                // Replace plus addToBackStack means Back returns to the department list.
                departmentFragment.getFragmentManager()
                        .beginTransaction().replace(R.id.HrfragmentChangLayout, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        });


        holder.Employees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Log.e("Employeeeee..", "onClick: Employee");

                Bundle bundle = new Bundle();

                bundle.putInt("id", companyLists.get(position).getId());
                Log.e("positondepartment", "onClick: " + position);
                // The employees screen gets Constant.Departmentfragment as its path instead, and
                // no subtitle.
                bundle.putString("path", Constant.Departmentfragment);

                Fragment fragment = new EmployeesFragment();
                fragment.setArguments(bundle);

                departmentFragment.getFragmentManager()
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
