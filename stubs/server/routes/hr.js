'use strict';
// HR area: divisions (companies under one root) with their designations, departments, employees,
// cost centres and salary templates; an employee's profile sections (personal, address, family,
// education, documents, allocation, bank, last salary); pings, ERP logins and location tracks;
// the monthly salary generated from a template and its report (salary advice); avatar upload.
// Seed data: data/hr.json plus the companies and users of data.json.

const store = require('../store');
const attendance = require('./attendance');
const { state, clean, abs, displayName } = store;

const ok = (body) => ({ status: 200, body });
const fail = (message) => ok({ status: 'error', message });
const num = (v) => Number(v);
// Dates the app sends unpadded ("2026-1-5") or padded; both become "2026-01-05".
function day(value) {
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})/.exec(String(value || ''));
  return m ? m[1] + '-' + m[2].padStart(2, '0') + '-' + m[3].padStart(2, '0') : null;
}

function designationOf(u) {
  return store.designation(store.company(u.company_id), u.designation_id);
}

function departmentOf(u) {
  const des = designationOf(u);
  return des ? store.department(store.company(u.company_id), des.department_id) : null;
}

// Row of the employee lists.
function employeeRow(u, base) {
  const comp = store.company(u.company_id);
  const des = designationOf(u);
  const dep = departmentOf(u);
  return {
    usercompanyposition_id: u.userCompanyPosition,
    display_name: displayName(u),
    department_name: dep ? dep.name : 'N/A',
    designation_name: des ? des.name : 'N/A',
    company_name: comp ? comp.company_name : 'N/A',
    avatar: abs(base, u.avatar) || '',
    avatar_version: u.avatar_version || 0,
    login_id: u.login_id ? String(u.login_id) : null,
  };
}

// Companies the caller may see: those under the caller's root company.
function inRoot(ctx, companyId) {
  const comp = store.company(num(companyId));
  return comp && comp.root_company === store.rootOf(ctx.user) ? comp : null;
}

function getAllDivisions(ctx) {
  const root = num(ctx.query.root_company);
  if (root !== store.rootOf(ctx.user)) return fail('Unknown root company');
  const page = num(ctx.query.page) || 0;
  const limit = num(ctx.query.limit) || 15;
  const rows = state.companies.filter((c) => c.root_company === root).slice(page * limit, page * limit + limit);
  return ok({ status: 'success', companyData: rows.map((c) => ({ id: c.id, company_name: c.company_name })) });
}

function designationRow(d) {
  return { designation_name: d.name, designation_details: state.designationDetails[d.id] || null };
}

function featchCompanyDesignation(ctx) {
  const comp = inRoot(ctx, ctx.query.company_id);
  if (!comp) return fail('Unknown company');
  return ok({ status: 'success', resultData: comp.designations.map((d) => Object.assign({ id: d.id }, designationRow(d))) });
}

function featchCompanyDepartmentDesignation(ctx) {
  const depId = num(ctx.query.company_department_id);
  const comp = state.companies.find((c) => c.departments.some((d) => d.id === depId));
  if (!comp || !inRoot(ctx, comp.id)) return fail('Unknown department');
  const rows = comp.designations.filter((d) => d.department_id === depId);
  return ok({ status: 'success', resultData: rows.map((d) => Object.assign({ company_designation_id: d.id }, designationRow(d))) });
}

function companyDepartment(ctx) {
  const comp = inRoot(ctx, ctx.query.company_id);
  if (!comp) return fail('Unknown company');
  return ok({
    status: 'success',
    mesage: comp.departments.map((d) => ({ id: d.id, department_name: d.name, department_details: state.departmentDetails[d.id] || 'N/A' })),
  });
}

function companyEmployee(ctx) {
  const comp = inRoot(ctx, ctx.query.id);
  if (!comp) return fail('Unknown company');
  return ok({ status: 'success', employees: state.users.filter((u) => u.company_id === comp.id).map((u) => employeeRow(u, ctx.base)) });
}

// One of root_company, department_id or designation_id narrows the employees of the caller's root.
function fullCompanyEmployee(ctx) {
  const root = store.rootOf(ctx.user);
  let rows = state.users.filter((u) => store.rootOf(u) === root);
  if (ctx.query.root_company !== undefined) {
    if (num(ctx.query.root_company) !== root) return fail('Unknown root company');
  } else if (ctx.query.department_id !== undefined) {
    rows = rows.filter((u) => { const dep = departmentOf(u); return dep && dep.id === num(ctx.query.department_id); });
  } else if (ctx.query.designation_id !== undefined) {
    rows = rows.filter((u) => u.designation_id === num(ctx.query.designation_id));
  } else {
    return fail('No filter');
  }
  return ok({ status: 'success', employees: rows.map((u) => employeeRow(u, ctx.base)) });
}

function employeeInfoAllAndroid(ctx) {
  const u = store.userByPosition(ctx.query.usercompanyposition_id);
  if (!u || store.rootOf(u) !== store.rootOf(ctx.user)) return fail('Unknown employee');
  return ok({
    status: 'success',
    employeeInfo: {
      user_id: u.id,
      usercompanyposition_id: u.userCompanyPosition,
      company_id: u.company_id,
      avatar: abs(ctx.base, u.avatar) || '',
      avatar_version: u.avatar_version || 0,
    },
  });
}

function companyCostCenter(ctx) {
  const comp = inRoot(ctx, ctx.query.company_id);
  if (!comp) return fail('Unknown company');
  const rows = comp.costcenters.map((cc) => ({
    id: cc.id,
    name: cc.name,
    costcenter_type: cc.costcenter_type || null,
    country_name: cc.country_name || null,
    state_name: cc.state_name || null,
    city_name: cc.city_name || null,
    location: cc.location || null,
  }));
  return ok({ status: 'success', user_id: rows });
}

// GET markUserAttendance?costcenter_id[&date]: the attendance marked (a day with an in time) by the
// employees of one cost centre, from the attendance records of routes/attendance.js; of one day
// when a date is asked.
function markedAttendance(ctx) {
  const ccId = num(ctx.query.costcenter_id);
  const comp = state.companies.find((c) => c.costcenters.some((cc) => cc.id === ccId));
  if (!comp || !inRoot(ctx, comp.id)) return fail('Unknown cost centre');
  const date = day(ctx.query.date);
  const rows = [];
  for (const r of attendance.records()) {
    const u = store.userById(r.user_id);
    if (!r.intime || (date && r.date !== date) || !u || u.company_id !== comp.id || u.costcenter_id !== ccId) continue;
    rows.push({ display_name: displayName(u), attendance_date: r.date, in_time: r.intime.slice(0, 5), out_time: r.outtime ? r.outtime.slice(0, 5) : null });
  }
  return ok({ status: 'success', attendanceData: rows });
}

// ---- salary templates, generated salaries and the salary advice ----

function employeeCompanySalaryTemplateName(ctx) {
  const comp = inRoot(ctx, ctx.query.company_id);
  if (!comp) return fail('Unknown company');
  const rows = state.salaryTemplates.filter((t) => t.company_id === comp.id);
  return ok({ status: 'success', message: rows.map((t) => ({ id: t.id, template_name: t.template_name, template_details: t.template_details })) });
}

function employeeSalaryTemplateData(ctx) {
  const tpl = state.salaryTemplates.find((t) => t.id === num(ctx.query.id));
  if (!tpl || !inRoot(ctx, tpl.company_id)) return fail('Unknown template');
  const rows = state.employeeSalaryTemplates.filter((e) => e.company_template_id === tpl.id).map((e) => ({
    id: e.id,
    template_name: displayName(store.userById(e.user_id)),
    template_details: tpl.template_name,
    isactive: e.isactive ? 'Active' : 'Inactive',
  }));
  return ok({ status: 'success', message: rows });
}

function getEmployeeSalaryTemplateFields(ctx) {
  const e = state.employeeSalaryTemplates.find((t) => t.id === num(ctx.query.template_id));
  const tpl = e && state.salaryTemplates.find((t) => t.id === e.company_template_id);
  if (!tpl || !inRoot(ctx, tpl.company_id)) return fail('Unknown template');
  return ok({
    status: 'success',
    allData: [{ template_name: displayName(store.userById(e.user_id)), template_details: tpl.template_name + ': ' + tpl.template_details }],
    allTemplateFields: e.fields.map((f) => ({ head_name: f.head_name, static_value: String(f.static_value) })),
  });
}

function sum(fields, type) {
  return fields.filter((f) => f.type === type).reduce((s, f) => s + Number(f.static_value), 0);
}

function daysIn(month, year) {
  return new Date(Date.UTC(year, month, 0)).getUTCDate();
}

// Makes one salary record per active employee template of the company template for a month.
function generateMonthlyCompanySalary(ctx) {
  const tpl = state.salaryTemplates.find((t) => t.id === num(ctx.query.company_template_id));
  if (!tpl || !inRoot(ctx, tpl.company_id)) return fail('Unknown template');
  const month = num(ctx.query.month);
  const year = num(ctx.query.year);
  if (!(month >= 1 && month <= 12) || !(year > 2000)) return fail('Invalid month');
  if (state.salaryRecords.some((r) => r.company_template_id === tpl.id && r.month === month && r.year === year)) {
    return fail('Salary already generated for ' + month + '-' + year);
  }
  const made = state.employeeSalaryTemplates.filter((e) => e.company_template_id === tpl.id && e.isactive).map((e) => {
    const gross = sum(e.fields, 'earning');
    const deduction = sum(e.fields, 'deduction');
    const days = daysIn(month, year);
    return { company_template_id: tpl.id, company_id: tpl.company_id, user_id: e.user_id, month, year, total_days: days, present_days: days, gross, deduction, net: gross - deduction };
  });
  state.salaryRecords.push(...made);
  return ok({ status: 'success', message: made.length + ' salaries generated' });
}

function activeAccount(u) {
  const acc = state.bankDetails.find((b) => b.userCompanyID === u.userCompanyID && b.isactive === 1);
  return acc ? acc.account_no : 'N/A';
}

function getReportSalary(ctx) {
  const comp = inRoot(ctx, ctx.query.company_id);
  if (!comp) return fail('Unknown company');
  const month = num(ctx.query.month);
  const year = num(ctx.query.year);
  const rows = state.salaryRecords.filter((r) => r.company_id === comp.id && r.month === month && r.year === year).map((r) => {
    const u = store.userById(r.user_id);
    return { display_name: displayName(u), account_no: activeAccount(u), net_salary: r.net };
  });
  return ok({ status: 'success', reportData: rows });
}

// The latest generated salary of one position: pay heads 12 gross (the paid amount), 24
// deductions, 15 net.
function fetchLastSalary(ctx) {
  const u = store.userByPosition(ctx.query.usercompanyposition_id);
  const rec = u && state.salaryRecords
    .filter((r) => r.user_id === u.id && r.company_id === num(ctx.query.company_id))
    .sort((a, b) => b.year - a.year || b.month - a.month)[0];
  if (!rec) return ok({ status: 'error', message: 'No salary found', paidInfo: [], info: [] });
  const comp = store.company(u.company_id);
  const cc = store.costcenter(comp, u.costcenter_id);
  const des = designationOf(u);
  const dep = departmentOf(u);
  return ok({
    status: 'success',
    paidInfo: [
      { id: 12, is_payment: 1, paidsalary: String(rec.gross) },
      { id: 24, is_payment: 0, paidsalary: String(rec.deduction) },
      { id: 15, is_payment: 0, paidsalary: String(rec.net) },
    ],
    info: [{
      accountNo: activeAccount(u),
      total_days: String(rec.total_days),
      total_presentdays: String(rec.present_days),
      display_name: displayName(u),
      doj: (u.doj || '1970-01-01') + 'T00:00:00.000',
      department_name: dep ? dep.name : 'N/A',
      designation_name: des ? des.name : 'N/A',
      costcenter: cc ? cc.name : 'N/A',
      attendance_year: String(rec.year),
      attendance_month: rec.month - 1,
    }],
  });
}

// ---- profile sections ----

function userPersonalInfo(ctx) {
  const u = store.userById(ctx.query.user_id);
  if (!u) return fail('Unknown user');
  const extra = state.personalInfo.find((p) => p.user_id === u.id) || {};
  return ok({
    status: 'success',
    userPersonalData: clean({
      first_name: u.first_name, middle_name: u.middle_name, last_name: u.last_name, gender: u.gender, dob: u.dob,
      mobile: u.mobile, blood_group: extra.blood_group, marital_status: extra.marital_status, personal_email: extra.personal_email,
    }),
  });
}

function userAddressInfo(ctx) {
  const rows = state.addresses.filter((a) => a.user_id === num(ctx.query.user_id)).map((a) => {
    const r = Object.assign({}, a);
    delete r.user_id;
    return clean(r);
  });
  return ok({ status: 'success', userAddressData: rows });
}

function userFamilyInfo(ctx) {
  const rows = state.family.filter((f) => f.user_id === num(ctx.query.user_id)).map((f) => ({ name: f.name, relation_name: f.relation_name, mobile: f.mobile }));
  return ok({ status: 'success', userFamilyData: rows });
}

// The app reads the education rows under "userAddressData".
function userAllEducationInfo(ctx) {
  const rows = state.education.filter((e) => e.user_id === num(ctx.query.user_id)).map((e) => {
    const r = Object.assign({}, e);
    delete r.user_id;
    return r;
  });
  return ok({ status: 'success', userAddressData: rows });
}

function getAllocation(ctx) {
  const rows = state.allocations.filter((a) => a.user_id === num(ctx.query.user_id) && a.company_id === num(ctx.query.company_id)).map((a) => {
    const comp = store.company(a.company_id);
    const cc = store.costcenter(comp, a.costcenter_id);
    const des = store.designation(comp, a.designation_id);
    const dep = des ? store.department(comp, des.department_id) : null;
    return {
      costcenter: cc ? cc.name : '',
      sara_employee_code: a.sara_employee_code || '',
      old_employee_code: a.old_employee_code || '',
      department_name: dep ? dep.name : '',
      designation_name: des ? des.name : '',
      status: a.status,
    };
  });
  return ok({ status: 'success', userData: rows });
}

// The dashboard profile sends the user-company id; the HR screens send the position id.
function UserBankDetails(ctx) {
  const id = num(ctx.query.userCompanyId);
  const u = state.users.find((x) => x.userCompanyID === id || x.userCompanyPosition === id);
  const rows = u ? state.bankDetails.filter((b) => b.userCompanyID === u.userCompanyID) : [];
  return ok({ status: 'success', userBankData: rows.map((b) => ({ account_name: b.account_name, account_no: b.account_no, bankname: b.bankname, branch: b.branch, ifsc: b.ifsc, isactive: b.isactive })) });
}

function docFile(doc, f, i, base) {
  return {
    file_name: f.file_name,
    document_name: doc.document_name,
    file_path: abs(base, f.path || 'hrdocs/' + doc.id + '/' + i),
    file_size: f.size !== undefined ? f.size : Buffer.byteLength(f.text || ''),
    file_type: f.file_type,
  };
}

function appDocumentData(ctx) {
  const rows = state.documents.filter((d) => d.user_id === num(ctx.query.user_id)).map((d) => ({
    document_name: d.document_name,
    document_details: d.document_details,
    docFiles: d.files.map((f, i) => docFile(d, f, i, ctx.base)),
  }));
  return ok({ status: 'success', userDocument: rows });
}

// Seeded document files are served from their text.
function hrDocument(ctx) {
  const doc = state.documents.find((d) => d.id === num(ctx.params.id));
  const f = doc && doc.files[num(ctx.params.index)];
  if (!f || f.path) return { status: 404, body: { status: 'error', message: 'Not found' } };
  return { status: 200, file: { data: Buffer.from(f.text || ''), mime: f.file_type } };
}

// Multipart: user_id, document_name, document_details and the file "attachment". A document of
// the same name gets the file added; otherwise a new document is made.
function uploadDocuments(ctx) {
  const u = store.userById(ctx.body.user_id);
  const file = (ctx.files || []).find((f) => f.field === 'attachment');
  const name = String(ctx.body.document_name || '').trim();
  if (!u) return fail('Unknown user');
  if (!name || !file) return fail('Document name and file are needed');
  let doc = state.documents.find((d) => d.user_id === u.id && d.document_name === name);
  if (!doc) {
    doc = { id: Math.max(0, ...state.documents.map((d) => d.id)) + 1, user_id: u.id, document_name: name, document_details: ctx.body.document_details || '', files: [] };
    state.documents.push(doc);
  }
  doc.files.push({ file_name: file.filename, file_type: file.mime || 'application/octet-stream', path: store.saveFile(file), size: file.data.length });
  return ok({ status: 'success', message: 'Document uploaded' });
}

// JSON: user_id, login_id, body and small_body (base64 JPEG). Keeps the picture as the avatar.
function saveUserAvtar(ctx) {
  const u = store.userById(ctx.body.user_id);
  if (!u || u.id !== ctx.user.id) return { status: 403, body: { status: 'error', message: 'Not your profile' } };
  if (!ctx.body.body) return { status: 400, body: { status: 'error', message: 'No picture' } };
  const data = Buffer.from(String(ctx.body.body).replace(/\s+/g, ''), 'base64');
  u.avatar = store.saveFile({ filename: 'avatar' + u.id + '.jpg', mime: 'image/jpeg', data });
  u.avatar_version = (u.avatar_version || 0) + 1;
  return ok({ status: 'success', avatar_version: String(u.avatar_version) });
}

// ---- pings, ERP logins, location tracks ----

function getUserPingHistory(ctx) {
  const date = day(ctx.query.logDate);
  const rows = state.pings.filter((p) => p.from_login_id === num(ctx.query.login_id) && p.created_at.slice(0, 10) === date);
  const limit = num(ctx.query.limit) || 100;
  const offset = num(ctx.query.offset) || 0;
  return ok({
    status: 'success',
    pingInfo: rows.slice(offset, offset + limit).map((p) => {
      const u = store.userByLoginId(p.to_login_id);
      const des = designationOf(u);
      const dep = departmentOf(u);
      return {
        display_name: displayName(u),
        department_name: dep ? dep.name : 'N/A',
        designation_name: des ? des.name : 'N/A',
        avatar: abs(ctx.base, u.avatar) || '',
        lat: p.lat,
        lng: p.lng,
        createdAtWeb: p.created_at,
        updatedAtWeb: p.updated_at,
      };
    }),
  });
}

function erpUserLogin(ctx) {
  const date = day(ctx.query.logDate);
  const root = store.rootOf(ctx.user);
  const rows = state.erpLogins.filter((l) => {
    const u = store.userByLoginId(l.login_id);
    return u && store.rootOf(u) === root && l.login_at.slice(0, 10) === date;
  });
  return ok({
    status: 'success',
    erpLoginUser: rows.map((l) => ({
      display_name: displayName(store.userByLoginId(l.login_id)),
      user_agent: l.user_agent,
      device_type: l.device_type,
      isactive: l.isactive,
      login_at: l.login_at,
    })),
  });
}

function fetchUserLocationHistory(ctx) {
  const date = day(ctx.query.dateAdded);
  const rows = state.locationHistory.filter((h) => h.login_id === num(ctx.query.login_id) && h.dateAdded.slice(0, 10) === date);
  return ok({ status: 'success', LocationArray: rows.map((h) => ({ device_status: h.device_status, latitude: h.latitude, longitude: h.longitude, dateAdded: h.dateAdded })) });
}

const get = (path, handler) => ({ method: 'GET', path, auth: true, handler });

module.exports = {
  http: [
    get('/getAllDivisions', getAllDivisions),
    get('/featchCompanyDesignation', featchCompanyDesignation),
    get('/featchCompanyDepartmentDesignation', featchCompanyDepartmentDesignation),
    get('/companyDepartment', companyDepartment),
    get('/companyEmployee', companyEmployee),
    get('/fullCompanyEmployee', fullCompanyEmployee),
    get('/employeeInfoAllAndroid', employeeInfoAllAndroid),
    get('/companyCostCenter', companyCostCenter),
    get('/markUserAttendance', markedAttendance),
    get('/employeeCompanySalaryTemplateName', employeeCompanySalaryTemplateName),
    get('/employeeSalaryTemplateData', employeeSalaryTemplateData),
    get('/getEmployeeSalaryTemplateFields', getEmployeeSalaryTemplateFields),
    get('/generateMonthlyCompanySalary', generateMonthlyCompanySalary),
    get('/getReportSalary', getReportSalary),
    get('/fetchLastSalary', fetchLastSalary),
    get('/userPersonalInfo', userPersonalInfo),
    get('/userAddressInfo', userAddressInfo),
    get('/userFamilyInfo', userFamilyInfo),
    get('/userAllEducationInfo', userAllEducationInfo),
    get('/getAllocation', getAllocation),
    get('/UserBankDetails', UserBankDetails),
    get('/appDocumentData', appDocumentData),
    { method: 'GET', path: '/hrdocs/:id/:index', handler: hrDocument },
    { method: 'POST', path: '/uploadDocuments', auth: true, handler: uploadDocuments },
    { method: 'POST', path: '/saveUserAvtar', auth: true, handler: saveUserAvtar },
    get('/getUserPingHistory', getUserPingHistory),
    get('/erpUserLogin', erpUserLogin),
    get('/fetchUserLocationHistory', fetchUserLocationHistory),
  ],
  socket: [],
};
