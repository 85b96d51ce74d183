/*
 * Binds a list of HolidayList entries to RecyclerView rows. Each row shows the entry's name, about
 * text, leave-day number and day label, and hosts the View carried by the entry inside a container
 * layout. onCreateViewHolder inflates the row and stores it in the rowView field, which the holder
 * constructor then reads, so each holder must be built right after that assignment.
 */
package com.rensatra.android.sara.holidaycalendar.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.CustomWidgets.utils.TextViewRegularSophiaFont;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.holidaycalendar.model.HolidayList;

import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<HolidayAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied; item count and binding read it directly, so callers who
     * change it must notify the adapter.
     */
    List<HolidayList> holidays;
    Context context;
    ViewGroup rowView;
    String[] colorPalette = {"#899198", "#85869A", "#545a7d", "#718ebd", "#454e6d", "#5a434a",
            "#7c5c8a", "#a05465", "#5a434a", "#508291", "#9ccc65", "#29b6f6", "#5c6bc0", "#7e57c2", "#ab47bc", "#ec407a", "#e84e40"};

    public HolidayAdapter(Context context, List<HolidayList> holidays) {
        this.context = context;
        this.holidays = holidays;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows; a null list throws here.
        return holidays.size();
    }

    /**
     * Returns 1 only for entries whose leave-day value is exactly 1, and 2 for any other value,
     * including 0 or negatives.
     */
    @Override
    public int getItemViewType(int position) {
        if (holidays.get(position).getLeaveday() == 1) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onBindViewHolder(HolidayAdapter.MyViewHolder holder, int position) {
        holder.nameText.setText(holidays.get(position).getName());

        holder.aboutText.setText(holidays.get(position).getAbout());
        holder.dayText.setText(Integer.toString(holidays.get(position).getLeaveday()));
        holder.dayLabelText.setText(holidays.get(position).getDayLabel());

        try {
            // The container is cleared and the item's view is detached from any earlier row before
            // it is added, so a holder never has more than one such child. addView throws if the
            // child is null; the catch only logs that.
            holder.parentLayout.removeAllViews();
            View itemView = holidays.get(position).getView();
            if (itemView != null && itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            holder.parentLayout.addView(itemView);
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public HolidayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Kept in a field rather than a local because MyViewHolder looks up parentLayout through
        // rowView, not through its own view argument.
        rowView = (ViewGroup) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holiday_calendar_list, parent, false);

        return new HolidayAdapter.MyViewHolder(rowView);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextViewRegularSophiaFont nameText, startDateText, endDateText, aboutText, dayText, dayLabelText;
        LinearLayout parentLayout;

        public MyViewHolder(View view) {
            super(view);

            nameText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_name);
            startDateText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_startdate);
            endDateText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_enddate);
            aboutText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_about);
            dayText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_day);
            dayLabelText = (TextViewRegularSophiaFont) view.findViewById(R.id.txth_dayLabel);
            // Finds the right container only because onCreateViewHolder assigned rowView to this
            // same inflated row just before constructing the holder.
            parentLayout = rowView.findViewById(R.id.layout_parent_);

        }
    }
}
