'use strict';
// Dashboard home: statistics charts, birthdays and work anniversaries with wishes, the holiday
// calendar, the office data the home page reads (cost centre, app version), user enquiries, and
// the weather services the home page asks (reached through Constant.host).

const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });

// The caller's group: every company under the caller's root company.
function groupCompanies(user) {
  const root = store.rootOf(user);
  return state.companies.filter((c) => c.root_company === root);
}

function groupUsers(user) {
  const ids = groupCompanies(user).map((c) => c.id);
  return state.users.filter((u) => ids.includes(u.company_id));
}

// "1985-06-22" -> month 6, day 22.
function monthOf(date) {
  return date ? Number(String(date).slice(5, 7)) : 0;
}

// The app parses dates with "yyyy-MM-dd'T'HH:mm:ss.SSS".
function apiDate(date) {
  return String(date).slice(0, 10) + 'T00:00:00.000Z';
}

// ---- statistics ----

// Employees per division (company of the group).
function fetchGraphData(ctx) {
  const users = groupUsers(ctx.user);
  const companies = groupCompanies(ctx.user);
  return ok({
    status: 'success',
    short_labels: companies.map((c) => c.company_name),
    datasetsData: companies.map((c) => users.filter((u) => u.company_id === c.id).length),
  });
}

// Per month: days present of the group's employees against their working days.
function fetchAttendanceGraphData(ctx) {
  const users = groupUsers(ctx.user);
  const months = state.attendanceMonths;
  return ok({
    status: 'success',
    labels: months.map((m) => m.month),
    ds1: months.map((m) => users.reduce((sum, u) => sum + (m.present[u.id] || 0), 0)),
    ds2: months.map((m) => m.working_days * users.length),
  });
}

// type=costcenter: employees per cost centre; type=ctc: yearly cost to company per division.
function fetchTypeWiseGraphData(ctx) {
  const users = groupUsers(ctx.user);
  const companies = groupCompanies(ctx.user);
  if (ctx.query.type === 'costcenter') {
    const ccs = [].concat(...companies.map((c) => c.costcenters));
    return ok({
      status: 'success',
      labels: ccs.map((cc) => cc.name),
      datasetsData: ccs.map((cc) => users.filter((u) => u.costcenter_id === cc.id).length),
    });
  }
  if (ctx.query.type === 'ctc') {
    return ok({
      status: 'success',
      labels: companies.map((c) => c.company_name),
      datasetsData: companies.map((c) => users.filter((u) => u.company_id === c.id)
        .reduce((sum, u) => sum + (state.ctc[u.id] || 0), 0)),
    });
  }
  return ok({ status: 'error', msg: 'Unknown type' });
}

// ---- birthdays and work anniversaries ----

function person(u, base, dateKey) {
  const p = store.profile(u, base);
  return store.clean({
    display_name: p.display_name,
    company_name: p.company_name,
    login_id: u.login_id,
    login_email: p.login_email,
    gender: p.gender,
    department_name: p.department_name,
    designation_name: p.designation_name,
    avatar: p.avatar || '',
    avatar_version: p.avatar_version,
    [dateKey]: apiDate(u[dateKey]),
  });
}

// The month asked (1-12), or the current one.
function askedMonth(ctx) {
  const m = Number(ctx.query.month);
  return m >= 1 && m <= 12 ? m : new Date().getMonth() + 1;
}

function byDay(key) {
  return (a, b) => String(a[key]).slice(8, 10).localeCompare(String(b[key]).slice(8, 10));
}

function featchBirthdayCompanyEmployee(ctx) {
  const month = askedMonth(ctx);
  const list = groupUsers(ctx.user).filter((u) => monthOf(u.dob) === month).sort(byDay('dob'));
  return ok({ status: 'success', birthdayList: list.map((u) => person(u, ctx.base, 'dob')) });
}

function fetchWorkAnniversaryEmployee(ctx) {
  const month = askedMonth(ctx);
  const list = groupUsers(ctx.user).filter((u) => monthOf(u.doj) === month).sort(byDay('doj'));
  return ok({ status: 'success', workAnniversaryList: list.map((u) => person(u, ctx.base, 'doj')) });
}

// A wish to a colleague of the group; kept in state.wishes. type "0" is a birthday wish.
function sendWishesMail(ctx) {
  const b = ctx.body;
  const content = String(b.content || '').trim();
  if (!content) return ok({ status: 'error', message: 'Please write your wishes first' });
  const email = String(b.receiver_login_email || '').toLowerCase();
  const receiver = groupUsers(ctx.user).find((u) => (u.login_email || '').toLowerCase() === email);
  if (!receiver) return ok({ status: 'error', message: 'No colleague with this email' });
  state.wishes.push({
    id: state.wishes.length + 1,
    sender_id: ctx.user.id,
    receiver_id: receiver.id,
    type: String(b.type || '0'),
    content,
    created_at: new Date().toISOString(),
  });
  return ok({ status: 'success', message: 'Your wishes have been sent to ' + store.displayName(receiver) });
}

// ---- holiday calendar ----

// Holidays of a cost centre in the asked year; a holiday repeats each year on its month-day.
function fetchCompanyHoliday(ctx) {
  const ccId = Number(ctx.query.costcenter_id);
  const year = Number(ctx.query.year);
  if (!ccId || !year) return ok({ status: 'error', msg: 'costcenter_id and year are required' });
  const list = state.holidays.filter((h) => h.costcenter_ids.includes(ccId)).map((h) => ({
    id: h.id,
    name: h.name,
    startdate: year + '-' + h.start + 'T00:00:00.000Z',
    enddate: year + '-' + h.end + 'T00:00:00.000Z',
    about: h.about,
  }));
  return ok({ status: 'success', holidayList: list });
}

// ---- home page ----

// The office of a company position: its cost centre as a row of the app's location table, with
// the app version the server expects.
function costCenterData(ctx) {
  const u = store.userByPosition(ctx.query.userpositionId);
  if (!u) return ok({ status: 'error', msg: 'Unknown position' });
  const cc = store.costcenter(store.company(u.company_id), u.costcenter_id);
  const rows = cc ? [{
    id: cc.id, shift_id: cc.shift_id, starttime: cc.starttime, endtime: cc.endtime, halftime: cc.halftime,
    name: cc.name, costcenter_type: cc.costcenter_type, location: cc.location, country_name: cc.country_name,
    state_name: cc.state_name, city_name: cc.city_name, attendance_type: cc.attendance_type, radius: cc.radius,
    latitude: cc.latitude, longitude: cc.longitude,
  }] : [];
  return ok({ status: 'success', versionCode: state.app.versionCode, versionName: state.app.versionName, resultData: rows });
}

function userEnquiry(ctx) {
  const text = String(ctx.query.user_query || '').trim();
  if (!text) return ok({ status: 'error', msg: 'Please write your enquiry' });
  state.enquiries.push({ id: state.enquiries.length + 1, user_id: ctx.user.id, user_query: text, created_at: new Date().toISOString() });
  return ok({ status: 'success', msg: 'Enquiry received' });
}

// ---- weather (stand-ins for the outside services) ----

function weatherOf(locality) {
  const name = String(locality || '').trim().toLowerCase();
  return name ? state.weather.find((w) => w.locality.toLowerCase() === name) || null : null;
}

function openWeather(ctx) {
  const w = weatherOf(ctx.query.q);
  if (!w) return { status: 404, body: { cod: '404', message: 'city not found' } };
  return ok({ name: w.locality, sys: { country: w.country }, main: { temp: w.temp }, weather: [{ main: w.condition }] });
}

// YQL: the place is the text="..." of the query.
function yql(ctx) {
  const m = /text="([^"]*)"/.exec(String(ctx.query.q || ''));
  const w = weatherOf(m && m[1]);
  if (!w) return ok({ query: { count: 0, results: null } });
  return ok({ query: { count: 1, results: { channel: {
    location: { city: w.locality, region: w.region },
    item: { condition: { text: w.condition, temp: String(Math.round(w.temp)) }, pubDate: new Date().toUTCString() },
  } } } });
}

module.exports = {
  http: [
    { method: 'GET', path: '/fetchGraphData', auth: true, handler: fetchGraphData },
    { method: 'GET', path: '/fetchAttendanceGraphData', auth: true, handler: fetchAttendanceGraphData },
    { method: 'GET', path: '/fetchTypeWiseGraphData', auth: true, handler: fetchTypeWiseGraphData },
    { method: 'GET', path: '/featchBirthdayCompanyEmployee', auth: true, handler: featchBirthdayCompanyEmployee },
    { method: 'GET', path: '/fetchWorkAnniversaryEmployee', auth: true, handler: fetchWorkAnniversaryEmployee },
    { method: 'POST', path: '/sendWishesMail', auth: true, handler: sendWishesMail },
    { method: 'GET', path: '/fetchCompanyHoliday', auth: true, handler: fetchCompanyHoliday },
    { method: 'GET', path: '/costCenterData', auth: true, handler: costCenterData },
    { method: 'GET', path: '/api/userEnquiry', auth: true, handler: userEnquiry },
    { method: 'GET', path: '/api.openweathermap.org/data/2.5/weather', handler: openWeather },
    { method: 'GET', path: '/query.yahooapis.com/v1/public/yql', handler: yql },
  ],
};
