/*
 * Shows a statistics menu of four tappable layouts, each opening its own chart screen: division
 * pie, attendance graph, cost centre bars and CTC bars. onCreate wires one click listener per
 * layout. Each listener only builds an explicit Intent and starts the activity, so no data is
 * passed along and each chart screen fetches its own.
 */
package com.rensatra.android.sara.DashBoard;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rensatra.android.sara.R;

public class CategoryStatistics extends AppCompatActivity {

    /**
     * Looked up in onCreate after setContentView; if an id were missing from the layout,
     * findViewById would return null and setting its listener would throw NullPointerException.
     */
    LinearLayout divisionLayout,attendanceLayout,costCenterLayout,ctcLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.statistics_toolbar);
        setTitle("Statistics");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        divisionLayout=(LinearLayout)findViewById(R.id.division);
        attendanceLayout=(LinearLayout)findViewById(R.id.attendance);
        costCenterLayout =(LinearLayout)findViewById(R.id.costcenter);
        ctcLayout=(LinearLayout)findViewById(R.id.ctc);

        // Each tap starts the chart activity on top of this one, so going back from it returns
        // here.
        divisionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent divisionPie = new Intent(CategoryStatistics.this,DivisionPie.class);
                CategoryStatistics.this.startActivity(divisionPie);
            }
        });
        attendanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent attendancegraph = new Intent(CategoryStatistics.this,Attendance_graph.class);
                CategoryStatistics.this.startActivity(attendancegraph);
            }
        });
        costCenterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent costCenter = new Intent(CategoryStatistics.this,CostCenter.class);
                CategoryStatistics.this.startActivity(costCenter);
            }
        });
        ctcLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent ctc = new Intent(CategoryStatistics.this,CtcGraph.class);
                CategoryStatistics.this.startActivity(ctc);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the toolbar's up arrow included, closes this screen.
        finish();
        return true;
    }
}
