'use strict';
// Tasks and notices: the task list of one employee (meAllTask), status changes (updateMyTaskStatus),
// new tasks (saveTask), and the company notices: list, detail, like (updateReadStatus), the
// companies a notice can go to (allCompanies) and the multipart upload (uploadNotice).
//
// Stored shapes (data/tasks.json):
//   tasks[]   { id, task_heading, task_description, created_by (userCompanyID), reminder [minutes],
//               end_date, createdAt, updatedAt, final_status, assignee_reason, complete_date,
//               assignees: [{ userCompanyID, status }] }
//             Status: 0 pending, 1 accepted, 2 rejected, 3 need to talk, 4 complete. The task's
//             final_status, reason and complete_date follow the last assignee who acted.
//   notices[] { id, heading, detail, start_time (ISO), end_time ("YYYY-MM-DD" or ""), file_path,
//               created_by (user id), companies [company ids], likes [userCompanyID] }
// The app copies task keys into SQLite with getString and needs assignee_reason, complete_date
// and senior_reason present, so those three stay in the reply as null (read back as "null").

const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });
const fail = (status, msg) => ({ status, body: { status: 'error', msg } });

const { abs, displayName } = store;

const userByUserCompanyID = (id) => state.users.find((u) => u.userCompanyID === Number(id)) || null;
const sameGroup = (a, b) => !!a && !!b && store.rootOf(a) !== null && store.rootOf(a) === store.rootOf(b);
const today = () => new Date().toISOString().slice(0, 10);

// ---- tasks ----

// One task as the caller sees it: an assignee sees their own status, the creator the last one.
function taskRow(t, me) {
  const mine = t.assignees.find((a) => a.userCompanyID === me);
  return {
    id: t.id,
    task_type: 1,
    allotment_type: 1,
    is_active: 1,
    task_heading: t.task_heading,
    task_description: t.task_description,
    reminder: t.reminder,
    created_by: t.created_by,
    final_status: mine ? mine.status : t.final_status,
    start_date: t.createdAt,
    end_date: t.end_date,
    createdAt: t.createdAt,
    updatedAt: t.updatedAt,
    usercompanyId: t.assignees.map((a) => a.userCompanyID),
    assignee_reason: t.assignee_reason,
    complete_date: t.complete_date,
    senior_reason: null,
  };
}

function meAllTask(ctx) {
  const me = ctx.user.userCompanyID;
  if (Number(ctx.query.userCompanyId) !== me) return fail(403, 'Forbidden');
  const taskList = state.tasks
    .filter((t) => t.created_by === me || t.assignees.some((a) => a.userCompanyID === me))
    .sort((a, b) => b.createdAt.localeCompare(a.createdAt))
    .map((t) => taskRow(t, me));
  return ok({ status: 'success', taskList });
}

// Allowed moves of an assignee: accept or reject a pending task, complete an accepted one.
const MOVES = { 0: [1, 2], 1: [4] };

function updateMyTaskStatus(ctx) {
  const b = ctx.body;
  const me = ctx.user.userCompanyID;
  if (Number(b.userCompanyId) !== me) return fail(403, 'Forbidden');
  const task = state.tasks.find((t) => t.id === Number(b.taskId));
  const mine = task && task.assignees.find((a) => a.userCompanyID === me);
  if (!mine) return fail(404, 'No such task assigned to you');
  const status = Number(b.taskStatus);
  if (!(MOVES[mine.status] || []).includes(status)) return fail(409, 'This task cannot move to that status');
  const now = new Date().toISOString();
  mine.status = status;
  task.final_status = status;
  task.updatedAt = now;
  if (status === 2) task.assignee_reason = String(b.assignee_reason || '');
  if (status === 4) task.complete_date = now;
  return ok({
    status: 'success',
    updateTaskStatus: [{ task_id: task.id, status, complete_date: task.complete_date, assignee_reason: task.assignee_reason }],
  });
}

function saveTask(ctx) {
  const b = ctx.body;
  const me = ctx.user.userCompanyID;
  if (Number(b.created_by) !== me) return fail(403, 'Forbidden');
  const heading = String(b.taskHeading || '').trim();
  if (!heading) return fail(400, 'taskHeading is required');
  const ids = Array.isArray(b.userCompanyID) ? b.userCompanyID.map(Number) : [];
  if (!ids.length) return fail(400, 'Choose at least one assignee');
  if (ids.some((id) => !sameGroup(userByUserCompanyID(id), ctx.user))) return fail(400, 'Unknown assignee');
  const due = new Date(Date.UTC(Number(b.year), Number(b.month) - 1, Number(b.day), Number(b.hours), Number(b.minutes)));
  if (isNaN(due.getTime())) return fail(400, 'Invalid due date');
  const now = new Date().toISOString();
  const id = Math.max(0, ...state.tasks.map((t) => t.id)) + 1;
  state.tasks.push({
    id,
    task_heading: heading,
    task_description: String(b.taskDetails || ''),
    created_by: me,
    reminder: Array.isArray(b.reminder) ? b.reminder.map(Number) : [],
    end_date: due.toISOString(),
    createdAt: now,
    updatedAt: now,
    final_status: 0,
    assignee_reason: null,
    complete_date: null,
    assignees: [...new Set(ids)].map((u) => ({ userCompanyID: u, status: 0 })),
  });
  return ok({ status: 'success', msg: 'Task created', task_id: id });
}

// ---- notices ----

const live = (n) => !n.end_time || n.end_time >= today();
const visibleTo = (n, user) => n.companies.includes(user.company_id) && live(n);

function noticeRow(n, user, base) {
  const author = store.userById(n.created_by) || {};
  const comp = store.company(author.company_id);
  const des = store.designation(comp, author.designation_id);
  return {
    id: n.id,
    heading: n.heading,
    detail: n.detail,
    start_time: n.start_time,
    file_path: abs(base, n.file_path) || '',
    display_name: displayName(author),
    designation_name: des ? des.name : '',
    avatar: abs(base, author.avatar) || '',
    button: n.likes.includes(user.userCompanyID) ? 1 : 0,
    count: n.likes.length,
  };
}

function getAllNotices(ctx) {
  if (Number(ctx.query.userCompany_id) !== ctx.user.company_id) return fail(403, 'Forbidden');
  const noticeDetails = state.notices
    .filter((n) => visibleTo(n, ctx.user))
    .sort((a, b) => b.start_time.localeCompare(a.start_time) || b.id - a.id)
    .map((n) => noticeRow(n, ctx.user, ctx.base));
  return ok({ status: 'success', noticeDetails });
}

function noticeFor(ctx) {
  const n = state.notices.find((x) => x.id === Number(ctx.query.notice_id));
  return n && visibleTo(n, ctx.user) ? n : null;
}

function fetchNoticeInfo(ctx) {
  const n = noticeFor(ctx);
  if (!n) return fail(404, 'No such notice');
  const row = noticeRow(n, ctx.user, ctx.base);
  return ok({ status: 'success', noticeData: [Object.assign(row, { end_time: n.end_time })], count: row.count });
}

// A like counts once per employee.
function updateReadStatus(ctx) {
  if (Number(ctx.query.userCompany_id) !== ctx.user.userCompanyID) return fail(403, 'Forbidden');
  const n = noticeFor(ctx);
  if (!n) return fail(404, 'No such notice');
  if (n.likes.includes(ctx.user.userCompanyID)) return ok({ status: 'error', msg: 'Already liked', count: n.likes.length });
  n.likes.push(ctx.user.userCompanyID);
  return ok({ status: 'success', count: n.likes.length });
}

function allCompanies(ctx) {
  const root = store.rootOf(ctx.user);
  const allcompanies = state.companies
    .filter((c) => root !== null && c.root_company === root)
    .map((c) => ({ id: c.id, company_name: c.company_name }));
  return ok({ status: 'success', allcompanies });
}

// "2025-3-5" (the app's unpadded form) -> "2025-03-05"; "" stays ""; anything else is null.
function day(text) {
  const s = String(text || '').trim();
  if (!s) return '';
  const m = /^(\d{4})-(\d{1,2})-(\d{1,2})$/.exec(s);
  if (!m) return null;
  const d = new Date(Date.UTC(+m[1], +m[2] - 1, +m[3]));
  return d.getUTCDate() === +m[3] ? d.toISOString().slice(0, 10) : null;
}

function uploadNotice(ctx) {
  const b = ctx.body;
  const heading = String(b.heading || '').trim();
  if (!heading) return fail(400, 'heading is required');
  let companies;
  try {
    companies = JSON.parse(b.company_id || '[]').map((c) => Number(c.id));
  } catch (e) {
    return fail(400, 'company_id must be a JSON list');
  }
  const root = store.rootOf(ctx.user);
  if (!companies.length) return fail(400, 'Choose at least one company');
  if (companies.some((id) => { const c = store.company(id); return !c || c.root_company !== root; })) {
    return fail(400, 'Unknown company');
  }
  const start = day(b.startTime);
  const end = day(b.endTime);
  if (start === null || end === null) return fail(400, 'Dates must be year-month-day');
  if (start && end && end < start) return fail(400, 'The end date is before the start date');
  const file = ctx.files.find((f) => f.field === 'attachment');
  const id = Math.max(0, ...state.notices.map((n) => n.id)) + 1;
  state.notices.push({
    id,
    heading,
    detail: String(b.detail || ''),
    start_time: start ? start + 'T00:00:00.000Z' : new Date().toISOString(),
    end_time: end,
    file_path: file ? store.saveFile(file) : '',
    created_by: ctx.user.id,
    companies: [...new Set(companies)],
    likes: [],
  });
  return ok({ status: 'success', msg: 'Notice uploaded', notice_id: id });
}

module.exports = {
  http: [
    { method: 'GET', path: '/meAllTask', auth: true, handler: meAllTask },
    { method: 'POST', path: '/updateMyTaskStatus', auth: true, handler: updateMyTaskStatus },
    { method: 'POST', path: '/saveTask', auth: true, handler: saveTask },
    { method: 'GET', path: '/getAllNotices', auth: true, handler: getAllNotices },
    { method: 'GET', path: '/fetchNoticeInfo', auth: true, handler: fetchNoticeInfo },
    { method: 'GET', path: '/updateReadStatus', auth: true, handler: updateReadStatus },
    { method: 'GET', path: '/allCompanies', auth: true, handler: allCompanies },
    { method: 'POST', path: '/uploadNotice', auth: true, handler: uploadNotice },
  ],
};
