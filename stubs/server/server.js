'use strict';
/*
 * sara-stub-server: a stand-in for the app's backend, for running the app and its tests on this
 * machine. Everything lives in memory, seeded at start from data.json; what one call stores, the
 * next one reads. Nothing is written back to disk.
 *
 * One http.Server on 127.0.0.1:$PORT (default 8377) serves both hosts the app knows:
 *   ERP routes at the root (Constant.ERP_API_URL = http://127.0.0.1:8377/)
 *   API routes under /api/ (Constant.API_URL    = http://127.0.0.1:8377/api/)
 * socket.io 2.5.0 is attached to the same server (path /socket.io, namespace /). The app speaks
 * sails.io style over it: emit("get"|"post", {url, data}, ack), answered with
 * ack({body, statusCode}).
 *
 * Routes live in per-area modules under routes/, each exporting
 *   http:   [{ method, path, auth, handler }]   path may hold ":name" segments
 *   socket: [{ method, url, auth, handler }]    method is "get" or "post"
 * A handler gets a ctx ({ params, query, body, headers, token, session, user, base, ... }) and
 * returns { status, body }. With auth: true the router answers 401 itself when the bearer token
 * (Authorization header over HTTP, data.authorization over the socket) is unknown or expired.
 *
 * POST /__reset reloads data.json and forgets all sessions (tests use it).
 * Env: PORT (default 8377); DEBUG set -> one line per request on stdout.
 * OTP codes and password reset links are always printed on stdout: nothing is mailed.
 */

const fs = require('fs');
const http = require('http');
const path = require('path');
const Busboy = require('busboy');
const mimeTypes = require('mime-types');
const store = require('./store');

const PORT = Number(process.env.PORT || 8377);
const HOST = '127.0.0.1';
const DEBUG = !!process.env.DEBUG;
const MAX_BODY = 32 * 1024 * 1024;

// Every module in routes/ is an area: { http: [...], socket: [...] }.
const AREAS = fs.readdirSync(path.join(__dirname, 'routes')).sort().map((f) => require('./routes/' + f));

// ---- route table ----

function compile(route) {
  const names = [];
  const source = normalize(route)
    .split('/')
    .map((seg) => {
      if (seg.startsWith(':')) {
        names.push(seg.slice(1));
        return '([^/]+)';
      }
      return seg.replace(/[.*+?^${}()|[\]\\]/g, '\\$&');
    })
    .join('/');
  return { regex: new RegExp('^' + source + '$'), names };
}

function normalize(route) {
  const p = route.replace(/\/+$/, '');
  return p === '' ? '/' : p;
}

const httpRoutes = [];
const socketRoutes = [];
for (const area of AREAS) {
  for (const r of area.http || []) httpRoutes.push(Object.assign({}, r, compile(r.path), { method: r.method.toUpperCase() }));
  for (const r of area.socket || []) socketRoutes.push(Object.assign({}, r, compile(r.url), { method: r.method.toLowerCase() }));
}

function match(routes, method, route) {
  const p = normalize(route);
  for (const r of routes) {
    if (r.method !== method) continue;
    const m = r.regex.exec(p);
    if (!m) continue;
    const params = {};
    r.names.forEach((n, i) => { params[n] = decodeURIComponent(m[i + 1]); });
    return { route: r, params };
  }
  return null;
}

function queryObject(searchParams) {
  const q = {};
  for (const [k, v] of searchParams) q[k] = v;
  return q;
}

function authorize(ctx, tokenSource) {
  ctx.token = store.bearer(tokenSource);
  ctx.session = store.session(ctx.token);
  ctx.user = ctx.session ? store.userById(ctx.session.user_id) : null;
  return !!(ctx.session && ctx.user);
}

const UNAUTHORIZED = { status: 'error', msg: 'Unauthorized' };
const NOT_FOUND = { status: 'error', msg: 'Not found' };

// ---- HTTP ----

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    let size = 0;
    req.on('data', (c) => {
      size += c.length;
      if (size > MAX_BODY) {
        reject(Object.assign(new Error('body too large'), { status: 413 }));
        req.destroy();
        return;
      }
      chunks.push(c);
    });
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}

// Returns { body, files }: JSON and form bodies as objects; multipart fields in body and its file
// parts in files ([{ field, filename, mime, data }]). A file is typed by its name; the part's own
// type (busboy gives text/plain when the part has none) counts only when the name gives none.
function parseBody(raw, contentType) {
  const type = String(contentType || '').split(';')[0].trim().toLowerCase();
  if (type === 'multipart/form-data') {
    return new Promise((resolve, reject) => {
      const out = { body: {}, files: [] };
      const bb = Busboy({ headers: { 'content-type': contentType } });
      bb.on('field', (name, value) => { out.body[name] = value; });
      bb.on('file', (field, stream, info) => {
        const chunks = [];
        stream.on('data', (c) => chunks.push(c));
        stream.on('end', () => out.files.push({ field, filename: info.filename, mime: mimeTypes.lookup(info.filename) || info.mimeType, data: Buffer.concat(chunks) }));
      });
      bb.on('close', () => resolve(out));
      bb.on('error', (e) => reject(Object.assign(e, { status: 400 })));
      bb.end(raw);
    });
  }
  const text = raw.toString('utf8');
  if (!text) return { body: {}, files: [] };
  if (type === 'application/json') {
    try {
      const parsed = JSON.parse(text);
      return { body: parsed && typeof parsed === 'object' ? parsed : {}, files: [] };
    } catch (e) {
      throw Object.assign(new Error('invalid JSON body'), { status: 400 });
    }
  }
  if (type === 'application/x-www-form-urlencoded') return { body: queryObject(new URLSearchParams(text)), files: [] };
  return { body: {}, files: [] };
}

// A handler's reply is JSON, or a stored file when it returns { file: { data, mime } }.
function send(res, status, body, file) {
  if (file) {
    res.writeHead(status, { 'Content-Type': file.mime || 'application/octet-stream', 'Content-Length': file.data.length });
    res.end(file.data);
    return;
  }
  const text = JSON.stringify(body);
  const headers = { 'Content-Type': 'application/json; charset=utf-8', 'Content-Length': Buffer.byteLength(text) };
  if (status === 401) headers['WWW-Authenticate'] = 'Bearer realm="api"';
  res.writeHead(status, headers);
  res.end(text);
}

async function handleHttp(req, res) {
  const url = new URL(req.url, 'http://' + HOST);
  const method = req.method.toUpperCase();
  let status = 500;
  let body;
  let file;
  try {
    if (method === 'POST' && normalize(url.pathname) === '/__reset') {
      await readBody(req);
      store.load();
      status = 200;
      body = { status: 'success' };
    } else if (method === 'GET' && url.pathname.startsWith('/uploads/')) {
      file = store.file(url.pathname.slice(1)) || store.placeholder(url.pathname.slice(1));
      status = file ? 200 : 404;
      body = NOT_FOUND;
    } else {
      const found = match(httpRoutes, method, url.pathname);
      if (!found) {
        await readBody(req);
        status = 404;
        body = NOT_FOUND;
      } else {
        const ctx = {
          method,
          path: url.pathname,
          params: found.params,
          query: queryObject(url.searchParams),
          headers: req.headers,
          ...(await parseBody(await readBody(req), req.headers['content-type'])),
          base: 'http://' + (req.headers.host || HOST + ':' + PORT) + '/',
        };
        if (!authorize(ctx, req.headers.authorization) && found.route.auth) {
          status = 401;
          body = UNAUTHORIZED;
        } else {
          const out = await found.route.handler(ctx);
          status = out.status;
          body = out.body;
          file = out.file;
        }
      }
    }
  } catch (err) {
    status = err.status || 500;
    body = { status: 'error', msg: status === 500 ? 'Internal error' : err.message };
    if (status === 500) console.error(err);
  }
  send(res, status, body, file);
  return status;
}

const server = http.createServer((req, res) => {
  const started = Date.now();
  handleHttp(req, res).then((status) => {
    if (DEBUG) console.log(`[http] ${req.method} ${req.url} ${status} ${Date.now() - started}ms`);
  });
});

// ---- socket.io (sails.io style requests) ----

const io = require('socket.io')(server, { serveClient: false });

async function handleSocket(socket, method, request) {
  let req = request;
  if (typeof req === 'string') {
    try { req = JSON.parse(req); } catch (e) { req = {}; }
  }
  req = req && typeof req === 'object' ? req : {};
  const data = req.data && typeof req.data === 'object' ? req.data : {};
  const url = new URL(String(req.url || '/'), 'http://' + HOST);
  const found = match(socketRoutes, method, url.pathname);
  if (!found) return { statusCode: 404, body: NOT_FOUND, url: req.url };
  const ctx = {
    method,
    path: url.pathname,
    params: found.params,
    query: queryObject(url.searchParams),
    headers: socket.handshake.headers,
    body: data,
    base: 'http://' + (socket.handshake.headers.host || HOST + ':' + PORT) + '/',
    socket,
    io,
  };
  if (!authorize(ctx, data.authorization) && found.route.auth) {
    return { statusCode: 401, body: UNAUTHORIZED, url: req.url };
  }
  const out = await found.route.handler(ctx);
  return { statusCode: out.status, body: out.body, url: req.url };
}

io.on('connection', (socket) => {
  if (DEBUG) console.log(`[socket] connect ${socket.id} ${socket.conn.transport.name}`);
  for (const method of ['get', 'post']) {
    socket.on(method, (request, ack) => {
      handleSocket(socket, method, request)
        .catch((err) => {
          console.error(err);
          return { statusCode: 500, body: { status: 'error', msg: 'Internal error' }, url: request && request.url };
        })
        .then((out) => {
          if (DEBUG) console.log(`[socket] ${method} ${out.url} ${out.statusCode}`);
          if (typeof ack === 'function') ack({ body: out.body, statusCode: out.statusCode });
        });
    });
  }
  socket.on('disconnect', () => {
    if (DEBUG) console.log(`[socket] disconnect ${socket.id}`);
  });
});

server.listen(PORT, HOST, () => {
  console.log(`sara stub server listening on http://${HOST}:${PORT}/`);
});
