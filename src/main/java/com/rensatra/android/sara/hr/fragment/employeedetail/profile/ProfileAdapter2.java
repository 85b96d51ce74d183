/*
 * Backs a RecyclerView that shows one kind of employee profile list, chosen by the layout resource
 * passed to the constructor: education, family, allocation, bank detail, document or salary rows.
 * onCreateViewHolder maps that layout to a holder class, and onBindViewHolder picks the fill logic
 * by testing the holder's class, so every row in one adapter shares one layout. Education and
 * document rows expand and collapse from each model's rowState, which expandView flips before
 * rebinding that row. Document rows also build one child view per attached file; taps on those
 * children reach the adapter's onClick and go on to the Item listener. A separate
 * SparseBooleanArray tracks selected positions for callers that select rows.
 */
package com.rensatra.android.sara.hr.fragment.employeedetail.profile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.adapter.ClickOnItem;

import java.util.List;

public class ProfileAdapter2
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {



    private int count;
    /**
     * Holds the most recently inflated row and is overwritten on every onCreateViewHolder call.
     */
    ViewGroup inflatedView;
    /**
     * Receives the file model of a tapped document child row; until addOnTapItem sets it, those
     * taps do nothing.
     */
    Item tapListener;
    List<ProfileModels> profileList;
    Context context;
    /**
     * Gets header taps from education and document rows; it is set through setOnClickItem and is
     * called without a null check.
     */
    private ClickOnItem clickOnItem;

    /**
     * Only positions mapped to true are kept, because selectView deletes a key instead of storing
     * false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    /**
     * Decides both which layout is inflated and which holder wraps it.
     */
    int layoutResId;


    public ProfileAdapter2(Context context, List<ProfileModels> profileList, int resource) {
        this.profileList = profileList;
        this.context = context;
        this.layoutResId = resource;
        mSelectedItemsIds = new SparseBooleanArray();

    }

    /**
     * No view type is used here, so the holder class follows from layoutResId alone; for example,
     * R.layout.family_list gives a FamilyHolder for every row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        inflatedView =
                (ViewGroup) LayoutInflater.from(context)
                        .inflate(layoutResId, parent, false);

        if (layoutResId == R.layout.education_list) {

            return new MyViewHolder(inflatedView);

        } else if (layoutResId == R.layout.family_list) {

            return new FamilyHolder(inflatedView);
        } else if (layoutResId == R.layout.allocation_list) {

            return new AllocationHolder(inflatedView);
        } else if (layoutResId == R.layout.bankdetail_list) {
            return new BankDetailHold(inflatedView);
        } else if (layoutResId == R.layout.document_list) {

            return new DocumentHolder(inflatedView);

        } else if (layoutResId == R.layout.salary_list) {

            return new SalaryHolder(inflatedView);
        }

        return null;
    }

    /**
     * Turns the view's R.id.bottom image half a turn around its centre over 300 ms; fillAfter
     * keeps it at 180 degrees once the animation ends, so the arrow stays flipped while the row is
     * open.
     */
    private void setAnimation(View view) {
        RotateAnimation anim = new RotateAnimation(0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        ImageView img = (ImageView) view.findViewById(R.id.bottom);
        img.startAnimation(anim);
    }

    /**
     * Mirror of setAnimation, from 180 back to 0 degrees, leaving the arrow in its resting
     * position for a collapsed row.
     */
    private void removeAnimation(View view) {
        RotateAnimation anim = new RotateAnimation(180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(300);
        anim.setFillAfter(true);
        anim.setFillEnabled(true);
        ImageView img = (ImageView) view.findViewById(R.id.bottom);
        img.startAnimation(anim);

    }

    public void addOnTapItem(Item tap) {
        tapListener = tap;
    }

    /**
     * Flips the row's stored state, for example from false to true, then rebinds only that
     * position, so onBindViewHolder shows the content and rotates the arrow to match.
     */
    public void expandView(int position) {


        profileList.get(position).setRowState(!profileList.get(position).getRowState() ? true : false);

        notifyItemChanged(position);

    }

    @Override
    public int getItemCount() {
        return profileList.size();

    }

    /**
     * Return the selected count
     *
     * @return selected count
     */
    public int getSelectedCount() {
        // Equals the number of selected rows because deselected positions are removed, not stored
        // as false.
        return mSelectedItemsIds.size();
    }

    /**
     * Gets the selected ids.
     *
     * @return the selected ids
     */
    public SparseBooleanArray getSelectedIds() {
        // Returns the live array; after removeSelection swaps in a new one, a reference taken
        // earlier no longer reflects the adapter's selection.
        return mSelectedItemsIds;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the share button's listener can read this row's bank fields later.
        final ProfileModels uModel = profileList.get(position);

        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tex.setText(uModel.getEname());
            ((MyViewHolder) holder).txtPercentage.setText(uModel.getPercentage());
            ((MyViewHolder) holder).txtInstitute.setText(uModel.getInstitute());
            ((MyViewHolder) holder).txtEname.setText(uModel.getEname());
            ((MyViewHolder) holder).txtEduStatus.setText(uModel.getEduStatus());
            ((MyViewHolder) holder).txtStream.setText(uModel.getStream());
            ((MyViewHolder) holder).txtGrade.setText(uModel.getGrade());
            ((MyViewHolder) holder).txtCgpa.setText(uModel.getCgpa());
            ((MyViewHolder) holder).txtDivision.setText(uModel.getDivision());
            ((MyViewHolder) holder).txtCountry.setText(uModel.getCountry());
            ((MyViewHolder) holder).txtState.setText(uModel.getState());

            // The expanded look comes from the model on every bind, not from the recycled view, so
            // a reused holder shows the state of its new position; the rotation also runs on each
            // bind.
            if (uModel.getRowState()) {
                ((MyViewHolder) holder).content.setVisibility(View.VISIBLE);

                setAnimation(((MyViewHolder) holder).main);
            } else {
                ((MyViewHolder) holder).content.setVisibility(View.GONE);

                removeAnimation(((MyViewHolder) holder).main);
            }

            ((MyViewHolder) holder).click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was bound, with 0 as the second
                    // argument.
                    clickOnItem.onClick(position, 0);
                    Log.e("tag", "onClick:114 ");
                }
            });

            // A fresh fade animation is loaded and attached to the content block each time the row
            // binds.
            Animation layoutvisible = AnimationUtils.loadAnimation(context, R.anim.layout_visibility);
            layoutvisible.setDuration(300);
            ((MyViewHolder) holder).content.setAnimation(layoutvisible);
            ((MyViewHolder) holder).content.animate();

            layoutvisible.start();

            getItemCount();

        } else if (holder instanceof FamilyHolder) {

            ((FamilyHolder) holder).txtRelation.setText(uModel.getRelation_name());
            ((FamilyHolder) holder).txtMobile.setText(uModel.getMobile());
            ((FamilyHolder) holder).txtName.setText(uModel.getName());
        } else if (holder instanceof AllocationHolder) {

            ((AllocationHolder) holder).txtCostCenter.setText(uModel.getCostcent());
            ((AllocationHolder) holder).txtDepartment.setText(uModel.getDepartment());
            ((AllocationHolder) holder).txtDesignation.setText(uModel.getDesignation());
            // Builds the code shown in the allocation row, for example "E12" and "A7" give "E12
            // (A7)"; without an older code only the current one is shown.
            String old_employee = null;
            if (uModel.getold_employee_code() != null) {
                old_employee = uModel.getsara_employee_code() + "  " + "(" + uModel.getold_employee_code() + ")";
            } else {
                old_employee = uModel.getsara_employee_code();
            }

            ((AllocationHolder) holder).txtEmployeeCode.setText(old_employee);

            // A status of 1 shows "Active" in one colour; every other value, including 0, shows
            // "Deactive" in another.
            if (uModel.getStatus() == 1) {
                ((AllocationHolder) holder).txtStatus.setTextColor(Color.argb(255, 0, 128, 0));
                ((AllocationHolder) holder).txtStatus.setText("Active");

            } else {
                ((AllocationHolder) holder).txtStatus.setTextColor(Color.argb(255, 168, 7, 7));
                ((AllocationHolder) holder).txtStatus.setText("Deactive");
            }


        } else if (holder instanceof BankDetailHold) {

            ((BankDetailHold) holder).txtAccountName.setText(uModel.getAccountName());
            ((BankDetailHold) holder).txtAccountNumber.setText(uModel.getAccountNumber());
            ((BankDetailHold) holder).txtBankName.setText(uModel.getBankName());
            ((BankDetailHold) holder).txtBranch.setText(uModel.getBranch());
            ((BankDetailHold) holder).txtIfscCode.setText(uModel.getIFSCCode());
            if (uModel.getStatus() == 1) {
                ((BankDetailHold) holder).txtStatus.setTextColor(Color.argb(255, 0, 128, 0));
                ((BankDetailHold) holder).txtStatus.setText("Active");

            } else {
                ((BankDetailHold) holder).txtStatus.setTextColor(Color.argb(255, 168, 7, 7));
                ((BankDetailHold) holder).txtStatus.setText("Deactive");

            }
            ((BankDetailHold) holder).share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Shares the bank details as plain text through whichever app the user picks.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String text = "";
                    // Each field adds its labelled line only when StringUtil.getString of it is
                    // not empty; for example, name "abc" and number "123" alone give "ABC\nAccount
                    // No: 123\n".
                    if (!StringUtil.getString(uModel.getAccountName()).equals("")) {
                        text = uModel.getAccountName().toUpperCase() + "\n";
                    }
                    if (!StringUtil.getString(uModel.getAccountNumber()).equals("")) {
                        text += "Account No: " + uModel.getAccountNumber() + "\n";
                    }
                    if (!StringUtil.getString(uModel.getIFSCCode()).equals("")) {
                        text += "IFSC Code: " + uModel.getIFSCCode() + "\n";
                    }
                    if (!StringUtil.getString(uModel.getBankName()).equals("")) {
                        text += "Bank: " + uModel.getBankName() + "\n";
                    }
                    if (!StringUtil.getString(uModel.getBranch()).equals("")) {
                        // As the last possible line, the branch gets no trailing newline.
                        text += "Branch: " + uModel.getBranch();
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Bank Detail");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    // Wrapping the intent in a chooser asks the user for the sharing app each
                    // time, titled "Share via".
                    context.startActivity(Intent.createChooser(intent, "Share via"));
                }
            });
        } else if (holder instanceof SalaryHolder) {

            ((SalaryHolder) holder).txtTemplateName.setText(uModel.getTemplateName());
            ((SalaryHolder) holder).txtTemplateDetail.setText(uModel.getTemplateDetail());
            ((SalaryHolder) holder).txtStatus.setText(String.valueOf(uModel.getStatus()));
        } else if (holder instanceof DocumentHolder) {
            ((DocumentHolder) holder).txtDocumentName.setText(Integer.toString(uModel.getDocumentid()));
            ((DocumentHolder) holder).txtDocumentName.setText(uModel.getDocumentName());

            // Same expand rule as education rows, but here the box of file rows is what is shown
            // or hidden.
            if (uModel.getRowState()) {
                ((DocumentHolder) holder).parent.setVisibility(View.VISIBLE);
                setAnimation(((DocumentHolder) holder).main);
            } else {
                ((DocumentHolder) holder).parent.setVisibility(View.GONE);
                removeAnimation(((DocumentHolder) holder).main);
            }

            ((DocumentHolder) holder).click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickOnItem.onClick(position, 0);
                    Log.e("tag", "onClick:114 ");
                }
            });
            // Each element is one file of this document and becomes one child row inside parent.
            List<ProfileModels> docFiles = uModel.getDocFiles();
            int size = docFiles.size();


            // parent is emptied just below before the loop, so a recycled holder does not keep
            // file rows left from an earlier binding.
            LayoutInflater inflater = LayoutInflater.from(context);

            ((DocumentHolder) holder).parent.removeAllViews();
            for (int i = 0; i < size; i++) {
                // Inflated unattached and added only after its texts, icon, tag and listener are
                // set.
                View view1 = inflater.inflate(R.layout.documentview, ((DocumentHolder) holder).parent, false);

                TextView file = (TextView) view1.findViewById(R.id.file);
                TextView sno = (TextView) view1.findViewById(R.id.sno);
                file.setText(docFiles.get(i).getFilename());
                sno.setText(docFiles.get(i).getTemplateDetail());
                Drawable placeholder;
                ImageView imageView = (ImageView) view1.findViewById(R.id.imageview);

                // The icon comes from a substring match on the file type, checked in order:
                // "image/png" matches the image placeholder, "application/pdf" the PDF one, and a
                // type matching none of the listed types gets the unknown placeholder.
                String fileType = docFiles.get(i).getFileType();
                if (fileType.contains("image/jpeg") || fileType.contains("image/png")) {
                    placeholder = context.getResources().getDrawable(R.drawable.image_place_holder);
                    imageView.setImageDrawable(placeholder);
                } else if (fileType.contains("application/pdf")) {
                    placeholder = context.getResources().getDrawable(R.drawable.pdf_place_holder);
                    imageView.setImageDrawable(placeholder);
                } else if (fileType.contains("application/zip")) {
                    placeholder = context.getResources().getDrawable(R.drawable.ic_zip);
                    imageView.setImageDrawable(placeholder);
                } else if (fileType.contains("application/ppt")) {
                    placeholder = context.getResources().getDrawable(R.drawable.ic_ppt);
                    imageView.setImageDrawable(placeholder);
                } else {
                    placeholder = context.getResources().getDrawable(R.drawable.unknown_place_holder);
                    imageView.setImageDrawable(placeholder);
                }
                // The file model rides on the child view's tag so the shared onClick can tell
                // which file was tapped.
                view1.setTag(docFiles.get(i));
                view1.setOnClickListener(this);
                ((DocumentHolder) holder).parent.addView(view1);


            }

        }


    }

    /**
     * Serves the document file child rows only: it reads back the model stored in the tag and
     * passes it to tapListener.
     */
    @Override
    public void onClick(View v) {
        if (tapListener != null) {
            ProfileModels tappedFile = (ProfileModels) v.getTag();
            tapListener.onTapItem(tappedFile);
        }
    }

    /**
     * Remove selection.
     */
    public void removeSelection() {
        // Clears every selection by replacing the array, then rebinds all rows.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    /**
     * Stores true for a selected position and deletes the key otherwise, then rebinds every row.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public void setOnClickItem(ClickOnItem clickOnItem) {
        this.clickOnItem = clickOnItem;
    }

    public void toggleSelection(int position) {
        // get returns false for an absent key, so an unselected position becomes selected and a
        // selected one is removed.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    /**
     * Holds an education row: click is the header that reports taps, content is the block
     * expandView hides or shows, and main holds the R.id.bottom arrow the rotations act on.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tex;

        TextView txtInstitute, txtEname, txtEduStatus, txtStream, txtGrade, txtCgpa, txtPercentage, txtDivision, txtCountry, txtState;
        ImageView bottom;
        LinearLayout click, content;
        LinearLayout main;

        public MyViewHolder(View view) {
            super(view);

            txtInstitute = view.findViewById(R.id.txt_institute);
            txtEname = view.findViewById(R.id.txt_ename);
            txtEduStatus = view.findViewById(R.id.txt_estatus);
            txtStream = view.findViewById(R.id.txt_estream);
            txtGrade = view.findViewById(R.id.txt_grade);
            txtCgpa = (TextView) view.findViewById(R.id.txt_cgpa);
            txtPercentage = view.findViewById(R.id.txt_percentage);
            txtDivision = (TextView) view.findViewById(R.id.txt_division);
            txtCountry = (TextView) view.findViewById(R.id.txt_country);
            txtState = view.findViewById(R.id.txt_state);
            bottom = view.findViewById(R.id.bottom);
            content = view.findViewById(R.id.content);
            click = view.findViewById(R.id.click);
            tex = view.findViewById(R.id.tex);
            main = (LinearLayout) view.findViewById(R.id.main);
        }
    }


    /**
     * Holds a family row with name, relation and mobile number.
     */
    private class FamilyHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtRelation, txtMobile;

        public FamilyHolder(View view) {
            super(view);
            txtMobile = view.findViewById(R.id.txt_mobilef);


            txtName = view.findViewById(R.id.txt_namef);
            txtRelation = view.findViewById(R.id.txt_relationf);
        }
    }

    /**
     * Holds an allocation row, including the status text whose colour depends on the status value
     * and the combined employee code.
     */
    private class AllocationHolder extends RecyclerView.ViewHolder {
        TextView txtCostCenter, txtDepartment, txtDesignation, txtStatus, txtEmployeeCode;

        public AllocationHolder(View view) {
            super(view);
            txtCostCenter = view.findViewById(R.id.txt_costcenter);
            txtDepartment = view.findViewById(R.id.txt_departement);
            txtDesignation = view.findViewById(R.id.txt_designation);
            txtStatus = (TextView) view.findViewById(R.id.txt_statuss);
            txtEmployeeCode = (TextView) view.findViewById(R.id.txt_sara_employee_code);
        }
    }

    /**
     * Holds a bank detail row; share starts the plain-text share of this row's fields.
     */
    private class BankDetailHold extends RecyclerView.ViewHolder {
        TextView txtAccountName, txtAccountNumber, txtBankName, txtBranch, txtIfscCode, txtStatus;
        ImageButton share;

        public BankDetailHold(ViewGroup view) {
            super(view);
            txtAccountName = view.findViewById(R.id.txt_accountName);
            txtAccountNumber = view.findViewById(R.id.txt_account_Number);
            txtBankName = view.findViewById(R.id.txt_bank_Name);
            txtBranch = view.findViewById(R.id.txt_branch);
            txtIfscCode = view.findViewById(R.id.txt_IFSC_Code);
            txtStatus = (TextView) view.findViewById(R.id.txt_status);
            share = (ImageButton) view.findViewById(R.id.share);
        }
    }

    /**
     * Holds a document row: parent receives one inflated child per file, click is the tappable
     * header and main holds the arrow.
     */
    private class DocumentHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageButton bottom;
        LinearLayout click;
        TextView txtDocumentName;
        LinearLayout parent;

        LinearLayout main;
        RelativeLayout clickable;

        public DocumentHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageview);
            bottom = itemView.findViewById(R.id.bottom);
            click = itemView.findViewById(R.id.click);
            txtDocumentName = itemView.findViewById(R.id.documentname);
            parent = itemView.findViewById(R.id.parent);
            clickable = itemView.findViewById(R.id.clickabale);
            main = itemView.findViewById(R.id.main);
        }
    }

    /**
     * Holds a salary template row whose status shows the raw integer as text.
     */
    private class SalaryHolder extends RecyclerView.ViewHolder {
        TextView txtTemplateDetail, txtTemplateName, txtStatus;
        ImageView imageView;

        public SalaryHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.avatar);
            txtTemplateDetail = view.findViewById(R.id.txt_templatedetail);


            txtTemplateName = view.findViewById(R.id.txt_templatename);
            txtStatus = (TextView) view.findViewById(R.id.txt_status);
        }
    }

}
