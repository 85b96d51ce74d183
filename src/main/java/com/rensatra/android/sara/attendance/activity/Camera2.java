package com.rensatra.android.sara.attendance.activity;

/**
 * The capture screen that AttendanceActivity opens below API 23: the same screen as Camera, which
 * already uses the camera API those versions have.
 */
public class Camera2 extends Camera {
}
