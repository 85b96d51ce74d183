/*
 * Binds each attendance record of an EntryFragment list into an approval row: names, day value, in
 * and out times, remarks, avatars and button styles all come from the record's getters. Row
 * visibilities, button titles and drawables are stored on the record, so a recycled view takes its
 * whole look from the data. Typed remarks flow back through TextCallBackListener by adapter
 * position. The camera icon calls the fragment's checkGPSpermisison with the row's user and
 * company ids. AttendanceFilter swaps companyLists for a matching subset and triggers a full
 * rebind.
 */
package com.rensatra.android.sara.AttendanceApprovel.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.rensatra.android.sara.AttendanceApprovel.TextCallBackListener;
import com.rensatra.android.sara.AttendanceApprovel.filter.AttendanceFilter;
import com.rensatra.android.sara.AttendanceApprovel.fragment.EntryFragment;
import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.model.CompanyList;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

public class AttendanceApprovelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Layout inflated for every row; only employee_list_approvel gets a MyViewHolder.
     */
    int layoutResId;
    /**
     * List currently shown; public because AttendanceFilter assigns it directly, so every index
     * used by binding, counting and remark callbacks refers to this list, filtered or not.
     */
    public List<CompanyList> companyLists;
    /**
     * The list passed at construction, kept as the source for each new filter so a search always
     * starts from all records rather than from the last result.
     */
    private List<CompanyList> temp_companyLists;
    EntryFragment fragment;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder overwrites it.
     */
    ViewGroup inflatedView;
    /**
     * Day being reviewed, compared as text with today's date in onBindViewHolder to decide whether
     * the camera icon may show.
     */
    String date;
    TextCallBackListener textCallBackListener;

    public AttendanceApprovelAdapter(EntryFragment context, List<CompanyList> companyLists, int layoutResId, TextCallBackListener textCallBackListener, String date){
        this.layoutResId = layoutResId;
        this.companyLists = companyLists;
        // Both fields refer to the same list object at first; only companyLists is later replaced
        // by the filter.
        this.temp_companyLists = companyLists;
        this.fragment = context;
        this.date = date;
        this.textCallBackListener = textCallBackListener;
        Log.e("TAG","AttendanceApprovelAdapter: "+date);
    }

    public Filter getFilter() {
        return new AttendanceFilter(this, temp_companyLists);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception while binding is printed and caught here, and the views not yet set keep
        // whatever they showed before.
        try {
    if (holder instanceof MyViewHolder) {

            MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.txt_display_name.setText(companyLists.get(position).getDisplay_name());
            myViewHolder.txt_erpCode.setText(companyLists.get(position).getOld_employee_code());
            myViewHolder.txt_dayvalue.setText(companyLists.get(position).getDayvalue());
            // Setting remark text fires the RemarkWatchers attached in MyViewHolder, which report
            // it to the listener unless the holder has no adapter position.
            myViewHolder.edt_intime_remark.setText(companyLists.get(position).getIntime_remark());
            myViewHolder.edt_outtime_remark.setText(companyLists.get(position).getOuttime_remark());
            // Visibilities and background resources are read from the record, so recycled rows do
            // not carry over another record's tabs, remark area or button styles.
            myViewHolder.layout_tab.setVisibility(companyLists.get(position).getVisiblity());
            myViewHolder.layout_Remark.setVisibility(companyLists.get(position).getRemakrVisiblity());
            myViewHolder.btn_reset.setVisibility(companyLists.get(position).getBtnResetVisiblity());

            myViewHolder.btn_reset.setText(companyLists.get(position).getBtnTitle_Reset());
            myViewHolder.btn_reset.setBackgroundResource(companyLists.get(position).getBtnDrawable_Reset());

            myViewHolder.btn_done.setText(companyLists.get(position).getBtnTitle_Done());
            myViewHolder.btn_done.setBackgroundResource(companyLists.get(position).getBtnDrawable_Done());

            myViewHolder.edt_intime.setText(companyLists.get(position).getIntime());
            myViewHolder.edt_outTime.setText(companyLists.get(position).getOuttime());
            myViewHolder.img_update.setVisibility(companyLists.get(position).getImg_boardVisiblity());

            myViewHolder.circle_dayvalue.setBackgroundResource(companyLists.get(position).getLableColor());

            Log.e("TAG","Avatar:"+companyLists.get(position).getIntime_avtar());

            // The main avatar's cache key includes its avatar version, so a new version reloads
            // the image even when the URL is unchanged; the in-time and out-time photos are cached
            // by URL alone. profile_dummy shows until each load finishes.
            Glide.with(fragment).load(companyLists.get(position).getAvtar()).apply(new RequestOptions().signature(new ObjectKey(companyLists.get(position).getAvtarVersion())).placeholder(R.drawable.profile_dummy)).into(myViewHolder.circle_avtar);
            Glide.with(fragment).load(companyLists.get(position).getIntime_avtar()).apply(new RequestOptions().placeholder(R.drawable.profile_dummy)).into(myViewHolder.circle_intimeAvtar);
            Glide.with(fragment).load(companyLists.get(position).getOuttime_avtar()).apply(new RequestOptions().placeholder(R.drawable.profile_dummy)).into(myViewHolder.circle_outtimeAvtar);

            // Builds today's date as day-month-year with no zero padding; for day 5 of the fourth
            // month the string starts "5-4-", so date must use exactly this form to match.
            Calendar cal = Calendar.getInstance();
            int month = cal.get(Calendar.MONTH)+1;//0-11
            String sdate = cal.get(Calendar.DAY_OF_MONTH)+"-"+month+"-"+cal.get(Calendar.YEAR);
            Log.e("TAG","SDATE "+sdate+"setDate"+date);


            if(sdate.equals(date)){
                Log.e("TAG","onBindViewHolder:equal ");

                // On the current day only, the camera icon appears while either punch photo reads
                // as the text "null" in any case; once both are present, or on any other day, it
                // is hidden.
                if (companyLists.get(position).getOuttime_avtar().toString().equalsIgnoreCase("null") || companyLists.get(position).getIntime_avtar().toString().equalsIgnoreCase("null")){
                    myViewHolder.open_camera.setVisibility(View.VISIBLE);
                    Log.e("TokenAutoComplete", "Camera VISIBLE");
                }else {
                    myViewHolder.open_camera.setVisibility(View.GONE);
                    Log.e("TokenAutoComplete", "oCamera GONE ");
                }

            }else {
                myViewHolder.open_camera.setVisibility(View.GONE);
                Log.e("TAG","onBindViewHolder:equal not ");

            }


            // The click uses the position captured at bind time and hands that row's user and
            // company ids to the fragment's checkGPSpermisison.
            myViewHolder.open_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("TAG","onClick: "+companyLists.get(position).getUserId());
                    fragment.checkGPSpermisison(companyLists.get(position).getUserId(),companyLists.get(position).getUserCompanyId());
                }
            });
         }

    }catch(Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false: the parent's layout params are applied, but RecyclerView itself
        // adds the row later.
        inflatedView = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        if (layoutResId == R.layout.employee_list_approvel) {
            return new MyViewHolder(inflatedView);
        } else {
            return null;
        }

    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering only matching records are laid out.
        return companyLists.size();
    }

    /**
     * Looks up every view of an employee_list_approvel row once, at creation, so binding only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circle_avtar, circle_dayvalue, circle_intimeAvtar, circle_outtimeAvtar, open_camera;
        TextViewRegularSophiaFont txt_display_name, txt_erpCode, edt_intime, edt_outTime, txt_btnRemark, txt_dayvalue;
        EditText edt_intime_remark, edt_outtime_remark;
        Button btn_reset, btn_done;
        ImageView img_update;
        //LinnerLayout
        LinearLayout layout_remark, layout_tab, layout_Remark;
        //ImageButton
        ImageButton imgBtn_menu;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            circle_avtar = itemView.findViewById(R.id.circle_avtar);
            circle_dayvalue = itemView.findViewById(R.id.circle_dayvalue);
            circle_intimeAvtar = itemView.findViewById(R.id.circle_intimeAvtar);
            circle_outtimeAvtar = itemView.findViewById(R.id.circle_outtimeAvtar);
            open_camera = itemView.findViewById(R.id.open_camera);
            imgBtn_menu = itemView.findViewById(R.id.imgBtn_menu);
            txt_display_name = itemView.findViewById(R.id.txt_display_name);
            txt_erpCode = itemView.findViewById(R.id.txt_erpCode);
            edt_intime = itemView.findViewById(R.id.edt_intime);
            edt_outTime = itemView.findViewById(R.id.edt_outTime);
            txt_btnRemark = itemView.findViewById(R.id.txt_btnRemark);
            txt_dayvalue = itemView.findViewById(R.id.txt_dayvalue);
            edt_intime_remark = itemView.findViewById(R.id.edt_intimeremark);
            edt_outtime_remark = itemView.findViewById(R.id.edt_outtimeeremark);
            btn_reset = itemView.findViewById(R.id.btn_reset);
            btn_done = itemView.findViewById(R.id.btn_done);
            img_update = itemView.findViewById(R.id.img_update);
            layout_remark = itemView.findViewById(R.id.layout_remark);
            layout_tab = itemView.findViewById(R.id.layout_tab);
            layout_Remark = itemView.findViewById(R.id.layout_Remark);
            // Typed remarks go to the row's item, so a rebind (e.g. after a time is picked) keeps
            // them. While a row is being rebound its position is unknown and nothing is passed on.
            edt_intime_remark.addTextChangedListener(new RemarkWatcher(true));
            edt_outtime_remark.addTextChangedListener(new RemarkWatcher(false));

        }

        /**
         * One watcher per remark field; intime picks which listener method receives the text.
         */
        class RemarkWatcher implements TextWatcher {
            boolean intime;

            RemarkWatcher(boolean intime) {
                this.intime = intime;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The current adapter position is read on each edit, rather than stored at bind
                // time, so the remark goes to the record the row shows now.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (intime) {
                    textCallBackListener.updateIntimeRemark(position, s.toString());
                } else {
                    textCallBackListener.updateOutTimeRemark(position, s.toString());
                }
            }

        }

    }
}
