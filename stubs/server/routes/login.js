'use strict';
// Login path: identifier and password cards, registration enquiry with OTP activation, forgot
// password, the account set-up calls made right after login (current user, employee info,
// allocated mailboxes, chat contacts) and logout over HTTP and the socket.

const crypto = require('crypto');
const store = require('../store');
const { state } = store;

const ok = (body) => ({ status: 200, body });

const { clean, abs, displayName, profile } = store;

// Reply of getCurrentUser: the profile plus the employment ids, the counts the dashboard reads
// and the app version the server expects (welcome_first reads user.versionCode/versionName).
function currentUser(u, base) {
  const heads = store.reportees(u).length;
  return Object.assign(profile(u, base), clean({
    userCompanyID: u.userCompanyID,
    userCompanyPosition: u.userCompanyPosition,
    totalAttendee: heads,
    leaveStatus: {
      leaveOwnerCheckCount: u.head_id ? 1 : 0, // someone to apply for leave to
      leaveGrantCheckCount: heads, // people whose leave this user approves
    },
    versionCode: state.app.versionCode,
    versionName: state.app.versionName,
  }));
}

function employeeInfo(u, base) {
  const comp = store.company(u.company_id);
  const head = u.head_id ? store.userById(u.head_id) : null;
  const info = profile(u, base);
  delete info.id;
  return Object.assign({ user_id: u.id }, info, clean({
    doj: u.doj,
    costcenter_id: comp ? u.costcenter_id : null,
    userCompanyID: u.userCompanyID,
    userCompanyPosition: u.userCompanyPosition,
    head_id: head ? head.id : null,
    head_name: head ? displayName(head) : null,
  }));
}

// ---- identifier card: Constant.EMAIL_VERIFY ----
function userAuthenticate(ctx) {
  const identifier = String(ctx.body.identifier || '').trim();
  if (!identifier) return ok({ status: 'error', msg: 'You need to enter a Email/Mobile' });
  const user = store.userByIdentifier(identifier);
  if (!user) return ok({ status: 'error', msg: 'No account found for this Email/Mobile' });
  const loginToken = store.newToken();
  state.loginTokens.set(loginToken, {
    user_id: user.id,
    SSID: ctx.body.SSID,
    SSIDT: ctx.body.SSIDT,
    expires_at: Date.now() + store.LOGIN_TOKEN_TTL_MS,
  });
  return ok({
    status: 'success',
    login_token: loginToken,
    user: clean({
      login_id: user.login_id,
      display_name: displayName(user),
      login_email: user.login_email,
      avatar: abs(ctx.base, user.avatar),
      avatar_version: user.avatar_version,
    }),
  });
}

// ---- password card: Constant.PASSWORD_VERIFY ----
// A wrong password keeps the login_token, since the card retries with the same one.
function passwordAuthenticate(ctx) {
  const b = ctx.body;
  const pending = store.live(state.loginTokens, String(b.login_token || ''));
  const user = pending ? store.userById(pending.user_id) : null;
  if (!user) return ok({ status: 'error', msg: 'Login session expired, please enter your Email/Mobile again' });
  if (String(b.password || '') !== user.password) return ok({ status: 'error', msg: 'Wrong password' });
  state.loginTokens.delete(b.login_token);
  const token = store.createSession(user, {
    SSID: b.SSID,
    SSIDT: b.SSIDT,
    fcm_token: b.fcm_token,
    device_info: b.device_info,
  });
  return ok({
    status: 'success',
    msg: 'Login successful',
    token,
    login_id: user.login_id,
    is_saramail: user.is_saramail,
  });
}

// ---- registration form: API_URL + "enquirySave" ----
// Replies are read by ParseJSON: {success, userId} or {error: text | {email|mobile: [{message}]}},
// always with HTTP 200 since only the success listener shows them.
function enquirySave(ctx) {
  const b = ctx.body;
  const name = String(b.display_name || '').trim();
  const email = String(b.email || '').trim();
  const mobile = String(b.mobile || '').trim();
  const password = String(b.description || '');
  if (!name || !email || !mobile || !password) {
    return ok({ error: 'display_name, email, mobile and description are required' });
  }
  const errors = {};
  if (state.users.some((u) => (u.login_email || '').toLowerCase() === email.toLowerCase())) {
    errors.email = [{ rule: 'unique', message: 'This email is already registered' }];
  }
  if (state.users.some((u) => u.mobile === mobile)) {
    errors.mobile = [{ rule: 'unique', message: 'This mobile number is already registered' }];
  }
  if (Object.keys(errors).length) return ok({ error: errors });

  // A new enquiry for the same email or mobile replaces an unverified one.
  for (const [id, r] of state.registrations) {
    if (r.email.toLowerCase() === email.toLowerCase() || r.mobile === mobile) state.registrations.delete(id);
  }
  const userId = state.nextUserId++;
  const otp = String(crypto.randomInt(100000, 1000000));
  state.registrations.set(String(userId), {
    userId,
    display_name: name,
    email,
    mobile,
    password,
    latitude: b.latitude,
    longitude: b.longitude,
    otp,
    expires_at: Date.now() + store.OTP_TTL_MS,
  });
  console.log(`OTP for registration ${userId} (${email}, ${mobile}): ${otp}`);
  return ok({
    success: 'your registration is received. Enter the OTP sent to your mobile to verify it.',
    userId: String(userId),
  });
}

// ---- OTP card: Constant.OTP_VERIFICATION_URL ("activate/") ----
// OTP_Fragment posts the code alone ({otp}); the pending registration is the one holding it.
function activate(ctx) {
  const otp = String(ctx.body.otp || '').trim();
  const userId = [...state.registrations.keys()].find((id) => {
    const reg = store.live(state.registrations, id);
    return reg && reg.otp === otp;
  });
  if (!otp || !userId) return ok({ status: 'error', msg: 'Invalid or expired OTP' });
  const reg = state.registrations.get(userId);
  const taken = state.users.some((u) => (u.login_email || '').toLowerCase() === reg.email.toLowerCase() || u.mobile === reg.mobile);
  state.registrations.delete(userId);
  if (taken) return ok({ status: 'error', msg: 'This email or mobile is already registered' });

  const words = reg.display_name.split(/\s+/);
  const user = {
    id: reg.userId,
    login_id: state.nextLoginId++,
    user_role: state.registration.user_role,
    is_saramail: state.registration.is_saramail,
    password: reg.password,
    first_name: words[0],
    middle_name: words.length > 2 ? words.slice(1, -1).join(' ') : '',
    last_name: words.length > 1 ? words[words.length - 1] : '',
    login_email: reg.email,
    mobile: reg.mobile,
    avatar: null,
    avatar_version: 0,
    company_id: null,
    costcenter_id: null,
    designation_id: null,
    head_id: null,
  };
  state.users.push(user);
  return ok({ status: 'success', msg: 'Your account is verified. You can log in now.', userId, login_id: user.login_id });
}

// ---- forgot password: Constant.FORGOT_PASSWORD (JSON body {url, allObj}) ----
// The card shows reply.message. Nothing is mailed: the link is printed on stdout.
function forgetPassword(ctx) {
  const obj = ctx.body.allObj && typeof ctx.body.allObj === 'object' ? ctx.body.allObj : {};
  const user = store.userByLoginId(obj.login_id);
  if (!user || (obj.login_email && String(obj.login_email).toLowerCase() !== user.login_email.toLowerCase())) {
    return { status: 404, body: { status: 'error', message: 'No account matches these details' } };
  }
  const token = store.newToken();
  const url = String(ctx.body.url || '');
  state.passwordResets.set(token, { user_id: user.id, url, expires_at: Date.now() + store.RESET_TTL_MS });
  console.log(`Password reset for login_id ${user.login_id} (${user.login_email}): ${url}?token=${token}`);
  return ok({ status: 'success', message: `A password reset link has been sent to ${user.login_email}` });
}

// ---- account set-up (welcome_first) ----

function getCurrentUser(ctx) {
  return ok({ status: 'success', user: currentUser(ctx.user, ctx.base) });
}

// Colleagues in the caller's company group may be looked up; an unknown position is no rows.
function employeeInfoAll(ctx) {
  const emp = store.userByPosition(ctx.query.usercompanyposition_id);
  if (!emp) return ok({ status: 'success', resultData: [] });
  if (store.rootOf(emp) !== store.rootOf(ctx.user)) {
    return { status: 403, body: { status: 'error', msg: 'Forbidden' } };
  }
  return ok({ status: 'success', resultData: [employeeInfo(emp, ctx.base)] });
}

// Rows go into the app's email_ids table; isactive there is the app's own "synced" flag, so it
// is not sent.
function getAllocatedEmails(ctx) {
  if (Number(ctx.query.login_id) !== ctx.user.login_id) {
    return { status: 403, body: { status: 'error', msg: 'Forbidden' } };
  }
  const emailData = state.emails
    .filter((e) => e.login_id === ctx.user.login_id)
    .map((e) => {
      const d = state.domains.find((x) => x.id === e.domain_id) || {};
      return clean({
        id: e.id,
        domain_id: e.domain_id,
        email: e.email,
        domain_name: d.domain_name,
        domain_logo: abs(ctx.base, d.domain_logo),
        signature: e.signature,
        display_name: e.display_name,
      });
    });
  return ok({ status: 'success', emailData });
}

// Everyone in the caller's company group, the caller included, by id, paged by limit/offset.
// The app writes the rows into its users table and marks its company's users missing from them,
// its own row too, as released (chat group member lists show only 'working' users).
function myChatContacts(ctx) {
  const root = store.rootOf(ctx.user);
  const all = root === null ? [profile(ctx.user, ctx.base)] : state.users
    .filter((u) => store.rootOf(u) === root)
    .sort((a, b) => a.id - b.id)
    .map((u) => profile(u, ctx.base));
  const offset = Math.max(0, parseInt(ctx.query.offset, 10) || 0);
  const limit = parseInt(ctx.query.limit, 10) > 0 ? parseInt(ctx.query.limit, 10) : all.length;
  return ok({ status: 'success', groupMessages: all.slice(offset, offset + limit) });
}

// ---- logout (Database.logoutAll) ----

function saraLogOut(ctx) {
  store.endSession(ctx.token);
  return ok({ status: 'success', msg: 'Logged out' });
}

// Sent alongside the HTTP logout, which may already have ended the token, so it is not checked:
// leaving a room only ever affects the caller's own socket.
function unSubscribeSocket(ctx) {
  const room = ctx.body.room_id;
  if (room === undefined || room === null || room === '') {
    return { status: 400, body: { status: 'error', msg: 'room_id is required' } };
  }
  ctx.socket.leave(String(room));
  return ok({ status: 'success', msg: 'Unsubscribed', room_id: room });
}

module.exports = {
  http: [
    { method: 'POST', path: '/api/auth/user-authenticate', handler: userAuthenticate },
    { method: 'POST', path: '/api/auth/password-authenticate', handler: passwordAuthenticate },
    { method: 'POST', path: '/api/enquirySave', handler: enquirySave },
    { method: 'POST', path: '/api/activate', handler: activate },
    { method: 'POST', path: '/forgetPassword', handler: forgetPassword },
    { method: 'GET', path: '/getCurrentUser', auth: true, handler: getCurrentUser },
    { method: 'GET', path: '/api/user/getCurrentUser', auth: true, handler: getCurrentUser },
    { method: 'GET', path: '/employeeInfoAll', auth: true, handler: employeeInfoAll },
    { method: 'GET', path: '/getAllocatedEmails', auth: true, handler: getAllocatedEmails },
    { method: 'GET', path: '/myChatContacts', auth: true, handler: myChatContacts },
    { method: 'DELETE', path: '/api/saraLogOut', auth: true, handler: saraLogOut },
  ],
  socket: [
    { method: 'get', url: '/unSubscribeSocket', handler: unSubscribeSocket },
  ],
};
