/*
 * Shows an employee's detail menu of nine tappable rows and opens the matching section screen when
 * one is tapped. onViewCreated stores the arguments, runs initView, and then reads the user,
 * company and position ids that onClick forwards. initView wires the rows, loads the avatar with
 * Glide and sets the activity title. Each tap swaps HrfragmentChangLayout to a new section
 * fragment and adds the change to the back stack, so Back returns to this menu.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.AllDivisionFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.AddressFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.AllocationFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.BankDetailFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.DocumentFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.EducationFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.ExperienceFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.FamilyFragment;
import com.rensatra.android.sara.hr.fragment.employeedetail.profile.PersonalFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public class EmployeeDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * All three default to 0 when their argument key is absent; they are only read in onClick, to
     * build each section's arguments.
     */
    int userId, companyPositionId, companyId;
    TextView personalText;
    CircleImageView avatarImage;
    /**
     * The same Bundle as getArguments(); initView reads avtarVersion from it.
     */
    Bundle args;

    TextViewRegularSophiaFont displayNameText, departmentText, cscNameText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_employees_detail, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Must be set before initView, because initView calls args.getLong and would fail on a
        // null field.
        args = this.getArguments();
        initView(v);

        // Read after initView; this is harmless because only onClick uses these ids, and a click
        // is handled only after this method has returned.
        Bundle data = getArguments();
        userId = data.getInt("user_id", 0);
        companyPositionId = data.getInt("companyPositionId", 0);
        companyId = data.getInt("company_id", 0);

    }

    private void initView(View v) {

        // A missing preference gives an empty title. The title is replaced by
        // AllDivisionFragment.selectedCompanyName at the end of this method.
        String titleEmp = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("titleEmp", "");
        getActivity().setTitle(titleEmp);

        // One slot for each tappable section row.
        LinearLayout[] layouts = new LinearLayout[9];

        // Layout1..Layout9 are looked up by resource name
        for (int i = 0; i < layouts.length; i++) {
            String pos = "Layout" + (i + 1);
            // Index i maps to the id named "Layout" + (i + 1), e.g. i = 0 gives Layout1, so the
            // layout must define Layout1 to Layout9. Each row gets this fragment as its listener,
            // and onClick then switches on the row's id.
            layouts[i] = v.findViewById(getResources().getIdentifier(pos, "id", getActivity().getPackageName()));
            layouts[i].setOnClickListener(this);
        }
        personalText = v.findViewById(R.id.txt_personal);
        avatarImage = v.findViewById(R.id.avtar);
        displayNameText = v.findViewById(R.id.display_name);
        departmentText = v.findViewById(R.id.department);
        cscNameText = v.findViewById(R.id.cscName);

       // getLong gives 0 when the key is absent. Used as the Glide signature, a new version makes
       // Glide treat the image as a new cache entry and reload it even if the URL is unchanged.
       // The placeholder shows while loading.
       long avtarVersion = args.getLong("avtarVersion");
        Glide.with(getActivity())
                .load(getArguments().getString("avatar"))
                .apply(new RequestOptions().
                        signature(new ObjectKey(avtarVersion))
                        .placeholder(R.drawable.profile_dummy))
                .into(avatarImage);

        // Replaces the titleEmp title set at the start of this method.
        getActivity().setTitle(AllDivisionFragment.selectedCompanyName);
    }



    @Override
    public void onClick(View v) {

        FragmentTransaction transaction;

        // Each case builds the chosen fragment's arguments, replaces the container's content and
        // pushes the change with a null back-stack name.
        switch (v.getId()) {
            case R.id.Layout1:
                // Most sections get user_id plus hr = true.
                PersonalFragment personalFragment = new PersonalFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("user_id", userId);
                bundle.putBoolean("hr", true);
                personalFragment.setArguments(bundle);
                transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.HrfragmentChangLayout, personalFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout2:
                AddressFragment addressFragment = new AddressFragment();
                Bundle bundlea = new Bundle();
                bundlea.putInt("user_id", userId);
                bundlea.putBoolean("hr", true);
                addressFragment.setArguments(bundlea);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, addressFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout3:
                EducationFragment educationFragment = new EducationFragment();
                Bundle bundleb = new Bundle();
                bundleb.putInt("user_id", userId);
                bundleb.putBoolean("hr", true);
                educationFragment.setArguments(bundleb);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, educationFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout4:
                FamilyFragment familyFragment = new FamilyFragment();
                Bundle bundlex = new Bundle();
                bundlex.putInt("user_id", userId);
                bundlex.putBoolean("hr", true);
                familyFragment.setArguments(bundlex);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, familyFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout5:
                // This section is started with no arguments at all.
                ExperienceFragment experienceFragment = new ExperienceFragment();
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, experienceFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout6:
                DocumentFragment documentFragment = new DocumentFragment();
                Bundle bundlez = new Bundle();
                bundlez.putInt("user_id", userId);
                bundlez.putBoolean("hr", true);
                documentFragment.setArguments(bundlez);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, documentFragment);
                transaction.addToBackStack(null).commit();
                break;
            // This section is keyed by company and user.
            case R.id.Layout7:
                AllocationFragment allocationFragment = new AllocationFragment();
                Bundle bundleql = new Bundle();
                bundleql.putInt("company_id", companyId);
                bundleql.putInt("user_id", userId);
                bundleql.putBoolean("hr", true);
                allocationFragment.setArguments(bundleql);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout,allocationFragment);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout8:
                // Logs the position id before it is passed on.
                Log.e("s33", "onClick: "+ companyPositionId);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("company_id",companyId);
                bundle2.putBoolean("hr",true);
                // Passed under the lowercase key companyposition_id, which EmployeeSalary reads.
                // This fragment reads its own value from companyPositionId.
                bundle2.putInt("companyposition_id", companyPositionId);
                EmployeeSalary employeeSalary = new EmployeeSalary();
                employeeSalary.setArguments(bundle2);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout,employeeSalary);
                transaction.addToBackStack(null).commit();
                break;
            case R.id.Layout9:
                BankDetailFragment bankDetailFragment = new BankDetailFragment();
                Bundle bundle1 = new Bundle();
                // Here the position id keeps the camel-case key companyPositionId.
                bundle1.putInt("companyPositionId",companyPositionId);
                bundle1.putBoolean("hr",true);
                bankDetailFragment.setArguments(bundle1);
                transaction = getFragmentManager().beginTransaction().replace(R.id.HrfragmentChangLayout, bankDetailFragment);
                transaction.addToBackStack(null).commit();
                // Layout9 has no break, so it falls through into default, which only breaks. Ids
                // not listed here do nothing.
                default:
                break;
        }

    }


}
