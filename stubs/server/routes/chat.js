'use strict';
// Chat: the socket routes of the app's chat sync (ChatSyncUtils, CheckingForMessages): the
// personal and group conversation lists and the messages of one conversation, answered from
// state.chatGroups and state.chatMessages.
//
// Stored shapes (data.json):
//   chatGroups[]   { id, group_name, group_avatar, is_active, created_by (login_id), createdAt,
//                    updatedAt, members: [{ user_group_id, login_id, is_admin, is_pin, added_by,
//                    created_at }] }
//   chatMessages[] { id, login_id (sender), receive_login_id (the recipient's login_id; for a group
//                    message the group id, as the app sends it), group_id (null for a personal
//                    message), msgType, chat_message, created,
//                    messageDetail: [{ recipient_id, deliver_date, seen_date }] one per recipient }
// Dates are UTC "YYYY-MM-DDTHH:MM:SS.sssZ", the form AndroidUtilities.getLocalTime parses.
//
// The app copies reply keys into its SQLite columns by name with getString, so a JSON null would
// be stored as the text "null": top-level nulls are dropped. messageDetail rows keep null dates,
// since the app reads both keys of every row and tests for "null" itself.

const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });
const fail = (status, msg) => ({ status, body: { status: 'error', msg } });

const { clean, abs, displayName, profile } = store;

const isPersonal = (m) => m.group_id === null || m.group_id === undefined;

// The other party of a personal message seen from loginId, or null when loginId is not in it.
function otherParty(m, loginId) {
  if (m.login_id === loginId) return m.receive_login_id;
  if (m.receive_login_id === loginId) return m.login_id;
  return null;
}

const newestFirst = (a, b) => b.created.localeCompare(a.created) || b.id - a.id;

// A group with its members: each member is a users row (keyed by the user's id) plus the columns
// of the app's membership table (saraUserChatGroup).
function group(g, base) {
  const groupUserDetails = [];
  for (const m of g.members) {
    const u = store.userByLoginId(m.login_id);
    if (!u) continue;
    groupUserDetails.push(Object.assign(profile(u, base), clean({
      group_id: g.id,
      user_group_id: m.user_group_id,
      login_id: m.login_id,
      is_admin: m.is_admin,
      is_pin: m.is_pin,
      added_by: m.added_by,
      created_at: m.created_at,
    })));
  }
  return Object.assign(clean({
    id: g.id,
    group_name: g.group_name,
    group_avatar: abs(base, g.group_avatar),
    is_active: g.is_active,
    created_by: g.created_by,
    createdAt: g.createdAt,
    updatedAt: g.updatedAt,
  }), { groupUserDetails });
}

// One message as the caller (loginId) gets it. The sender sees every recipient's tracker row (the
// app stores them as its messageTracker rows); anyone else sees only their own row, which the app
// reads as the message's delivered/seen state for them. A personal message also carries its
// recipient's state at the top level, since the app stores personal messages as they come.
function message(m, loginId, base) {
  const sender = store.userByLoginId(m.login_id);
  const out = clean({
    id: m.id,
    login_id: m.login_id,
    receive_login_id: m.receive_login_id,
    group_id: m.group_id,
    msgType: m.msgType,
    chat_message: m.chat_message,
    created: m.created,
    display_name: sender ? displayName(sender) : null,
    avatar: sender ? abs(base, sender.avatar) : null,
    avatar_version: sender ? sender.avatar_version : null,
  });
  if (isPersonal(m)) {
    const d = m.messageDetail.find((x) => x.recipient_id === m.receive_login_id) || {};
    Object.assign(out, clean({ sent_date: d.deliver_date, seen_date: d.seen_date }), {
      is_delivered: d.deliver_date ? 1 : 0,
      is_seen: d.seen_date ? 1 : 0,
    });
  }
  out.messageDetail = m.messageDetail
    .filter((d) => m.login_id === loginId || d.recipient_id === loginId)
    .map((d) => ({ recipient_id: d.recipient_id, deliver_date: d.deliver_date, seen_date: d.seen_date }));
  return out;
}

// ---- personal conversations: everyone the caller has personal messages with, newest first ----
function personalChatAppList(ctx) {
  const me = ctx.user.login_id;
  const newest = new Map(); // other login_id -> created of the newest message with them
  for (const m of state.chatMessages) {
    if (!isPersonal(m)) continue;
    const other = otherParty(m, me);
    if (other === null) continue;
    if (!newest.has(other) || newest.get(other) < m.created) newest.set(other, m.created);
  }
  const personDetails = [...newest.entries()]
    .sort((a, b) => b[1].localeCompare(a[1]))
    .map(([loginId]) => store.userByLoginId(loginId))
    .filter(Boolean)
    .map((u) => ({ userDetails: [profile(u, ctx.base)] }));
  return ok({ status: 'success', personDetails });
}

// ---- group conversations: the groups the caller is a member of, by id ----
function groupChatAppList(ctx) {
  const me = ctx.user.login_id;
  const groupDetails = state.chatGroups
    .filter((g) => store.isGroupMember(g, me))
    .sort((a, b) => a.id - b.id)
    .map((g) => group(g, ctx.base));
  return ok({ status: 'success', groupDetails });
}

// ---- one conversation: {recipient_id, type: "person" | "group", limit, offset} ----
// Newest first; offset counts from the newest message, so offset 100 with limit 100 is messages
// 101 to 200. No limit means all. A group reply names its group_id, which the app stores on each
// message.
function chatMessages(ctx) {
  const b = ctx.body;
  const me = ctx.user.login_id;
  const recipient = Number(b.recipient_id);
  if (!Number.isInteger(recipient) || recipient <= 0) return fail(400, 'recipient_id is required');
  let list;
  const head = { status: 'success' };
  if (b.type === 'group') {
    const g = store.chatGroup(recipient);
    if (!g) return fail(404, 'No such group');
    if (!store.isGroupMember(g, me)) return fail(403, 'Forbidden');
    list = state.chatMessages.filter((m) => m.group_id === g.id);
    head.group_id = g.id;
  } else if (b.type === 'person') {
    list = state.chatMessages.filter((m) => isPersonal(m) && otherParty(m, me) === recipient);
  } else {
    return fail(400, 'type must be person or group');
  }
  const offset = Math.max(0, parseInt(b.offset, 10) || 0);
  const limit = parseInt(b.limit, 10) > 0 ? parseInt(b.limit, 10) : list.length;
  const messages = list.slice().sort(newestFirst).slice(offset, offset + limit).map((m) => message(m, me, ctx.base));
  return ok(Object.assign(head, { messages }));
}

module.exports = {
  http: [],
  socket: [
    { method: 'get', url: '/personalChatAppList', auth: true, handler: personalChatAppList },
    { method: 'get', url: '/groupChatAppList', auth: true, handler: groupChatAppList },
    { method: 'get', url: '/chatMessages', auth: true, handler: chatMessages },
  ],
};
