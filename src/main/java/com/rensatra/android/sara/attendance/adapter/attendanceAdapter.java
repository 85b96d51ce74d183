/*
 * Binds attendance records to list rows, showing the stored in, out, date, name, work-hours and
 * remark strings as they are, plus markers that compare present days with the shift start and end.
 * getItemViewType maps a visibility of 0 to type 1 and any other value to type 2, and the bind
 * uses that type to show or hide the mark layout. For day value P, the in and out strings are
 * parsed as hh:mm a and compared with starttime and endtime parsed as K:mm a. A later in-time
 * shows viewIn, and an earlier out-time shows viewOut.
 */
package com.rensatra.android.sara.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class attendanceAdapter extends RecyclerView.Adapter<attendanceAdapter.MyViewHolder> {

    private List<CompanyList> companyLists;
    /**
     * Both shift times must be text in K:mm a form, for example "9:30 AM", or the marker check
     * fails.
     */
    private String starttime, endtime;

    public attendanceAdapter(List<CompanyList> companyLists, String starttime, String endtime) {
        this.companyLists = companyLists;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView intime, outtime, date, dayValue, dayValueF, intimeRemark, workHours, name;
        ImageButton userPhoto;
        LinearLayout layoutMark;
        View viewIn, viewOut;

        public MyViewHolder(View view) {
            super(view);
            intime = view.findViewById(R.id.intime);
            outtime = view.findViewById(R.id.outtime);
            date = view.findViewById(R.id.date);
            dayValue = view.findViewById(R.id.dayvalue);
            dayValueF = view.findViewById(R.id.dayvaluef);
            name = view.findViewById(R.id.name);
            workHours = view.findViewById(R.id.workhours);
            intimeRemark = view.findViewById(R.id.intime_remark);
            layoutMark = view.findViewById(R.id.layoutMark);
            userPhoto = view.findViewById(R.id.userPhoto);
            viewIn = view.findViewById(R.id.viewin);
            viewOut = view.findViewById(R.id.viewout);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks rows whose visibility is 0; the bind shows layoutMark only for that type.
        if (companyLists.get(position).getVisiblity() == 0) {
            return 1;
        } else {
            return 2;
        }


    }

    @Override
    public int getItemCount() {
        return companyLists.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        CompanyList companyList = companyLists.get(position);
        try {

            String dayValue = companyList.getDayvalue();
            // These strings are displayed unchanged. For present days, intime and outtime must
            // also be in hh:mm a form so that the comparison below can parse them.
            holder.intime.setText((companyList.getIntime()));
            holder.outtime.setText((companyList.getOuttime()));
            holder.date.setText((companyList.getDate()));
            holder.name.setText((companyList.getDisplay_name()));
            if (getItemViewType(position) == 1) {
                holder.layoutMark.setVisibility(View.VISIBLE);
            } else {
                holder.layoutMark.setVisibility(View.GONE);
            }
            holder.dayValue.setTextColor(companyList.getTextColor());
            holder.dayValue.setText(dayValue);
            holder.intimeRemark.setText((companyList.getIntime_remark()));
            String working = companyList.getWork();
            holder.workHours.setText(working + " h");
            // The photo button appears only for present and half-day records.
            if(dayValue.equals("P") || dayValue.equals("HD")){
                holder.userPhoto.setVisibility(View.VISIBLE);
            }else{
                holder.userPhoto.setVisibility(View.GONE);
            }

            if(dayValue.equals("P")) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat shiftTimeFormat = new SimpleDateFormat("K:mm a");

                // A shift time that does not parse throws outside the inner try. It reaches the
                // outer catch and leaves viewIn and viewOut as the recycled row had them.
                Date date1 = shiftTimeFormat.parse(starttime);
                Date date2 = shiftTimeFormat.parse(endtime);

                try {
                    // Only the time of day is parsed, so both Dates fall on the same default day.
                    // Example: an in-time of "09:45 AM" against a start of "9:30 AM" is after it,
                    // so viewIn is shown.
                    Date compareIntime = sdf.parse(companyLists.get(position).getIntime());
                    if (compareIntime.after(date1)) {
                        holder.viewIn.setVisibility(View.VISIBLE);
                    } else {
                        holder.viewIn.setVisibility(View.GONE);
                    }

                    // An "N/A" outtime skips the check and hides viewOut.
                    if (!companyLists.get(position).getOuttime().equals("N/A")) {
                        Date compareTime = sdf.parse(companyLists.get(position).getOuttime());
                        // Example: an out-time of "05:10 PM" against an end of "6:00 PM" is before
                        // it, so viewOut marks an early leave.
                        if (compareTime.before(date2)) {
                            holder.viewOut.setVisibility(View.VISIBLE);
                        } else {
                            holder.viewOut.setVisibility(View.GONE);
                        }
                    } else {
                        holder.viewOut.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    // an unparsable time leaves the markers as they are
                }
            }else{
                // Records other than present never show either marker.
                holder.viewIn.setVisibility(View.GONE);
                holder.viewOut.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types inflate the same layout; only the mark layout's visibility differs
        // between them.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_list, parent, false);
        return new MyViewHolder(v);
    }
}
