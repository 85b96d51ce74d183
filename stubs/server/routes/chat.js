'use strict';
// Chat: the socket routes of the app's chat sync (ChatSyncUtils, CheckingForMessages): the
// personal and group conversation lists and the messages of one conversation, answered from
// state.chatGroups and state.chatMessages; the live chat of the chat room (send, delivered and
// seen states, typing, online check, group members, message info) with its pushed events; the
// attachment upload and the avatar pictures over HTTP.
//
// Stored shapes (data.json):
//   chatGroups[]   { id, group_name, group_avatar, is_active, created_by (login_id), createdAt,
//                    updatedAt, members: [{ user_group_id, login_id, is_admin, is_pin, added_by,
//                    created_at }] }
//   chatMessages[] { id, login_id (sender), receive_login_id (the recipient's login_id; for a group
//                    message the group id, as the app sends it), group_id (null for a personal
//                    message), msgType, chat_message, created,
//                    messageDetail: [{ recipient_id, deliver_date, seen_date }] one per recipient;
//                    a reply also parent_id, parent_message, parentSenderName, parentLogin_id,
//                    parent_file_path; an attachment (msgType 2) file_name, file_path,
//                    download_path, file_type, file_size }
// Dates are UTC "YYYY-MM-DD HH:MM:SS", the form the app writes and ChatAdapter and
// AndroidUtilities.getLocalTime parse.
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
  bind(ctx);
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
  bind(ctx);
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
  bind(ctx);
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
  const page = list.slice().sort(newestFirst).slice(offset, offset + limit);
  const messages = page.map((m) => message(m, me, ctx.base));
  if (b.type === 'person') deliverFetched(ctx, page, recipient);
  return ok(Object.assign(head, { messages }));
}

// ---- live chat over the socket ----
// A socket that makes an authenticated chat request joins the room named by the caller's login_id
// (the room /unSubscribeSocket leaves), so that what others do reaches it as pushed events, which
// SocketSingleton hands to ChatProcedure: parseChatPerson, receiveGroupChatMessage, messageToMySelf,
// updateMessageStatus, updateMessageDeliver, updateAppGroupMessageStatus, enterInRoom,
// enterInGroup, newUserAdded; userLoggedSocket tells everyone else when a user comes or goes.

const zlib = require('zlib');

const now = () => new Date().toISOString().replace('T', ' ').slice(0, 19);
const room = (loginId) => String(loginId);
const LONG_MESSAGE = 500; // longer texts are pushed cut; the app asks /getCompleteMessage for the rest
// The socket.io server, kept from the first socket request: HTTP routes (the upload) push with it.
// Before any socket request nobody is in a room, so there is nobody to push to.
let liveIo = null;

function online(io, loginId) {
  const r = io.sockets.adapter.rooms[room(loginId)];
  return !!(r && r.length > 0);
}

function bind(ctx) {
  const me = ctx.user.login_id;
  const socket = ctx.socket;
  if (ctx.io) liveIo = ctx.io;
  if (socket) socket.chatSSID = ctx.body.SSID; // the device: its own HTTP uploads are not echoed back to it
  if (!socket || socket.chatLogin === me) return;
  if (socket.chatLogin !== undefined) socket.leave(room(socket.chatLogin));
  else {
    socket.once('disconnect', () => {
      const who = socket.chatLogin;
      if (who !== undefined && !online(ctx.io, who)) ctx.io.emit('userLoggedSocket', { type: 'out', login_id: who });
    });
  }
  socket.chatLogin = me;
  socket.join(room(me));
  socket.broadcast.emit('userLoggedSocket', { type: 'in', login_id: me });
}

function push(ctx, loginId, event, data) {
  const io = ctx.io || liveIo;
  if (io) io.to(room(loginId)).emit(event, data);
}

// From an HTTP request: to the caller's sockets but the one of the device (SSID) that made it.
function pushToOtherDevices(ctx, loginId, event, data) {
  const io = ctx.io || liveIo;
  const r = io && io.sockets.adapter.rooms[room(loginId)];
  if (!r) return;
  for (const id of Object.keys(r.sockets)) {
    const s = io.sockets.connected[id];
    if (s && s.chatSSID !== ctx.query.SSID) s.emit(event, data);
  }
}

const positiveInt = (v) => {
  const n = Number(v);
  return Number.isInteger(n) && n > 0 ? n : null;
};

function nextMessageId() {
  return Math.max(0, ...state.chatMessages.map((m) => m.id)) + 1;
}

// The message as a recipient's app gets it pushed: the stored columns plus the sender's name and
// avatar; a long text is cut to LONG_MESSAGE characters and messageLength tells the full length.
function pushed(m, base) {
  const sender = store.userByLoginId(m.login_id);
  const out = clean({
    id: m.id,
    login_id: m.login_id,
    group_id: m.group_id,
    msgType: m.msgType,
    message_type: m.msgType,
    chat_message: m.chat_message.length > LONG_MESSAGE ? m.chat_message.slice(0, LONG_MESSAGE) : m.chat_message,
    messageLength: m.chat_message.length,
    created: m.created,
    display_name: sender ? displayName(sender) : null,
    avatar: sender ? abs(base, sender.avatar) : null,
    avatar_version: sender ? sender.avatar_version : null,
    file_name: m.file_name,
    file_path: m.file_path,
    download_path: m.download_path,
    file_type: m.file_type,
    file_size: m.file_size,
  });
  if (m.parent_message !== undefined) {
    Object.assign(out, {
      parent_id: m.parent_id,
      parent_message: m.parent_message,
      parentSenderName: m.parentSenderName,
      parentLogin_id: m.parentLogin_id,
      parent_file_path: m.parent_file_path,
    });
  }
  return out;
}

// Stores a message from ctx.user and pushes it to the recipient (or each other group member), and
// to the sender's other sockets. fields: { type, recipient_id, msgType, chat_message, reply_to,
// parent_message, parentSenderName, parent_file_path, file_* }. Returns { error } or { message }.
function postMessage(ctx, fields) {
  const me = ctx.user.login_id;
  const recipient = positiveInt(fields.recipient_id);
  if (!recipient) return { error: fail(400, 'recipient_id is required') };
  let members;
  let g = null;
  if (fields.type === 'group') {
    g = store.chatGroup(recipient);
    if (!g) return { error: fail(404, 'No such group') };
    if (!store.isGroupMember(g, me)) return { error: fail(403, 'Forbidden') };
    members = g.members.map((x) => x.login_id).filter((id) => id !== me);
  } else if (fields.type === 'person') {
    if (!store.userByLoginId(recipient) || recipient === me) return { error: fail(404, 'No such user') };
    members = [recipient];
  } else {
    return { error: fail(400, 'type must be person or group') };
  }
  const m = {
    id: nextMessageId(),
    login_id: me,
    receive_login_id: recipient,
    group_id: g ? g.id : null,
    msgType: fields.msgType,
    chat_message: fields.chat_message,
    created: now(),
    messageDetail: members.map((id) => ({ recipient_id: id, deliver_date: null, seen_date: null })),
  };
  for (const k of ['file_name', 'file_path', 'download_path', 'file_type', 'file_size']) {
    if (fields[k] !== undefined) m[k] = fields[k];
  }
  const parentId = positiveInt(fields.reply_to);
  if (parentId) {
    const parent = state.chatMessages.find((x) => x.id === parentId);
    m.parent_id = parentId;
    m.parent_message = fields.parent_message !== undefined ? String(fields.parent_message) : parent ? parent.chat_message : null;
    m.parentSenderName = fields.parentSenderName !== undefined ? fields.parentSenderName : null;
    m.parentLogin_id = parent ? parent.login_id : null;
    m.parent_file_path = fields.parent_file_path !== undefined ? fields.parent_file_path : parent && parent.file_path ? parent.file_path : null;
  }
  state.chatMessages.push(m);
  const out = pushed(m, ctx.base);
  for (const id of members) push(ctx, id, g ? 'receiveGroupChatMessage' : 'parseChatPerson', out);
  const mine = Object.assign({}, out, { chat_message: m.chat_message, recipient_id: g ? g.id : recipient });
  if (ctx.socket) ctx.socket.to(room(me)).emit('messageToMySelf', mine);
  else pushToOtherDevices(ctx, me, 'messageToMySelf', mine);
  return { message: m };
}

// ---- send a text: {type, recipient_id, message_type, chat_message, appIndex, viewIndex, message_id (reply), ...} ----
function sendAppChatMessage(ctx) {
  bind(ctx);
  const b = ctx.body;
  const text = typeof b.chat_message === 'string' ? b.chat_message.trim() : '';
  if (!text) return fail(400, 'chat_message is required');
  const r = postMessage(ctx, {
    type: b.type,
    recipient_id: b.recipient_id,
    msgType: Number(b.message_type) === 6 ? 6 : 1,
    chat_message: text,
    reply_to: b.message_id,
    parent_message: b.parent_message,
    parentSenderName: b.parentSenderName,
    parent_file_path: b.parent_file_path,
  });
  if (r.error) return r.error;
  return ok({ status: 'success', recipientData: { id: r.message.id, appIndex: b.appIndex, viewIndex: b.viewIndex, created: r.message.created } });
}

// ---- an attachment: multipart "attachment", the other fields in the query (FileService) ----
function uploadChatAttachments(ctx) {
  const q = ctx.query;
  const file = ctx.files.find((f) => f.field === 'attachment');
  if (!file || !file.data.length) return fail(400, 'attachment is required');
  const key = store.saveFile(file);
  const url = abs(ctx.base, key);
  const r = postMessage(ctx, {
    type: q.uploadType,
    recipient_id: q.recipient_id,
    msgType: 2,
    chat_message: '',
    reply_to: q.message_id,
    parent_message: q.parent_message,
    parentSenderName: q.parentSenderName,
    file_name: file.filename,
    file_path: url,
    download_path: url,
    file_type: file.mime,
    file_size: file.data.length,
  });
  if (r.error) return r.error;
  const m = r.message;
  return ok({
    status: 'success',
    recipientData: {
      id: m.id,
      appIndex: Number(q.appIndex),
      viewIndex: Number(q.viewIndex),
      created: m.created,
      file_path: m.file_path,
      download_path: m.download_path,
      file_name: m.file_name,
      file_type: m.file_type,
      file_size: m.file_size,
    },
  });
}

function detailOf(m, loginId) {
  return m.messageDetail.find((d) => d.recipient_id === loginId) || null;
}

// Personal messages to the caller that a fetch hands over count as delivered; their senders hear
// it as updateMessageDeliver.
function deliverFetched(ctx, page, other) {
  const me = ctx.user.login_id;
  let any = false;
  const at = now();
  for (const m of page) {
    const d = m.receive_login_id === me ? detailOf(m, me) : null;
    if (d && !d.deliver_date) {
      d.deliver_date = at;
      any = true;
    }
  }
  if (any) push(ctx, other, 'updateMessageDeliver', { login_id: me, sent_date: at });
}

// ---- the caller's app got a personal message: {sender_id, message_id, status: 1 when read at once} ----
function updateDeliverStatus(ctx) {
  bind(ctx);
  const me = ctx.user.login_id;
  const m = state.chatMessages.find((x) => x.id === Number(ctx.body.message_id));
  const d = m && isPersonal(m) ? detailOf(m, me) : null;
  if (!d) return fail(404, 'No such message');
  const at = now();
  if (!d.deliver_date) d.deliver_date = at;
  if (Number(ctx.body.status) === 1 && !d.seen_date) d.seen_date = at;
  push(ctx, m.login_id, 'updateMessageStatus', clean({
    message_id: m.id,
    recipient_id: me,
    is_delivered: 1,
    is_seen: d.seen_date ? 1 : 0,
    sent_date: d.deliver_date,
    seen_date: d.seen_date,
  }));
  return ok({ status: 'success' });
}

// ---- the caller's app got a group message: {recipient_id (the group), sender_id, message_id, status} ----
function updateGroupDeliverStatus(ctx) {
  bind(ctx);
  const me = ctx.user.login_id;
  const m = state.chatMessages.find((x) => x.id === Number(ctx.body.message_id));
  const d = m && !isPersonal(m) ? detailOf(m, me) : null;
  if (!d) return fail(404, 'No such message');
  const at = now();
  if (!d.deliver_date) d.deliver_date = at;
  if (Number(ctx.body.status) === 1 && !d.seen_date) d.seen_date = at;
  push(ctx, m.login_id, 'updateAppGroupMessageStatus', clean({
    login_id: me,
    message_id: m.id,
    group_id: m.group_id,
    sent_date: d.deliver_date,
    seen_date: d.seen_date,
  }));
  return ok({ status: 'success' });
}

// ---- the caller opened a conversation: {recipient_id, type: "personal" | "group"} ----
function updateSeenMessageStatus(ctx) {
  bind(ctx);
  const me = ctx.user.login_id;
  const other = positiveInt(ctx.body.recipient_id);
  if (!other) return fail(400, 'recipient_id is required');
  const at = now();
  const seen = (m) => {
    const d = detailOf(m, me);
    if (!d || d.seen_date) return false;
    d.seen_date = at;
    if (!d.deliver_date) d.deliver_date = at;
    return true;
  };
  let affectedRows = 0;
  if (ctx.body.type === 'group') {
    const g = store.chatGroup(other);
    if (!g) return fail(404, 'No such group');
    if (!store.isGroupMember(g, me)) return fail(403, 'Forbidden');
    const senders = new Set();
    for (const m of state.chatMessages) {
      if (m.group_id === g.id && m.login_id !== me && seen(m)) {
        affectedRows++;
        senders.add(m.login_id);
      }
    }
    for (const s of senders) push(ctx, s, 'enterInGroup', { group_id: g.id, recipient_id: me, seen_date: at });
  } else if (ctx.body.type === 'personal') {
    for (const m of state.chatMessages) {
      if (isPersonal(m) && m.login_id === other && m.receive_login_id === me && seen(m)) affectedRows++;
    }
    if (affectedRows > 0) push(ctx, other, 'enterInRoom', { recipient_id: me, affectedRows, seen_date: at });
  } else {
    return fail(400, 'type must be personal or group');
  }
  return ok({ status: 'success', affectedRows });
}

// ---- is {login_id} online: an empty message means yes ----
function tuHaiKiNehi(ctx) {
  bind(ctx);
  const other = positiveInt(ctx.body.login_id);
  if (!other) return fail(400, 'login_id is required');
  return ok({ status: 'success', message: online(ctx.io, other) ? '' : 'offline' });
}

// ---- relay {methodName, data} to the sockets of to_ids (one id, a list, or "1,2"); only typing ----
function socketCustomMethodDataTransfer(ctx) {
  bind(ctx);
  const b = ctx.body;
  if (b.methodName !== 'typingSocket') return fail(400, 'methodName not allowed');
  const ids = (Array.isArray(b.to_ids) ? b.to_ids : String(b.to_ids === undefined ? '' : b.to_ids).split(',')).map(positiveInt).filter(Boolean);
  if (!ids.length) return fail(400, 'to_ids is required');
  const data = Object.assign({}, b.data && typeof b.data === 'object' ? b.data : {}, { sender_id: ctx.user.login_id });
  for (const id of ids) push(ctx, id, 'typingSocket', data);
  return ok({ status: 'success' });
}

// ---- who got and saw the caller's message {message_id} ----
function getMessageDetails(ctx) {
  const m = state.chatMessages.find((x) => x.id === Number(ctx.body.message_id));
  if (!m) return fail(404, 'No such message');
  if (m.login_id !== ctx.user.login_id) return fail(403, 'Forbidden');
  const seenInfo = m.messageDetail.map((d) => ({ recipient_id: d.recipient_id, sent_date: d.deliver_date, seen_date: d.seen_date }));
  return ok({ status: 'success', seenInfo });
}

function canRead(m, loginId) {
  if (isPersonal(m)) return m.login_id === loginId || m.receive_login_id === loginId;
  return store.isGroupMember(store.chatGroup(m.group_id), loginId);
}

// ---- the whole text of a long message {message_id} ----
function getCompleteMessage(ctx) {
  const m = state.chatMessages.find((x) => x.id === Number(ctx.body.message_id));
  if (!m) return fail(404, 'No such message');
  if (!canRead(m, ctx.user.login_id)) return fail(403, 'Forbidden');
  return ok({ status: 'success', id: m.id, chat_message: m.chat_message });
}

// ---- a group and its members {group_id} ----
function getGroupInformation(ctx) {
  bind(ctx);
  const g = store.chatGroup(ctx.body.group_id);
  if (!g) return fail(404, 'No such group');
  if (!store.isGroupMember(g, ctx.user.login_id)) return fail(403, 'Forbidden');
  const full = group(g, ctx.base);
  const groupUserDetails = full.groupUserDetails;
  delete full.groupUserDetails;
  return ok({ status: 'success', groupDetails: full, groupUserDetails });
}

// ---- a user the app does not know yet {login_id} ----
function newUser(ctx) {
  const u = store.userByLoginId(ctx.body.login_id);
  if (!u) return fail(404, 'No such user');
  return ok({ status: 'success', groupMessages: [profile(u, ctx.base)] });
}

// ---- a group admin adds members {group_id, login_ids: [..]}: a log message tells every member ----
function addNewGroupMember(ctx) {
  bind(ctx);
  const me = ctx.user.login_id;
  const g = store.chatGroup(ctx.body.group_id);
  if (!g) return fail(404, 'No such group');
  const mine = g.members.find((x) => x.login_id === me);
  if (!mine || !mine.is_admin) return fail(403, 'Only a group admin can add members');
  const ids = (Array.isArray(ctx.body.login_ids) ? ctx.body.login_ids : []).map(positiveInt);
  const users = ids.map((id) => id && store.userByLoginId(id));
  if (!users.length || users.some((u) => !u)) return fail(400, 'login_ids must name users');
  const added = users.filter((u, i) => !store.isGroupMember(g, u.login_id) && users.indexOf(u) === i);
  if (!added.length) return ok({ status: 'success', added: [] });
  const at = now();
  let nextUserGroupId = Math.max(0, ...state.chatGroups.flatMap((x) => x.members.map((y) => y.user_group_id))) + 1;
  for (const u of added) {
    g.members.push({ user_group_id: nextUserGroupId++, login_id: u.login_id, is_admin: 0, is_pin: 0, added_by: me, created_at: at });
  }
  const text = displayName(ctx.user) + ' added ' + added.map(displayName).join(', ');
  const m = {
    id: nextMessageId(),
    login_id: me,
    receive_login_id: g.id,
    group_id: g.id,
    msgType: 4,
    chat_message: text,
    created: at,
    messageDetail: g.members.filter((x) => x.login_id !== me).map((x) => ({ recipient_id: x.login_id, deliver_date: null, seen_date: null })),
  };
  state.chatMessages.push(m);
  const event = { id: m.id, group_id: g.id, added_by: me, created_at: at, chat_message: text, display_name: displayName(ctx.user), login_id: me };
  for (const x of g.members) push(ctx, x.login_id, 'newUserAdded', event);
  return ok({ status: 'success', added: added.map((u) => u.login_id), message_id: m.id });
}

// ---- avatars: an uploaded picture when the user has one, else a plain square in their colour ----
function crc32(buf) {
  let c;
  let crc = 0xffffffff;
  for (let n = 0; n < buf.length; n++) {
    c = (crc ^ buf[n]) & 0xff;
    for (let k = 0; k < 8; k++) c = c & 1 ? 0xedb88320 ^ (c >>> 1) : c >>> 1;
    crc = (crc >>> 8) ^ c;
  }
  return (crc ^ 0xffffffff) >>> 0;
}

function chunk(type, data) {
  const len = Buffer.alloc(4);
  len.writeUInt32BE(data.length);
  const body = Buffer.concat([Buffer.from(type, 'ascii'), data]);
  const crc = Buffer.alloc(4);
  crc.writeUInt32BE(crc32(body));
  return Buffer.concat([len, body, crc]);
}

function squarePng(size, rgb) {
  const row = Buffer.alloc(1 + size * 3);
  for (let x = 0; x < size; x++) row.set(rgb, 1 + x * 3);
  const raw = Buffer.concat(Array.from({ length: size }, () => row));
  const ihdr = Buffer.alloc(13);
  ihdr.writeUInt32BE(size, 0);
  ihdr.writeUInt32BE(size, 4);
  ihdr[8] = 8; // bit depth
  ihdr[9] = 2; // RGB
  return Buffer.concat([Buffer.from([0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a]), chunk('IHDR', ihdr),
    chunk('IDAT', zlib.deflateSync(raw)), chunk('IEND', Buffer.alloc(0))]);
}

const colour = (n) => [(n * 67) % 200 + 40, (n * 131) % 200 + 40, (n * 29) % 200 + 40];

function avatarStreamData(ctx) {
  const u = store.userById(ctx.query.user_id);
  if (!u) return fail(404, 'No such user');
  const kept = u.avatar ? store.file(u.avatar.replace(/^\/+/, '')) : null;
  return { status: 200, file: kept || { data: squarePng(64, colour(u.id)), mime: 'image/png' } };
}

function groupAvatarStreamData(ctx) {
  const g = store.chatGroup(ctx.query.group_id);
  if (!g) return fail(404, 'No such group');
  const kept = g.group_avatar ? store.file(g.group_avatar.replace(/^\/+/, '')) : null;
  return { status: 200, file: kept || { data: squarePng(64, colour(1000 + g.id)), mime: 'image/png' } };
}

module.exports = {
  http: [
    { method: 'POST', path: '/uploadChatAttachments', auth: true, handler: uploadChatAttachments },
    { method: 'GET', path: '/avatarStreamData', handler: avatarStreamData },
    { method: 'GET', path: '/groupAvatarStreamData', handler: groupAvatarStreamData },
  ],
  socket: [
    { method: 'get', url: '/personalChatAppList', auth: true, handler: personalChatAppList },
    { method: 'get', url: '/groupChatAppList', auth: true, handler: groupChatAppList },
    { method: 'get', url: '/chatMessages', auth: true, handler: chatMessages },
    { method: 'post', url: '/sendAppChatMessage', auth: true, handler: sendAppChatMessage },
    { method: 'get', url: '/updateDeliverStatus', auth: true, handler: updateDeliverStatus },
    { method: 'get', url: '/updateGroupDeliverStatus', auth: true, handler: updateGroupDeliverStatus },
    { method: 'get', url: '/updateSeenMessageStatus', auth: true, handler: updateSeenMessageStatus },
    { method: 'get', url: '/tuHaiKiNehi', auth: true, handler: tuHaiKiNehi },
    { method: 'get', url: '/socketCustomMethodDataTransfer', auth: true, handler: socketCustomMethodDataTransfer },
    { method: 'get', url: '/getMessageDetails', auth: true, handler: getMessageDetails },
    { method: 'get', url: '/getCompleteMessage', auth: true, handler: getCompleteMessage },
    { method: 'get', url: '/getGroupInformation', auth: true, handler: getGroupInformation },
    { method: 'get', url: '/newUser', auth: true, handler: newUser },
    { method: 'get', url: '/addNewGroupMember', auth: true, handler: addNewGroupMember },
  ],
};
