'use strict';
// In-memory state of the stub backend. load() reads data.json afresh, so POST /__reset brings the
// seed back and drops every session, pending login, registration and reset made since.

const fs = require('fs');
const path = require('path');
const crypto = require('crypto');

const SEED_FILE = path.join(__dirname, 'data.json');

const SESSION_TTL_MS = 12 * 60 * 60 * 1000; // bearer tokens from auth/password-authenticate
const LOGIN_TOKEN_TTL_MS = 10 * 60 * 1000; // login_token between the identifier and password steps
const OTP_TTL_MS = 10 * 60 * 1000; // OTP of a registration made through enquirySave
const RESET_TTL_MS = 60 * 60 * 1000; // password reset requested through forgetPassword

const state = {};

function load() {
  const seed = JSON.parse(fs.readFileSync(SEED_FILE, 'utf8'));
  state.app = seed.app;
  state.registration = seed.registration;
  state.domains = seed.domains;
  state.companies = seed.companies;
  state.users = seed.users;
  state.emails = seed.emails;
  state.chatGroups = seed.chatGroups; // [{ id, group_name, ..., members: [{ user_group_id, login_id, ... }] }]
  state.chatMessages = seed.chatMessages; // [{ id, login_id, receive_login_id, group_id, ..., messageDetail }]
  state.sessions = new Map(); // token -> session
  state.loginTokens = new Map(); // login_token -> { user_id, SSID, expires_at }
  state.registrations = new Map(); // userId (string) -> pending registration
  state.passwordResets = new Map(); // reset token -> { user_id, url, expires_at }
  state.files = new Map(); // "uploads/<n>/<name>" -> { data, mime }
  // Each area may seed its own keys from data/<area>.json.
  const dir = path.join(__dirname, 'data');
  if (fs.existsSync(dir)) {
    for (const f of fs.readdirSync(dir).sort()) Object.assign(state, JSON.parse(fs.readFileSync(path.join(dir, f), 'utf8')));
  }
  state.nextUserId = Math.max(0, ...seed.users.map((u) => u.id)) + 1;
  state.nextLoginId = Math.max(0, ...seed.users.map((u) => u.login_id)) + 1;
}

// Keeps an uploaded file; returns its path, served by GET /<path>.
function saveFile(file) {
  const key = 'uploads/' + (state.files.size + 1) + '/' + encodeURIComponent(path.basename(file.filename || 'file'));
  state.files.set(key, { data: file.data, mime: file.mime });
  return key;
}

function file(key) {
  return state.files.get(key) || null;
}

// The seed's images (uploads/avatars|logos|domains|notices/...) are answered with a solid-colour
// placeholder of their kind from placeholders/.
const PLACEHOLDERS = { avatars: 'avatar.png', logos: 'logo.png', domains: 'logo.png', notices: 'notice.png' };
function placeholder(key) {
  const m = /^uploads\/(avatars|logos|domains|notices)\/[^/]+\.png$/.exec(key);
  return m ? { data: fs.readFileSync(path.join(__dirname, 'placeholders', PLACEHOLDERS[m[1]])), mime: 'image/png' } : null;
}

function newToken() {
  return crypto.randomBytes(24).toString('hex');
}

// Returns the live entry of a map whose values carry expires_at; an expired entry is removed.
function live(map, key) {
  const entry = map.get(key);
  if (!entry) return null;
  if (entry.expires_at <= Date.now()) {
    map.delete(key);
    return null;
  }
  return entry;
}

// ---- look-ups ----

function userById(id) {
  return state.users.find((u) => u.id === Number(id)) || null;
}

function userByLoginId(loginId) {
  return state.users.find((u) => u.login_id === Number(loginId)) || null;
}

function userByPosition(positionId) {
  return state.users.find((u) => u.userCompanyPosition === Number(positionId)) || null;
}

// Identifier typed on the login card: the login email (any case) or the mobile number.
function userByIdentifier(identifier) {
  const id = String(identifier || '').trim();
  if (!id) return null;
  const lower = id.toLowerCase();
  return state.users.find((u) => (u.login_email || '').toLowerCase() === lower || u.mobile === id) || null;
}

function company(id) {
  return state.companies.find((c) => c.id === id) || null;
}

function costcenter(comp, id) {
  return comp ? comp.costcenters.find((cc) => cc.id === id) || null : null;
}

function designation(comp, id) {
  return comp ? comp.designations.find((d) => d.id === id) || null : null;
}

function department(comp, id) {
  return comp ? comp.departments.find((d) => d.id === id) || null : null;
}

function rootOf(user) {
  const comp = company(user.company_id);
  return comp ? comp.root_company : null;
}

function reportees(user) {
  return state.users.filter((u) => u.head_id === user.id);
}

function chatGroup(id) {
  return state.chatGroups.find((g) => g.id === Number(id)) || null;
}

function isGroupMember(group, loginId) {
  return !!group && group.members.some((m) => m.login_id === Number(loginId));
}

// ---- sessions ----

function createSession(user, fields) {
  const token = newToken();
  const now = Date.now();
  state.sessions.set(token, Object.assign({}, fields, {
    token,
    user_id: user.id,
    login_id: user.login_id,
    created_at: now,
    expires_at: now + SESSION_TTL_MS,
  }));
  return token;
}

function session(token) {
  return token ? live(state.sessions, token) : null;
}

function endSession(token) {
  return state.sessions.delete(token);
}

// "Bearer <token>" -> "<token>"; anything else -> null.
function bearer(value) {
  const m = /^Bearer\s+(\S+)\s*$/i.exec(String(value || ''));
  return m ? m[1] : null;
}

load();

// Drops keys whose value is null or undefined: the app stores each value with getString, which
// would turn a JSON null into the text "null".
function clean(obj) {
  const out = {};
  for (const [k, v] of Object.entries(obj)) if (v !== null && v !== undefined) out[k] = v;
  return out;
}

function abs(base, p) {
  if (!p) return null;
  return /^[a-z]+:\/\//i.test(p) ? p : base + p.replace(/^\/+/, '');
}

function displayName(u) {
  return [u.first_name, u.middle_name, u.last_name].map((s) => (s || '').trim()).filter(Boolean).join(' ');
}

// Columns of the app's users table that describe a person; also one contact row.
function profile(u, base) {
  const comp = company(u.company_id);
  const cc = costcenter(comp, u.costcenter_id);
  const des = designation(comp, u.designation_id);
  const dep = des ? department(comp, des.department_id) : null;
  return clean({
    id: u.id,
    login_id: u.login_id,
    user_role: u.user_role,
    first_name: u.first_name,
    middle_name: u.middle_name,
    last_name: u.last_name,
    display_name: displayName(u),
    login_email: u.login_email,
    mobile: u.mobile,
    gender: u.gender,
    dob: u.dob,
    avatar: abs(base, u.avatar),
    avatar_version: u.avatar_version,
    company_id: comp ? comp.id : null,
    company_name: comp ? comp.company_name : null,
    company_logo: comp ? abs(base, comp.company_logo) : null,
    employeeCompany: comp ? comp.id : null,
    root_company: comp ? comp.root_company : null,
    costcenter: cc ? cc.name : null,
    department_name: dep ? dep.name : null,
    designation_name: des ? des.name : null,
    userCompanyID: u.userCompanyID,
    status: 'working',
  });
}

module.exports = {
  state,
  saveFile,
  file,
  placeholder,
  clean,
  abs,
  displayName,
  profile,
  load,
  newToken,
  live,
  userById,
  userByLoginId,
  userByPosition,
  userByIdentifier,
  company,
  costcenter,
  designation,
  department,
  rootOf,
  reportees,
  chatGroup,
  isGroupMember,
  createSession,
  session,
  endSession,
  bearer,
  LOGIN_TOKEN_TTL_MS,
  OTP_TTL_MS,
  RESET_TTL_MS,
};
