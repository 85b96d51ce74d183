/*
 * Shows employee rows with a name, department, designation, company, avatar and location icon. The
 * displayed list and the list given at construction start out as the same list. getFilter hands
 * the construction list and this adapter to an EmpFilter, so filtering draws on the original set
 * rather than on what is currently shown. Avatar images load through Glide tied to the employees
 * fragment.
 */
package com.rensatra.android.sara.hr.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.filter.EmpFilter;
import com.rensatra.android.sara.hr.fragment.EmployeesFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class EmployeeAdapter extends RecyclerView.Adapter<EmployeeAdapter.MyViewHolder> {

    public List<CompanyList> companyLists ;
    private EmployeesFragment employeesFragment;
    /**
     * Holds the list given at construction, kept as the source for filtering.
     */
    private List<CompanyList> temp_companyLists;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtdisplay_name, txtdepartment_name, txtdesignation_name, txt_companyname;
        private ImageView imageview, pingIcon;

        public MyViewHolder(View view) {
            super(view);

            txtdisplay_name = (TextView) view.findViewById(R.id.txtdisplay_name);
            txtdepartment_name = (TextView) view.findViewById(R.id.txtdepartment_name);
            txtdesignation_name = (TextView) view.findViewById(R.id.txtdesignation_name);
            txt_companyname = (TextView) view.findViewById(R.id.txt_companyname);
            imageview = (ImageView) view.findViewById(R.id.item_img_icon);
            pingIcon = (ImageView) view.findViewById(R.id.pingIcon);
        }
    }


    public EmployeeAdapter(EmployeesFragment employeesFragment, List<CompanyList> companyLists) {

        this.employeesFragment = employeesFragment;
        this.companyLists = companyLists;
        // Both fields point to the same list object here, not to a copy.
        this.temp_companyLists = companyLists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.employee_list, parent, false);
        return new MyViewHolder(inflatedView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        CompanyList employeeModel = companyLists.get(position);
        holder.txtdisplay_name.setText(employeeModel.getDisplay_name());
        holder.txtdepartment_name.setText(employeeModel.getDepartment_name());
        holder.txtdesignation_name.setText(employeeModel.getDesignation_name());
        holder.txt_companyname.setText(employeeModel.getCompany_name());

        // Glide.with(fragment) ties the load to the fragment's lifecycle. Using the avatar version
        // as the signature makes a new version reload even when the image URL is unchanged, and
        // profile_dummy shows until the image loads.
        Glide.with(employeesFragment)
                .load(employeeModel.getImage())
                .apply(new RequestOptions().signature(new ObjectKey(employeeModel.getAvtarVersion()))
                        .placeholder(R.drawable.profile_dummy))
                .into(holder.imageview);

        // The row shows the on or off location icon depending on whether StringUtil.checkString
        // accepts the employee's login id.
        if(StringUtil.checkString(employeeModel.getLogin_id())) {
            holder.pingIcon.setImageDrawable(employeesFragment.getActivity().getResources().getDrawable
                    (R.drawable._location));

        } else {
            holder.pingIcon.setImageDrawable(employeesFragment.getActivity().getResources().getDrawable
                    (R.drawable.ic_location_off));
        }
    }


    @Override
    public int getItemCount() {
        return companyLists.size();
    }

    @NonNull
    public Filter getFilter() {
        return new EmpFilter(this, temp_companyLists);
    }


}
