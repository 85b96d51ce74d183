'use strict';
// Attendance: marking my own attendance (AttendanceActivity: record of the month, holidays of the
// shift, the mark with its photo and place, the out-of-location report over the socket), the
// office points of the map (AttendanceMapsActivity), and attendance approval (SelectorFragment and
// EntryFragment: companies, shifts, the day's employees by state, entry, update, approval, reset,
// and a head marking an employee's attendance with the camera). The cost centres of a company
// (companyCostCenter) come from routes/hr.js, the holidays (state.holidays) from data/home.json.
//
// A record is one user and day: { id, user_id, date: 'YYYY-MM-DD', dayvalue: P|HD|L|A, intime,
// outtime ('HH:mm:ss' local to the office), in/out_capture (a kept photo), in/out_latitude and
// longitude, remarks, approval: marked (by the employee) | checked (by a head) | approved |
// rejected }. Seed rows give daysAgo instead of date.

const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });

// ---- dates ----

const pad = (n) => String(n).padStart(2, '0');

function ymd(y, m1, d) {
  return y + '-' + pad(m1) + '-' + pad(d);
}

// Date and time now in a time zone ('Asia/Kolkata'); the server's own zone when none or unknown.
function now(tz) {
  let parts;
  try {
    parts = new Intl.DateTimeFormat('en-GB', { timeZone: tz || undefined, hourCycle: 'h23', year: 'numeric', month: '2-digit', day: '2-digit', hour: '2-digit', minute: '2-digit', second: '2-digit' }).formatToParts(new Date());
  } catch (e) {
    return now(null);
  }
  const p = {};
  for (const { type, value } of parts) p[type] = value;
  return { date: p.year + '-' + p.month + '-' + p.day, time: p.hour + ':' + p.minute + ':' + p.second };
}

function daysAgo(n) {
  const d = new Date(now(null).date + 'T00:00:00Z');
  d.setUTCDate(d.getUTCDate() - n);
  return d.toISOString().slice(0, 10);
}

const hms = (t) => (t && t.length === 5 ? t + ':00' : t);

// ---- look-ups ----

const converted = new WeakSet();

function records() {
  if (!converted.has(state.attendance)) {
    for (const r of state.attendance) {
      if (r.daysAgo !== undefined) {
        r.date = daysAgo(r.daysAgo);
        delete r.daysAgo;
      }
    }
    converted.add(state.attendance);
  }
  return state.attendance;
}

function recordOf(userId, date) {
  return records().find((r) => r.user_id === userId && r.date === date) || null;
}

function userByCompanyId(id) {
  return state.users.find((u) => u.userCompanyID === Number(id)) || null;
}

function officeOf(u) {
  return store.costcenter(store.company(u.company_id), u.costcenter_id);
}

// Cost centres of the companies in the caller's group.
function groupCostcenters(caller) {
  const root = store.rootOf(caller);
  return state.companies.filter((c) => c.root_company === root).flatMap((c) => c.costcenters.map((cc) => Object.assign({ company_id: c.id }, cc)));
}

function allotments(caller, type) {
  return state.attendanceAllotments.filter((a) => a.usercompanyposition_id === caller.userCompanyPosition && (type === undefined || a.type === type));
}

function allotted(caller, type, u) {
  return allotments(caller, type).some((a) => a.user_ids.includes(u.id));
}

const isAdmin = (u) => u.user_role === 75 || u.user_role === 85;

// HR (roles 75 and 85) of the same group, or a head with a check allotment for the employee.
function canManage(caller, u) {
  return (isAdmin(caller) && store.rootOf(caller) === store.rootOf(u)) || allotted(caller, 2, u);
}

function holidaysOn(ccId, date) {
  const md = date.slice(5);
  return (state.holidays || []).filter((h) => h.costcenter_ids.includes(Number(ccId)) && h.start <= md && md <= h.end);
}

// An approved leave (routes/leave.js) of the user on the day: L, or HL for a half day.
function leaveOn(u, date) {
  const l = (state.leaves || []).find((x) => x.user_id === u.id && x.status === 1 && x.leave_from <= date && date <= x.leave_to);
  return l ? (l.halfDayType && l.halfDayType !== '0' ? 'HL' : 'L') : null;
}

function workHours(r) {
  if (!r.intime || !r.outtime) return null;
  const min = (t) => Number(t.slice(0, 2)) * 60 + Number(t.slice(3, 5));
  return ((min(r.outtime) - min(r.intime)) / 60).toFixed(2);
}

const iso = (date, time) => date + 'T' + (time || '00:00:00') + '.000';

// ---- marking ----

// Applies an in or out mark to the user's record of the day; returns { error } or { rec, message }.
function mark(u, direction, when, body, lat, lng, approval) {
  if (typeof body !== 'string') return { error: 'Photo is required' };
  const dir = String(direction || '');
  if (!['in', 'out', 'inhd', 'outhd'].includes(dir)) return { error: 'Unknown direction: ' + dir };
  const office = officeOf(u);
  if (office && holidaysOn(office.id, when.date).length) return { error: 'Today is a holiday' };
  if (leaveOn(u, when.date) === 'L') return { error: 'You are on leave today' };
  let rec = recordOf(u.id, when.date);
  if (rec && (rec.dayvalue === 'L' || rec.dayvalue === 'A')) return { error: 'The day is marked ' + rec.dayvalue };
  const photo = store.saveFile({ filename: dir.replace('hd', '') + '.jpg', mime: 'image/jpeg', data: Buffer.from(body, 'base64') });
  const latitude = Number(lat) || 0;
  const longitude = Number(lng) || 0;
  if (dir.startsWith('in')) {
    if (rec && rec.intime) return { error: 'Attendance IN is already marked today' };
    if (!rec) {
      rec = { id: Math.max(0, ...records().map((r) => r.id)) + 1, user_id: u.id, date: when.date, dayvalue: dir === 'inhd' ? 'HD' : 'P', outtime: null, intime_remark: null, outtime_remark: null };
      records().push(rec);
    }
    Object.assign(rec, { intime: when.time, in_capture: photo, in_latitude: latitude, in_longitude: longitude, approval });
    return { rec, message: 'Attendance IN marked at ' + when.time.slice(0, 5) };
  }
  if (!rec || !rec.intime) return { error: 'Mark IN before OUT' };
  if (rec.outtime && rec.out_capture) return { error: 'Attendance OUT is already marked today' };
  Object.assign(rec, { outtime: when.time, out_capture: photo, out_latitude: latitude, out_longitude: longitude, approval });
  return { rec, message: 'Attendance OUT marked at ' + when.time.slice(0, 5) };
}

// ---- my attendance (AttendanceActivity) ----

function fetchAttendanceRecord(ctx) {
  const u = userByCompanyId(ctx.query.usercompany_id);
  if (!u || u.id !== ctx.user.id) return ok({ status: 'error', msg: 'Unknown employee' });
  const month = Number(ctx.query.month); // 0-based
  const year = Number(ctx.query.year);
  if (!(month >= 0 && month <= 11) || !year) return ok({ status: 'error', msg: 'month and year are required' });
  const today = now(ctx.query.timeZoneValue);
  const prefix = year + '-' + pad(month + 1) + '-';
  const rows = records().filter((r) => r.user_id === u.id && r.date.startsWith(prefix)).map((r) => ({
    display_name: store.displayName(u),
    dayvalue: r.dayvalue,
    intime: iso(r.date, r.intime),
    outtime: r.outtime ? iso(r.date, r.outtime) : null,
    intime_remark: r.intime_remark,
    outtime_remark: r.outtime_remark,
    newworkhours: workHours(r),
    in_capture: r.in_capture ? store.abs(ctx.base, r.in_capture) : null,
    out_capture: r.out_capture ? store.abs(ctx.base, r.out_capture) : null,
    in_latitude: r.intime ? r.in_latitude : null,
    in_longitude: r.intime ? r.in_longitude : null,
    out_latitude: r.outtime ? r.out_latitude : null,
    out_longitude: r.outtime ? r.out_longitude : null,
  }));
  // Holidays of the office and approved leaves up to today, as H and L (HL) rows.
  const office = officeOf(u);
  for (let d = 1; d <= 31; d++) {
    const date = prefix + pad(d);
    if (date > today.date || new Date(date + 'T00:00:00Z').getUTCMonth() !== month) break;
    const dayvalue = office && holidaysOn(office.id, date).length ? 'H' : leaveOn(u, date);
    if (dayvalue && !rows.some((r) => r.intime.startsWith(date))) {
      rows.push({ display_name: store.displayName(u), dayvalue, intime: iso(date), outtime: null, intime_remark: null, outtime_remark: null, newworkhours: null, in_capture: null, out_capture: null });
    }
  }
  rows.sort((a, b) => (a.intime < b.intime ? 1 : -1)); // newest first: the first row drives the button
  return ok({ status: 'success', todayDate: iso(today.date, today.time), record: rows });
}

// The month comes 1-based; 0 also stands for December.
function shiftHoliday(ctx) {
  const ccId = Number(ctx.query.costcenter_id);
  const month = Number(ctx.query.month) % 12 || 12;
  const year = Number(ctx.query.year);
  const days = [];
  for (let d = 1; d <= 31; d++) {
    const date = ymd(year, month, d);
    if (new Date(date + 'T00:00:00Z').getUTCMonth() !== month - 1) break;
    if (holidaysOn(ccId, date).length) days.push(d);
  }
  return ok([{ costcenter_id: ccId, month, year, totalHoliday: days }]);
}

function attendanceUserProcess(ctx) {
  const b = ctx.body;
  const u = store.userById(b.user_id);
  if (!u || u.id !== ctx.user.id || u.userCompanyID !== Number(b.usercompany_id)) return ok({ status: 'Not allowed' });
  const m = /^(\d{4}-\d{2}-\d{2}) (\d{2}:\d{2}:\d{2})$/.exec(String(b.datetime || ''));
  const when = m ? { date: m[1], time: m[2] } : now(b.timeZoneValue);
  const out = mark(u, b.direction, when, b.body, b.latitude, b.longitude, 'marked');
  if (out.error) return ok({ status: out.error });
  return ok({ status: 'success', message: out.message, ResultsData: [{ userattendance: out.rec.id }] });
}

// Socket: a mark tried outside the office radius (or without a fix).
function outOfLocation(ctx) {
  const b = ctx.body;
  state.outOfLocation.push({ user_id: ctx.user.id, login_id: Number(b.login_id), latitude: Number(b.latitude) || 0, longitude: Number(b.longitude) || 0, at: new Date().toISOString() });
  return ok({ status: 'success' });
}

// ---- office points (AttendanceMapsActivity) ----

function getCostCenterLocation(ctx) {
  const ccId = Number(ctx.query.cc_id);
  return ok({ status: 'success', resultData: state.costcenterLocations.filter((l) => l.cc_id === ccId) });
}

// ---- approval: choices (SelectorFragment) ----

function allCompanies(ctx) {
  const root = store.rootOf(ctx.user);
  return ok({ status: 'success', allcompanies: state.companies.filter((c) => c.root_company === root).map((c) => ({ id: c.id, company_name: c.company_name })) });
}

const shiftRow = (cc) => ({ id: cc.shift_id, costcenter_id: cc.id, starttime: hms(cc.starttime), endtime: hms(cc.endtime), halftime: hms(cc.halftime) });

function costCenterShift(ctx) {
  const cc = groupCostcenters(ctx.user).find((c) => c.id === Number(ctx.query.costcenter_id));
  return ok({ status: 'success', resultData: cc ? [shiftRow(cc)] : [] });
}

function costCenterShiftTime(ctx) {
  const cc = groupCostcenters(ctx.user).find((c) => c.shift_id === Number(ctx.query.id));
  return ok({ status: 'success', resultData: cc ? [shiftRow(cc)] : [] });
}

function meAlloatedTypeAttendance(ctx) {
  const pos = Number(ctx.query.usercompanyposition_id);
  const rows = state.attendanceAllotments.filter((a) => a.usercompanyposition_id === pos);
  return ok({ status: 'success', rawResults: rows.map((a) => ({ type: a.type, user_count: a.user_ids.length })) });
}

function fetchDateHoliday(ctx) {
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(String(ctx.query.holiday_date || ''));
  if (!m) return ok({ status: 'error', msg: 'holiday_date is required' });
  const list = holidaysOn(ctx.query.costcenter_id, ymd(m[1], m[2], m[3]));
  return ok({ status: 'success', holiday: [{ total: list.length, holiday_name: list.map((h) => h.name).join(', ') }] });
}

// ---- approval: the day's employees (EntryFragment) ----

// The day of a query: day, 0-based month and year.
function dayOf(q) {
  const day = Number(q.day);
  const month = Number(q.month);
  const year = Number(q.year);
  if (!day || !(month >= 0 && month <= 11) || !year) return null;
  return ymd(year, month + 1, day);
}

const monthlyRecordId = (u, date) => u.userCompanyID + '-' + Number(date.slice(0, 4)) + '-' + (Number(date.slice(5, 7)) - 1);

// attendance_id only when the day has a record: the app reads it with getInt whenever it is there.
function entryRow(u, date, rec, base) {
  const cc = officeOf(u);
  const latlng = (lat, lng) => (lat !== undefined && lat !== null ? lat + ',' + lng : null);
  return {
    usercompanyId: u.userCompanyID,
    user_id: u.id,
    attendance_id: rec ? rec.id : undefined,
    first_name: u.first_name,
    middle_name: u.middle_name || '',
    last_name: u.last_name,
    old_employee_code: u.old_employee_code || null,
    avatar: store.abs(base, u.avatar),
    avatar_version: u.avatar_version,
    dayvalue: rec ? rec.dayvalue : null,
    intime_remark: rec ? rec.intime_remark : null,
    outtime_remark: rec ? rec.outtime_remark : null,
    inCapture: rec && rec.in_capture ? store.abs(base, rec.in_capture) : null,
    outCapture: rec && rec.out_capture ? store.abs(base, rec.out_capture) : null,
    inLatlong: rec && rec.intime ? latlng(rec.in_latitude, rec.in_longitude) : null,
    outLatlong: rec && rec.outtime ? latlng(rec.out_latitude, rec.out_longitude) : null,
    timedata: rec ? rec.intime : null,
    endtimedata: rec ? rec.outtime : null,
    newworkhours: rec ? workHours(rec) : null,
    shiftInTime: cc ? hms(cc.starttime) : null,
    shiftOutTime: cc ? hms(cc.endtime) : null,
    shiftHalfTime: cc ? hms(cc.halftime) : null,
    costcenter_latitude: cc ? cc.latitude : null,
    costcenter_longitude: cc ? cc.longitude : null,
    approval: rec ? rec.approval : null,
    recordId: monthlyRecordId(u, date),
  };
}

function entryList(ctx, users, date, keep) {
  if (!date) return ok({ status: 'error', msg: 'day, month and year are required' });
  const rows = [];
  for (const u of users) {
    const rec = recordOf(u.id, date);
    if (keep(rec)) rows.push(entryRow(u, date, rec, ctx.base));
  }
  return ok({ status: 'success', rawResultsData: rows });
}

const allottedUsers = (caller, type) => state.users.filter((u) => allotted(caller, type, u));

function shiftUsers(caller, shift) {
  const ccs = groupCostcenters(caller).filter((cc) => cc.shift_id === Number(shift));
  return isAdmin(caller) ? state.users.filter((u) => ccs.some((cc) => cc.company_id === u.company_id && cc.id === u.costcenter_id)) : [];
}

// State 1: a head checks the day of the employees allotted to him.
function byHead(ctx) {
  return entryList(ctx, allottedUsers(ctx.user, 2), dayOf(ctx.query), () => true);
}

// State 2: records of the allotted employees that wait for approval.
function forApproval(ctx) {
  return entryList(ctx, allottedUsers(ctx.user, 1), dayOf(ctx.query), (rec) => !!rec && (rec.approval === 'marked' || rec.approval === 'checked'));
}

// State 3: employees of the shift with nothing entered for the day.
function forEntry(ctx) {
  return entryList(ctx, shiftUsers(ctx.user, ctx.query.shift), dayOf(ctx.query), (rec) => !rec);
}

// State 4: employees of the shift whose day is entered.
function forUpdate(ctx) {
  return entryList(ctx, shiftUsers(ctx.user, ctx.query.shift), dayOf(ctx.query), (rec) => !!rec);
}

// The employee and day that a monthly_record_id with dayDate names.
function recordTarget(caller, q) {
  const m = /^(\d+)-(\d{4})-(\d{1,2})$/.exec(String(q.monthly_record_id || ''));
  const u = m ? userByCompanyId(m[1]) : null;
  const day = Number(q.dayDate);
  if (!u || !day) return { error: 'Unknown record' };
  if (!canManage(caller, u)) return { error: 'Not allowed' };
  return { u, date: ymd(Number(m[2]), Number(m[3]) + 1, day) };
}

function time24(hour, minutes, status) {
  let h = Number(hour) % 12;
  if (String(status).toLowerCase() === 'pm') h += 12;
  return pad(h) + ':' + pad(Number(minutes) || 0) + ':00';
}

// Done on a row (states 1, 3 and 4): the day's status, in and out time and remarks.
function attendanceProcess(ctx) {
  const b = ctx.body;
  const t = recordTarget(ctx.user, b);
  if (t.error) return ok({ status: 'error', msg: t.error });
  const dayStatus = String(b.dayStatus || '');
  if (!['P', 'HD', 'L', 'A'].includes(dayStatus)) return ok({ status: 'error', msg: 'Unknown day status' });
  const present = dayStatus === 'P' || dayStatus === 'HD';
  if (present && !Number(b.intimeHour)) return ok({ status: 'error', msg: 'Select the in time' });
  let rec = recordOf(t.u.id, t.date);
  if (!rec) {
    rec = { id: Math.max(0, ...records().map((r) => r.id)) + 1, user_id: t.u.id, date: t.date };
    records().push(rec);
  }
  const remark = (s) => (present && s && s !== '0' ? String(s) : null);
  Object.assign(rec, {
    dayvalue: dayStatus,
    intime: present ? time24(b.intimeHour, b.intimeMinutes, b.intimeStatus) : null,
    outtime: present && Number(b.outtimeHour) ? time24(b.outtimeHour, b.outtimeMinutes, b.outtimeStatus) : null,
    intime_remark: remark(b.intimeRemark),
    outtime_remark: remark(b.outtimeRemark),
    approval: isAdmin(ctx.user) ? 'approved' : 'checked',
  });
  if (!present) Object.assign(rec, { in_capture: null, out_capture: null });
  return ok({ status: 'success', message: 'Attendance saved', attendance_id: rec.id });
}

function attendanceProcessApproval(ctx) {
  const b = ctx.body;
  const rec = records().find((r) => r.id === Number(b.attendance_id));
  const u = rec ? store.userById(rec.user_id) : null;
  if (!u || u.userCompanyID !== Number(b.usercompanyId)) return ok({ status: 'error', msg: 'Unknown attendance' });
  if (!allotted(ctx.user, 1, u) && !(isAdmin(ctx.user) && store.rootOf(ctx.user) === store.rootOf(u))) return ok({ status: 'error', msg: 'Not allowed' });
  rec.approval = Number(b.status) === 1 ? 'approved' : 'rejected';
  return ok({ status: 'success', message: 'Attendance ' + rec.approval });
}

function removeAttendance(ctx) {
  const t = recordTarget(ctx.user, ctx.query);
  if (t.error) return ok({ status: 'error', msg: t.error });
  const rec = recordOf(t.u.id, t.date);
  if (!rec) return ok({ status: 'error', msg: 'Nothing to reset' });
  state.attendance.splice(state.attendance.indexOf(rec), 1);
  return ok({ status: 'success', message: 'Attendance reset' });
}

// What a head's camera mark for the employee would be today.
function fetchAttendanceStatus(ctx) {
  const u = userByCompanyId(ctx.query.usercompany_id);
  if (!u || !canManage(ctx.user, u)) return ok({ status: 'error', messageShow: 'Not allowed' });
  const today = now(null);
  const office = officeOf(u);
  const holidays = office ? holidaysOn(office.id, today.date) : [];
  if (holidays.length) return ok({ status: 'success', direction: 'holiday', record: [{ holiday_name: holidays.map((h) => h.name).join(', ') }] });
  const rec = recordOf(u.id, today.date);
  const hd = rec && rec.dayvalue === 'HD' ? 'hd' : '';
  if (!rec || !rec.intime) return ok({ status: 'success', direction: 'in' + hd, record: [] });
  if (!rec.outtime) return ok({ status: 'success', direction: 'out' + hd, record: [] });
  return ok({ status: 'success', messageShow: 'Attendance is complete for today' });
}

function markUserAttendance(ctx) {
  const b = ctx.body;
  const u = store.userById(b.user_id);
  if (!u || u.userCompanyID !== Number(b.usercompany_id) || !canManage(ctx.user, u)) return ok({ status: 'Not allowed' });
  const out = mark(u, b.direction, now(b.timeZoneValue), b.body, b.latitude, b.longitude, 'checked');
  if (out.error) return ok({ status: out.error });
  return ok({ status: 'success', message: out.message, ResultsData: [{ userattendance: out.rec.id }] });
}

module.exports = {
  records, // the records, seed dates resolved (GET markUserAttendance of routes/hr.js)
  http: [
    { method: 'GET', path: '/fetchAttendanceRecord', auth: true, handler: fetchAttendanceRecord },
    { method: 'GET', path: '/shiftHoliday', auth: true, handler: shiftHoliday },
    { method: 'POST', path: '/attendanceUserProcess', auth: true, handler: attendanceUserProcess },
    { method: 'GET', path: '/getCostCenterLocation', auth: true, handler: getCostCenterLocation },
    { method: 'GET', path: '/allCompanies', auth: true, handler: allCompanies },
    { method: 'GET', path: '/costCenterShift', auth: true, handler: costCenterShift },
    { method: 'GET', path: '/costCenterShiftTime', auth: true, handler: costCenterShiftTime },
    { method: 'GET', path: '/meAlloatedTypeAttendance', auth: true, handler: meAlloatedTypeAttendance },
    { method: 'GET', path: '/fetchDateHoliday', auth: true, handler: fetchDateHoliday },
    { method: 'GET', path: '/employeeMonthlyAttendanceByHead', auth: true, handler: byHead },
    { method: 'GET', path: '/employeeMonthlyAttendanceApproval', auth: true, handler: forApproval },
    { method: 'GET', path: '/employeeMonthlyAttendance', auth: true, handler: forEntry },
    { method: 'GET', path: '/employeeMonthlyAttendanceUpdate', auth: true, handler: forUpdate },
    { method: 'POST', path: '/attendanceProcess', auth: true, handler: attendanceProcess },
    { method: 'POST', path: '/attendanceProcessApproval', auth: true, handler: attendanceProcessApproval },
    { method: 'GET', path: '/removeAttendance', auth: true, handler: removeAttendance },
    { method: 'GET', path: '/fetchAttendanceStatus', auth: true, handler: fetchAttendanceStatus },
    { method: 'POST', path: '/markUserAttendance', auth: true, handler: markUserAttendance },
  ],
  socket: [
    { method: 'post', url: '/outOfLocation', auth: true, handler: outOfLocation },
  ],
};
