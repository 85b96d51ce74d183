/*
 * Binds each attendance record to a row that shows its day and month, its in and out clock times,
 * and a status label chosen by the record's day value. onCreateViewHolder inflates the row layout,
 * MyViewHolder caches its views, and onBindViewHolder fills them for one list entry per position.
 * For present days the bind compares the in-time's time of day with the shift start given to the
 * constructor, and shows an hours:minutes late label when the in-time is later. Half day, absent
 * and leave get fixed labels. Any exception is caught and printed, so views set before the failure
 * stay set and the rest keep their recycled values.
 */
package com.rensatra.android.sara.attendance.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;
import com.rensatra.android.sara.SaraUtils.StringUtil;
import com.rensatra.android.sara.hr.model.CompanyList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.MyViewHolder> {

    private List<CompanyList> companyLists;
    Context context;
    /**
     * starttime must be text in HH:mm:ss form, because the bind parses it with that pattern.
     */
    private String starttime, endtime;

    public AttendanceHistoryAdapter(Context mContext, List<CompanyList> companyLists, String starttime, String endtime) {
        this.context = mContext;
        this.companyLists = companyLists;
        this.starttime = starttime;
        this.endtime = endtime;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, date, intime, outTime;
        View line, timeStamp,action;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
            intime = view.findViewById(R.id.intime);
            outTime = view.findViewById(R.id.outTime);
            line = view.findViewById(R.id.line);
            timeStamp = view.findViewById(R.id.time_stamp);
            action=view.findViewById(R.id.action);
        }
    }


    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null; its size is the row count.
        return companyLists.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {


        CompanyList companyList = companyLists.get(position);
        SimpleDateFormat simpleDateFormat, serverFormatter, clockTimeFormat, hourMinuteFormat;
        String hrdiff = "";

        try {

            String dayValue = companyList.getDayvalue();

            // Server timestamps must match yyyy-MM-dd'T'HH:mm:ss.SSS; an in-time that does not
            // parse throws into the catch below, and that skips the rest of the bind.
            serverFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            simpleDateFormat = new SimpleDateFormat("hh:mm a");
            Date date1 = serverFormatter.parse(companyList.getIntime());


            SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
            String showDay = dayFormat.format(date1);
            SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
            String showMonth = monthFormat.format(date1);

            // Codes P, HD, A and L choose the label. Any other code leaves the title, line and
            // timestamp visibility as the recycled row had them. A null code throws and is caught
            // below.
            if(dayValue.equals("P")){

                clockTimeFormat = new SimpleDateFormat("HH:mm:ss");
                Date d1 = clockTimeFormat.parse(starttime);
                // Formatting the in-time as HH:mm:ss and parsing it again drops the date. Both
                // Dates then fall on the same default day, so subtracting them gives only the gap
                // in time of day.
                Date compareDate = clockTimeFormat.parse(clockTimeFormat.format(serverFormatter.parse(companyList.getIntime())));
                Double remarks = Double.valueOf(companyList.getIntime_system_remark());
                if (compareDate.after(d1)) {
                    long diff = compareDate.getTime() - d1.getTime();
                    // Example: a start of 09:00:00 and an in-time of 10:07:30 give a diff of
                    // 4,050,000 ms, which is 0 days, 1 hour and 7 minutes. The leftover seconds
                    // are dropped.
                    int days = (int) (diff / (1000 * 60 * 60 * 24));
                    diff -= days * (1000 * 60 * 60 * 24);
                    int hours = (int) (diff / (1000 * 60 * 60));
                    diff -= hours * (1000 * 60 * 60);
                    int minutes = (int) (diff / (60 * 1000));
                    if (hours < 0) {
                        hours = -hours;
                    }
                    Log.d("minutes", "onBindViewHolder: " + minutes);
                    // A gap under one hour with a minute part from 0 to 5 hides the late label and
                    // its separator.
                    if (hours == 0 && minutes <= 5) {
                        holder.title.setVisibility(View.GONE);
                        holder.line.setVisibility(View.GONE);
                    } else {


                        // A zero minute part is raised to 1, so a gap of exactly 2 hours shows as
                        // "02:01".
                        if (minutes == 0)
                            minutes = 1;
                        hrdiff = hours + ":" + minutes;

                        hourMinuteFormat = new SimpleDateFormat("HH:mm");
                        // Parsing text such as "1:7" with HH:mm and formatting it again pads both
                        // parts to "01:07".
                        Date date = hourMinuteFormat.parse(hrdiff);
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        hrdiff = format.format(date);
                        holder.title.setText(hrdiff + " min late");
                        holder.title.setVisibility(View.VISIBLE);
                        holder.line.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An in-time at or before the shift start shows no late label.
                    holder.title.setVisibility(View.GONE);
                    holder.line.setVisibility(View.GONE);
                }

                holder.timeStamp.setVisibility(View.VISIBLE);

            }else if (dayValue.equals("HD")){
                holder.title.setText("Half day");
                holder.title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.timeStamp.setVisibility(View.VISIBLE);
            }else if (dayValue.equals("A")){
                holder.title.setText("Absent");
                holder.title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.timeStamp.setVisibility(View.GONE);
            }else if (dayValue.equals("L")){
                holder.title.setText("Leave");
                holder.title.setVisibility(View.VISIBLE);
                holder.line.setVisibility(View.GONE);
                holder.timeStamp.setVisibility(View.GONE);
            }


            // The action view appears only for present and half-day records.
            if(dayValue.equals("P") || dayValue.equals("HD")){
                holder.action.setVisibility(View.VISIBLE);
            }else{
                holder.action.setVisibility(View.GONE);
            }

            // The date string resource receives the two-digit day and the short month name and is
            // rendered as HTML.
            holder.date.setText(Html.fromHtml(String.format(context.getResources().getString(R.string.date),showDay, showMonth)));
            String inEntry = simpleDateFormat.format(date1);
            holder.intime.setText(inEntry);

            String outEntry = "", out = companyList.getOuttime();

            // An out-time that passes StringUtil.checkString is shown as hh:mm a; otherwise the
            // row reads "N/A".
            if (StringUtil.checkString(out).booleanValue()) {
                outEntry = simpleDateFormat.format(serverFormatter.parse(out));
            } else {
                outEntry = "N/A";
            }


            holder.outTime.setText(outEntry);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.attendance_row_view, parent, false);
        return new MyViewHolder(v);
    }
}
