/*
 * Binds a list of CompanyList rows into a RecyclerView, each row showing the company name and an
 * expandable section of HR links. A row's open or closed state lives in the model's row state,
 * flipped by expandView and read back in onBindViewHolder. Taps on the section's links go to one
 * ClickOnItem callback set through setOnClickItem, which receives the row position and the tapped
 * layout's id. A separate SparseBooleanArray tracks selected positions for toggleSelection,
 * getSelectedCount, getSelectedIds and removeSelection.
 */
package com.rensatra.android.sara.hr.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.fragment.AllDivisionFragment;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.util.List;

public class Adapter extends RecyclerView.Adapter<Adapter.MyViewHolder> implements View.OnClickListener {
    private List<CompanyList> companyLists;

    /**
     * Holds the row's name text, the expandable section and its link layouts, the animated outer
     * panel and the circle marker shown for open rows.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView txt;
        LinearLayout departmentSectionLayout, designationsLayout, departmentLayout,nameLayout,employeeLayout,costCenterLayout,salaryTemplatesLayout, salaryHeadLayout;
        FrameLayout parentPanelLayout;
        RelativeLayout  circleHrLayout;

        public MyViewHolder(View view) {
            super(view);

            txt = (TextView) view.findViewById(R.id.txt);
            departmentSectionLayout=(LinearLayout)view.findViewById(R.id.layoutDepartment);
            designationsLayout=(LinearLayout)view.findViewById(R.id.lydesignations);
            departmentLayout=(LinearLayout)view.findViewById(R.id.lydepartment);
            nameLayout=(LinearLayout)view.findViewById(R.id.layoutname);
            employeeLayout=(LinearLayout)view.findViewById(R.id.lyEmployee);
            costCenterLayout=(LinearLayout)view.findViewById(R.id.lyCostcenter);
            salaryTemplatesLayout=(LinearLayout)view.findViewById(R.id.lySalaryTemplates);
            salaryHeadLayout=(LinearLayout)view.findViewById(R.id.lySalaryhead);

            parentPanelLayout=(FrameLayout) view.findViewById(R.id.parentPanel);
            circleHrLayout = (RelativeLayout) view.findViewById(R.id.layout_circle_hr);
        }
    }


    private AllDivisionFragment allDivisionFragment;
    public Adapter(AllDivisionFragment allDivisionFragment, List<CompanyList> companyLists) {
        this.allDivisionFragment = allDivisionFragment;
        this.companyLists = companyLists;
        // Starts with no selected positions, and the selection methods rely on this array never
        // being null.
        mSelectedItemsIds = new SparseBooleanArray();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.company_list, parent, false);

        return new MyViewHolder(itemView);
    }




    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.txt.setText(companyLists.get(position).getCompany_name());

        // An open row shows the circle and the section. A closed row hides the circle with
        // INVISIBLE, so it still takes up space, and removes the section with GONE, so the row
        // collapses.
        if (companyLists.get(position).getRowState()) {
            holder.circleHrLayout.setVisibility(View.VISIBLE);
            holder.departmentSectionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.circleHrLayout.setVisibility(View.INVISIBLE);
            holder.departmentSectionLayout.setVisibility(View.GONE);
        }

        // Each link reports the bound position and its own view id, so one callback can tell the
        // links apart. Every bind sets a new listener, replacing the one left from the row this
        // view showed before.
        holder.designationsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 clickOnItem.onClick(position, holder.designationsLayout.getId());
            }
        });

        holder.departmentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.departmentLayout.getId());
            }
        });

        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.nameLayout.getId());
            }
        });

        holder.employeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.employeeLayout.getId());
            }
        });

        holder.costCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.costCenterLayout.getId());
            }
        });

        holder.salaryTemplatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOnItem.onClick(position, holder.salaryTemplatesLayout.getId());
            }
        });

        // The panel gets the layout_visibility animation on every bind, with its duration forced
        // to 500 ms whatever the resource says. The context is taken from the fragment.
        Animation anim = AnimationUtils.loadAnimation(allDivisionFragment.getContext(), R.anim.layout_visibility);
        anim.setDuration(500);

        holder.parentPanelLayout.setAnimation(anim);
        holder.parentPanelLayout.animate();
        anim.start();
    }

    /**
     * Flips the row state of one item and rebinds only that row. For example, a closed row at
     * position 2 becomes open, then notifyItemChanged(2) makes onBindViewHolder show its section.
     */
    public void expandView(int position) {
        if (companyLists.get(position).getRowState()) {
            companyLists.get(position).setRowState(false);
        } else {
            companyLists.get(position).setRowState(true);
        }
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return companyLists != null ? companyLists.size() : 0;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives every link tap from bound rows and has to be set before the first tap.
     */
    private ClickOnItem clickOnItem;
    public void setOnClickItem(ClickOnItem itemGetId) {
        this.clickOnItem = itemGetId;
    }

    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Flips the selection of one position. With position 3 unselected, get returns false, so
     * selectView(3, true) stores it and the count becomes 1; a second call deletes it again.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    private void selectView(int position, boolean value) {
        // Only selected positions are stored and deselected ones are deleted, so size() equals the
        // number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        // Rebinds every visible row after any selection change.
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    /**
     * Returns the adapter's own array rather than a copy, so later toggles show through in it.
     */
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public void removeSelection() {
        // Clears by replacing the array instead of emptying it, so an array handed out earlier by
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
}
