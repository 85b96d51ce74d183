'use strict';
// Mail: per-account mailboxes (state.mails, one copy of a mail per account that holds it, with
// its labels and read state), labels, drafts with their attachments, search and send. A mail sent
// to the address of a seeded account lands in that account's INBOX and in the sender's SENT.
// Thread and mail ids are unique over all accounts (the app keys its tables by them).

const store = require('../store');

const { state } = store;
const ok = (body) => ({ status: 200, body });
const fail = (status, msg) => ({ status, body: { status: 'error', msg } });
const PAGE = 20;

// The account of email_id when the caller may use it.
function account(ctx) {
  const acc = state.emails.find((e) => e.id === Number(ctx.query.email_id));
  return acc && acc.login_id === ctx.user.login_id ? acc : null;
}

const nextId = (list, key) => Math.max(0, ...list.map((x) => x[key])) + 1;
const snippet = (m) => String(m.text || '').slice(0, 100);
const attachmentsOf = (m) => (m.attachments || []).map((a, i) => ({ id: m.id * 100 + i + 1, inline_attachment: 0, ...a }));

// One thread of an account as the list shows it: newest date, unread when any mail is unread.
function threadSummary(mails, label) {
  const last = mails[mails.length - 1];
  const senders = [];
  for (const m of mails) for (const f of m.from) if (!senders.some((s) => s.address === f.address)) senders.push(f);
  return {
    threadId: last.threadId,
    read: mails.every((m) => m.read) ? 1 : 0,
    internalDate: last.internalDate,
    mailCount: mails.length,
    subject: mails[0].subject,
    body: snippet(last),
    attachmentLength: mails.reduce((n, m) => n + (m.attachments || []).length, 0),
    from: label === 'SENT' ? [] : senders,
    to: last.to,
  };
}

function threadsOf(accountId) {
  const threads = new Map();
  for (const m of state.mails.filter((x) => x.email_id === accountId).sort((a, b) => a.internalDate - b.internalDate)) {
    if (!threads.has(m.threadId)) threads.set(m.threadId, []);
    threads.get(m.threadId).push(m);
  }
  return [...threads.values()];
}

// Threads of a label, newest first; a trashed thread shows only under TRASH. skip/limit page the
// list, maxInternalDate keeps the threads newer than it. An empty page is status "empty".
function listThreads(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const label = String(ctx.query.inLabels || 'INBOX');
  let list = threadsOf(acc.id)
    .filter((ms) => ms.some((m) => m.labels.includes(label)))
    .filter((ms) => label === 'TRASH' || !ms.some((m) => m.labels.includes('TRASH')))
    .map((ms) => threadSummary(ms, label))
    .sort((a, b) => b.internalDate - a.internalDate);
  if (ctx.query.maxInternalDate !== undefined) list = list.filter((t) => t.internalDate > Number(ctx.query.maxInternalDate));
  const skip = Number(ctx.query.skip) || 0;
  const limit = Number(ctx.query.limit) || 50;
  list = list.slice(skip, skip + limit);
  return ok({ status: list.length ? 'success' : 'empty', threadList: list });
}

// The mails of one thread for the thread screen.
function threadMails(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const mails = state.mails.filter((m) => m.email_id === acc.id && m.threadId === Number(ctx.params.threadId));
  if (!mails.length) return fail(404, 'No such thread');
  return ok({
    status: 'success',
    threadMails: mails.map((m) => ({
      id: m.id, threadId: m.threadId, messageId: '<' + m.id + '@mail.stub>', body: m.text, html: m.html || '', read: m.read,
      internalDate: m.internalDate, maillabel: m.labels.join(','), replyTo: '', references: '',
      from: m.from, to: m.to, cc: m.cc, bcc: m.bcc, attachments: attachmentsOf(m),
    })),
  });
}

// read=1, unread=0 or addLabel=X on the threads threadIds (comma separated) of the account.
function updateThreads(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const ids = String(ctx.query.threadIds || '').split(',').map(Number).filter((n) => n > 0);
  if (!ids.length) return fail(400, 'threadIds is required');
  const mails = state.mails.filter((m) => m.email_id === acc.id && ids.includes(m.threadId));
  for (const m of mails) {
    if (ctx.query.read !== undefined) m.read = 1;
    if (ctx.query.unread !== undefined) m.read = 0;
    if (ctx.query.addLabel && !m.labels.includes(ctx.query.addLabel)) m.labels.push(String(ctx.query.addLabel));
  }
  return ok({ status: 'success', updated: mails.length });
}

// Mails whose subject, text or addresses hold q, newest first, PAGE at a time from skip.
function search(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const q = String(ctx.query.q || '').trim().toLowerCase();
  if (!q) return fail(400, 'q is required');
  const hit = (m) => [m.subject, m.text, ...[...m.from, ...m.to, ...m.cc].map((a) => a.name + ' ' + a.address)]
    .some((s) => String(s || '').toLowerCase().includes(q));
  const skip = Number(ctx.query.skip) || 0;
  const list = state.mails.filter((m) => m.email_id === acc.id && hit(m))
    .sort((a, b) => b.internalDate - a.internalDate).slice(skip, skip + PAGE);
  return ok({
    status: 'success',
    result_list: list.map((m) => ({
      threadId: m.threadId, from: m.from, subject: m.subject, body: snippet(m), read: m.read,
      maillabel: m.labels.join(','), attachmentLength: (m.attachments || []).length, internalDate: m.internalDate,
    })),
  });
}

function labels(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  return ok({ status: 'success', mailLabels: state.mailLabels.filter((l) => l.email_id === acc.id).map(({ email_id, ...l }) => l) });
}

function draftOut(d) {
  const data = d.draftData;
  return {
    sara_message_id: d.sara_message_id, threadId: d.threadId, subject: data.subject || '', body: String(data.text || '').slice(0, 100),
    internalDate: d.internalDate, draftData: data, attachmentsLength: (data.attachments || []).length,
  };
}

function listDrafts(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const skip = Number(ctx.query.skip) || 0;
  const limit = Number(ctx.query.limit) || 50;
  const list = state.mailDrafts.filter((d) => d.email_id === acc.id).sort((a, b) => b.internalDate - a.internalDate).slice(skip, skip + limit);
  return ok({ status: list.length ? 'success' : 'empty', draftMails: list.map(draftOut) });
}

const addresses = (v) => (Array.isArray(v) ? v : []).filter((a) => a && a.address).map((a) => ({ name: String(a.name || ''), address: String(a.address) }));

// Saves a new draft (sara_message_id 0) or replaces one of the account's drafts.
function saveDraft(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const b = ctx.body;
  const id = Number(b.sara_message_id) || 0;
  let draft = id ? state.mailDrafts.find((d) => d.sara_message_id === id && d.email_id === acc.id) : null;
  if (id && !draft) return fail(404, 'No such draft');
  if (!draft) {
    draft = { sara_message_id: nextId(state.mailDrafts, 'sara_message_id'), email_id: acc.id, threadId: Number(b.threadId) || 0, draftData: { attachments: [] } };
    state.mailDrafts.push(draft);
  }
  draft.internalDate = Date.now();
  Object.assign(draft.draftData, {
    to: addresses(b.to), cc: addresses(b.cc), bcc: addresses(b.bcc),
    subject: String(b.subject || ''), text: String(b.text !== undefined ? b.text : b.body || ''),
  });
  return ok({ status: 'success', draftMail: draftOut(draft) });
}

// Keeps an uploaded file as an attachment of a draft (sara_message_id) of the account.
function uploadAttachment(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const draft = state.mailDrafts.find((d) => d.sara_message_id === Number(ctx.body.sara_message_id || ctx.query.sara_message_id) && d.email_id === acc.id);
  if (!draft) return fail(404, 'No such draft');
  if (!ctx.files.length) return fail(400, 'file is required');
  const list = draft.draftData.attachments;
  const added = ctx.files.map((f) => {
    const a = { id: nextId(state.mailDrafts.flatMap((d) => d.draftData.attachments), 'id'), sara_message_id: draft.sara_message_id,
      filename: f.filename, contentType: f.mime, length: f.data.length, store_path: store.saveFile(f) };
    list.push(a);
    return a;
  });
  return ok({ status: 'success', attachments: added });
}

function deleteAttachment(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  for (const d of state.mailDrafts.filter((x) => x.email_id === acc.id)) {
    const i = d.draftData.attachments.findIndex((a) => a.id === Number(ctx.query.id));
    if (i >= 0) {
      d.draftData.attachments.splice(i, 1);
      return ok({ status: 'success' });
    }
  }
  return fail(404, 'No such attachment');
}

// {to, cc, bcc, subject, text, sara_message_id}: SENT copy for the sender, INBOX copy for each
// seeded recipient account (bcc included), each in a new thread of its own. A draft of the account
// (sara_message_id) gives the mail its attachments and is no longer a draft.
function send(ctx) {
  const acc = account(ctx);
  if (!acc) return fail(403, 'Forbidden');
  const b = ctx.body;
  const to = addresses(b.to), cc = addresses(b.cc), bcc = addresses(b.bcc);
  if (!to.length && !cc.length && !bcc.length) return fail(400, 'At least one recipient is required');
  const now = Date.now();
  const from = [{ name: acc.display_name || '', address: acc.email }];
  const draft = state.mailDrafts.find((d) => d.sara_message_id === Number(b.sara_message_id) && d.email_id === acc.id);
  if (draft) state.mailDrafts.splice(state.mailDrafts.indexOf(draft), 1);
  const attachments = draft ? draft.draftData.attachments.map((a) => ({ fileName: a.filename, contentType: a.contentType, length: a.length, store_path: a.store_path })) : [];
  const base = { from, to, cc, subject: String(b.subject || ''), text: String(b.text || ''), internalDate: now, attachments };
  const add = (email_id, labels, read, withBcc) => {
    const m = { ...base, id: nextId(state.mails, 'id'), threadId: nextId(state.mails, 'threadId'), email_id, labels, read, bcc: withBcc ? bcc : [] };
    state.mails.push(m);
    return m;
  };
  const sent = add(acc.id, ['SENT'], 1, true);
  const seen = new Set();
  for (const r of [...to, ...cc, ...bcc]) {
    const target = state.emails.find((e) => e.email.toLowerCase() === r.address.toLowerCase());
    if (target && !seen.has(target.id)) {
      seen.add(target.id);
      add(target.id, ['INBOX'], 0, false);
    }
  }
  return ok({ status: 'success', id: sent.id, threadId: sent.threadId });
}

module.exports = {
  http: [
    { method: 'GET', path: '/api/mail/threads', auth: true, handler: listThreads },
    { method: 'PUT', path: '/api/mail/threads/update', auth: true, handler: updateThreads },
    { method: 'GET', path: '/api/mail/threads/:threadId', auth: true, handler: threadMails },
    { method: 'GET', path: '/api/mail/search', auth: true, handler: search },
    { method: 'GET', path: '/api/mailLabels', auth: true, handler: labels },
    { method: 'GET', path: '/api/mail/draft', auth: true, handler: listDrafts },
    { method: 'PUT', path: '/api/mail/draft', auth: true, handler: saveDraft },
    { method: 'POST', path: '/api/mail/draft/attachments', auth: true, handler: uploadAttachment },
    { method: 'DELETE', path: '/api/mail/draft/attachment', auth: true, handler: deleteAttachment },
    { method: 'POST', path: '/api/mail/send', auth: true, handler: send },
  ],
  socket: [],
};
