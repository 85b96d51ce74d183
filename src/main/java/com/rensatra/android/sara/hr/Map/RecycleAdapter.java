/*
 * RecyclerView adapter for the horizontal list under the map: each HistoryModal row shows its time
 * and address. It reads the list that MapActivity clears and refills, and MapActivity calls
 * notifyDataSetChanged after each load.
 */
package com.rensatra.android.sara.hr.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rensatra.android.sara.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecycleAdapter  extends RecyclerView.Adapter<RecycleAdapter.MyViewHolder> {
    Context context;
    List<HistoryModal> items;

    public RecycleAdapter(Context context, List<HistoryModal> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Follows the shared list, so it is 0 after a load that found no points.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        try {
            // Parses with the 12-hour hh field and formats as "hh:mm " with no AM/PM marker and a
            // trailing space, so only the clock digits appear. If parsing throws, the row's time
            // view keeps its previous text.
            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            Date chatDate = dates.parse(items.get(position).getTime());

            String time = new SimpleDateFormat("hh:mm ").format(chatDate  );
            holder.timeText.setText(time);
        } catch (ParseException e) {

        }
        // The address is null when geocoding found nothing for the point.
        holder.addressText.setText(items.get(position).getAddress());

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView timeText,addressText;

        public MyViewHolder(View view) {
            super(view);
            timeText  = (TextView) view.findViewById(R.id.pingat);
            addressText = (TextView)view.findViewById(R.id.address);

        }
    }

    @Override
    public RecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottomsheet_row, parent, false);

        // One holder per inflated bottomsheet_row; its two TextViews are looked up once here and
        // reused on each bind.
        return new MyViewHolder(itemView);
    }
}
