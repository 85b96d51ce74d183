/*
 * Checks the office map screen after a login tied to office 11. The screen draws office points
 * with circles for their radius, and its mark button moves on to the attendance screen while the
 * map screen finishes.
 */
package com.rensatra.android.sara.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.rensatra.android.sara.R;
import com.rensatra.android.sara.StubServer;
import com.rensatra.android.sara.attendance.activity.AttendanceActivity;
import com.rensatra.android.sara.attendance.activity.AttendanceMapsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttendanceMapsActivityTest {

    @Test
    public void officePointsWithTheirRadiusThenTheMarkScreen() throws Exception {
        AttendanceLogin.as("rohan.desai@northwind.test", "Rohan@123", 11);
        AttendanceMapsActivity maps = Robolectric.buildActivity(AttendanceMapsActivity.class).setup().get();
        // The map arrives in a callback; the one-slot array lets the lambda store it for the wait
        // below.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        StubServer.waitFor(() -> map[0] != null && map[0].getCircles().size() == 2, 10000);
        assertEquals(2, map[0].getMarkers().size());
        // Radii are given in miles and drawn in metres: 0.25 × 1609.344 = 402.336 m here, and 0.1
        // × 1609.344 = 160.9344 m for the second circle.
        assertEquals(0.25 * 1609.344, map[0].getCircles().get(0).getRadius(), 0.001);
        assertEquals(0.1 * 1609.344, map[0].getCircles().get(1).getRadius(), 0.001);

        maps.findViewById(R.id.btn_markAttendance).performClick();
        Intent next = shadowOf(maps).getNextStartedActivity();
        assertEquals(AttendanceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(maps.isFinishing());
    }
}
