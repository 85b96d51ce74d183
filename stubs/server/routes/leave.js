'use strict';
// Leave: apply (leaverequriment), the balance (employeeAllowedCarryLeaves), the caller's approval
// heads (meApprovelHead), the caller's leaves by year (meLeaves), one leave with its approvers
// (leaveInfo), cancel by the applicant (leaveCancelByMe), and the approver's side: the leaves to
// approve for a month (leaveListHead) and approve or reject (leaveArrproval).
//
// Stored shapes (data/leave.json):
//   leaves[]        { id, user_id, leave_from, leave_to ("YYYY-MM-DD"), reason, typeOfLeave ("1"
//                     full day, "0" half day), halfDayType ("0" none, "1" first day, "2" last day,
//                     "3" both), status (0 pending, 1 approved, 2 rejected, 3 cancelled),
//                     createdAt, approvals: [{ id (the app's subLeaveId), head_id, status,
//                     remarks, aproval_name }] }
//   leaveAllowed[]  { company_id, days } leaves a year; leaveCarried[] { user_id, days } carried in.
// The approver of a leave is the applicant's head (head_id of data.json), the same reporting line
// that getCurrentUser counts as leaveOwnerCheckCount / leaveGrantCheckCount.
// The app names the employee by its userCompanyID in every usercompany_id (and in
// employeeAllowedCarryLeaves' usercompanyposition_id); it must be the caller's own.

const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });
const fail = (status, msg) => ({ status, body: { status: 'error', msg } });

const { abs, displayName } = store;

const DAY_MS = 24 * 60 * 60 * 1000;

// "YYYY-MM-DD" -> ms at UTC midnight, or null.
function day(text) {
  const m = /^(\d{4})-(\d{2})-(\d{2})$/.exec(String(text || '').trim());
  if (!m) return null;
  const t = Date.UTC(Number(m[1]), Number(m[2]) - 1, Number(m[3]));
  return new Date(t).toISOString().slice(0, 10) === m[0] ? t : null;
}

// The app parses dates with "yyyy-MM-dd'T'HH:mm:ss.SSS".
const stamp = (d) => d + 'T00:00:00.000Z';

// Leave days a leave takes from the balance.
function days(l) {
  if (l.typeOfLeave === '0') return 0.5;
  const n = (day(l.leave_to) - day(l.leave_from)) / DAY_MS + 1;
  return n - ({ 1: 0.5, 2: 0.5, 3: 1 }[l.halfDayType] || 0);
}

function ownCompanyId(ctx, value) {
  return String(value) === String(ctx.user.userCompanyID);
}

function avatarFields(u, base) {
  return { avatar: abs(base, u.avatar) || '', avatar_version: u.avatar_version === undefined ? null : u.avatar_version };
}

// Leaves overlapping [from, to] (ms, inclusive).
const overlaps = (l, from, to) => day(l.leave_from) <= to && day(l.leave_to) >= from;

// ---- balance: ApplicationFragment ----
function employeeAllowedCarryLeaves(ctx) {
  if (!ownCompanyId(ctx, ctx.query.usercompanyposition_id)) return fail(403, 'Forbidden');
  const u = ctx.user;
  const year = new Date().getFullYear();
  const allowed = (state.leaveAllowed.find((a) => a.company_id === u.company_id) || { days: 0 }).days;
  const carried = (state.leaveCarried.find((c) => c.user_id === u.id) || { days: 0 }).days;
  const taken = state.leaves
    .filter((l) => l.user_id === u.id && l.status === 1 && l.leave_from.startsWith(year + '-'))
    .reduce((sum, l) => sum + days(l), 0);
  return ok({ status: 'success', message: [{ balance: allowed + carried - taken }] });
}

// ---- apply: ApplicationFragment ----
// A refusal is a 200 whose status is the message: the app shows any status but "success".
function leaverequriment(ctx) {
  const b = ctx.body;
  const u = ctx.user;
  if (!ownCompanyId(ctx, b.usercompany_id)) return fail(403, 'Forbidden');
  const from = day(b.leave_from);
  const to = day(b.leave_to);
  const reason = String(b.reason || '').trim();
  const refuse = (msg) => ok({ status: msg });
  if (from === null || to === null) return refuse('Please choose the leave dates');
  if (to < from) return refuse('The leave cannot end before it starts');
  if (!reason) return refuse('Please give a reason');
  if (!['0', '1'].includes(b.typeOfLeave) || !['0', '1', '2', '3'].includes(b.halfDayType)) {
    return refuse('Please choose the type of leave');
  }
  const head = u.head_id ? store.userById(u.head_id) : null;
  if (!head) return refuse('No approval head is assigned to you');
  if (state.leaves.some((l) => l.user_id === u.id && l.status < 2 && overlaps(l, from, to))) {
    return refuse('You have already applied for leave on these dates');
  }
  const nextApproval = Math.max(0, ...state.leaves.flatMap((l) => l.approvals.map((a) => a.id))) + 1;
  state.leaves.push({
    id: Math.max(0, ...state.leaves.map((l) => l.id)) + 1,
    user_id: u.id,
    leave_from: b.leave_from,
    leave_to: b.leave_to,
    reason,
    typeOfLeave: b.typeOfLeave,
    halfDayType: b.halfDayType,
    status: 0,
    createdAt: new Date().toISOString(),
    approvals: [{ id: nextApproval, head_id: head.id, status: 0, remarks: '', aproval_name: '' }],
  });
  return ok({ status: 'success' });
}

// ---- approval heads: AttendancePermissionDetailFragment ----
function meApprovelHead(ctx) {
  if (!ownCompanyId(ctx, ctx.query.usercompany_id)) return fail(403, 'Forbidden');
  const head = ctx.user.head_id ? store.userById(ctx.user.head_id) : null;
  const rawResults = head
    ? [Object.assign({ display_name: displayName(head), email: head.login_email, mobile: head.mobile }, avatarFields(head, ctx.base))]
    : [];
  return ok({ status: 'success', rawResults });
}

// ---- the caller's leaves of one year: LeaveApplicationRequestFragment ----
function meLeaves(ctx) {
  if (!ownCompanyId(ctx, ctx.query.usercompany_id)) return fail(403, 'Forbidden');
  const year = Number(ctx.query.year);
  if (!Number.isInteger(year)) return fail(400, 'year is required');
  const leaveResults = state.leaves
    .filter((l) => l.user_id === ctx.user.id && overlaps(l, Date.UTC(year, 0, 1), Date.UTC(year, 11, 31)))
    .sort((a, b) => b.leave_from.localeCompare(a.leave_from) || b.id - a.id)
    .map((l) => ({
      id: l.id,
      leave_from: stamp(l.leave_from),
      leave_to: stamp(l.leave_to),
      status: l.status,
      typeOfLeave: l.typeOfLeave,
    }));
  return ok({ status: 'success', leaveResults });
}

// ---- one leave: LeaveDetailActivity, for its applicant and its approvers ----
function leaveInfo(ctx) {
  const l = state.leaves.find((x) => x.id === Number(ctx.query.leave_id));
  if (!l) return fail(404, 'No such leave');
  if (l.user_id !== ctx.user.id && !l.approvals.some((a) => a.head_id === ctx.user.id)) return fail(403, 'Forbidden');
  const u = store.userById(l.user_id);
  const permissionList = l.approvals.map((a) => {
    const h = store.userById(a.head_id);
    return Object.assign({ display_name: displayName(h), status: String(a.status), remarks: a.remarks }, avatarFields(h, ctx.base));
  });
  const info = Object.assign({
    display_name: displayName(u),
    email: u.login_email,
    mobile: u.mobile,
    leave_from: stamp(l.leave_from),
    leave_to: stamp(l.leave_to),
    createdAt: l.createdAt,
    leave_reason: l.reason,
    typeOfLeave: l.typeOfLeave,
    halfDayType: l.halfDayType,
    status: l.status,
    created_by: u.userCompanyID,
  }, avatarFields(u, ctx.base));
  return ok({ status: 'success', permissionList, leaveInfo: [info] });
}

// ---- cancel by the applicant while pending: LeaveDetailActivity ----
function leaveCancelByMe(ctx) {
  if (!ownCompanyId(ctx, ctx.query.usercompany_id)) return fail(403, 'Forbidden');
  const l = state.leaves.find((x) => x.id === Number(ctx.query.leave_id));
  if (!l || l.user_id !== ctx.user.id) return fail(404, 'No such leave');
  if (l.status !== 0) return fail(409, 'Only a pending leave can be cancelled');
  l.status = 3;
  return ok({ status: 'success' });
}

// ---- the approver's list: AllotedAprovalSection ----
// dateSearch ("d-M-yyyy") picks the month whose leaves are listed; without it, all are.
function leaveListHead(ctx) {
  if (!ownCompanyId(ctx, ctx.query.usercompany_id)) return fail(403, 'Forbidden');
  let from = -Infinity;
  let to = Infinity;
  const m = /^(\d{1,2})-(\d{1,2})-(\d{4})$/.exec(String(ctx.query.dateSearch || ''));
  if (m) {
    from = Date.UTC(Number(m[3]), Number(m[2]) - 1, 1);
    to = Date.UTC(Number(m[3]), Number(m[2]), 0);
  }
  const aprovalStatus = [];
  for (const l of state.leaves.filter((x) => overlaps(x, from, to)).sort((a, b) => b.id - a.id)) {
    const u = store.userById(l.user_id);
    const cc = store.costcenter(store.company(u.company_id), u.costcenter_id);
    for (const a of l.approvals.filter((x) => x.head_id === ctx.user.id)) {
      aprovalStatus.push(Object.assign({
        display_name: displayName(u),
        leave_id: l.id,
        request_id: u.userCompanyID,
        subLeaveId: a.id,
        costcenter: cc ? cc.name : '',
        leave_from: stamp(l.leave_from),
        leave_to: stamp(l.leave_to),
        status: String(a.status),
        final_status: String(l.status),
        typeOfLeave: l.typeOfLeave,
        halfDayType: l.halfDayType,
      }, avatarFields(u, ctx.base)));
    }
  }
  return ok({ status: 'success', todayDAte: new Date().toISOString(), aprovalStatus });
}

// ---- approve ("1") or reject ("2") with remarks: AllotedAprovalSection ----
// The leave takes the decision once every approver has decided; one rejection rejects it.
function leaveArrproval(ctx) {
  const b = ctx.body;
  const l = state.leaves.find((x) => x.id === Number(b.leave_id));
  const a = l ? l.approvals.find((x) => x.id === Number(b.subLeaveId)) : null;
  if (!a || a.head_id !== ctx.user.id || String(store.userById(l.user_id).userCompanyID) !== String(b.request_id)) {
    return fail(404, 'No such approval');
  }
  if (!['1', '2'].includes(b.type)) return fail(400, 'type must be 1 or 2');
  if (l.status !== 0 || a.status !== 0) return fail(409, 'This leave is no longer pending');
  a.status = Number(b.type);
  a.remarks = String(b.remarks || '');
  a.aproval_name = String(b.aproval_name || '');
  if (l.approvals.some((x) => x.status === 2)) l.status = 2;
  else if (l.approvals.every((x) => x.status === 1)) l.status = 1;
  return ok({ status: 'success' });
}

module.exports = {
  http: [
    { method: 'GET', path: '/employeeAllowedCarryLeaves', auth: true, handler: employeeAllowedCarryLeaves },
    { method: 'POST', path: '/leaverequriment', auth: true, handler: leaverequriment },
    { method: 'GET', path: '/meApprovelHead', auth: true, handler: meApprovelHead },
    { method: 'GET', path: '/meLeaves', auth: true, handler: meLeaves },
    { method: 'GET', path: '/leaveInfo', auth: true, handler: leaveInfo },
    { method: 'GET', path: '/leaveCancelByMe', auth: true, handler: leaveCancelByMe },
    { method: 'GET', path: '/leaveListHead', auth: true, handler: leaveListHead },
    { method: 'POST', path: '/leaveArrproval', auth: true, handler: leaveArrproval },
  ],
};
