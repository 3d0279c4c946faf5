#!/usr/bin/env python3
"""Stand-in for the マニュアル content server, which cannot be had here.

Serves the routes the app calls from the data folder beside this file (stubs/data/);
every answer is read or computed from that data. Routes match on the END of the path, whatever
prefix comes before it. Standard library only.

    python3 stubs/server.py          (port from env STUB_PORT, default 8765; binds 127.0.0.1)
"""
import io
import json
import mimetypes
import os
import re
import sys
import zipfile
from http import HTTPStatus
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
CONTENT = os.path.join(DATA, "content")
SAFE_ID = re.compile(r"[A-Za-z0-9_-]+")
PORT = int(os.environ.get("STUB_PORT", "8765"))


def read(path):
    """The file's bytes; in its JSON and HTML the sample data's localhost:8765 becomes the port this server listens on."""
    with open(path, "rb") as f:
        data = f.read()
    if path.endswith((".json", ".html")):
        data = data.replace(b"localhost:8765", b"localhost:%d" % PORT)
    return data


def load(name):
    return json.loads(read(os.path.join(DATA, name)))


def zip_content():
    """The content package: every file under data/content/, names relative to it, built in memory."""
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for root, dirs, files in os.walk(CONTENT):
            dirs.sort()
            for name in sorted(files):
                full = os.path.join(root, name)
                z.writestr(os.path.relpath(full, CONTENT).replace(os.sep, "/"), read(full))
    return buf.getvalue()


def inside(base, rel):
    """The file base/rel if it exists and lies inside base, else None."""
    path = os.path.realpath(os.path.join(base, rel))
    ok = path.startswith(os.path.realpath(base) + os.sep) and os.path.isfile(path)
    return path if ok else None


class Handler(BaseHTTPRequestHandler):
    def send(self, status, body, ctype="application/json; charset=utf-8"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def send_file(self, path):
        if path is None:
            return self.send(HTTPStatus.NOT_FOUND, {"error": "not found"})
        ctype = mimetypes.guess_type(path)[0] or "application/octet-stream"
        if ctype.startswith("text/"):
            ctype += "; charset=utf-8"
        self.send(HTTPStatus.OK, read(path), ctype)

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        try:
            self.route(path, query)
        except Exception as e:  # keep serving; tell the caller what went wrong
            self.send(HTTPStatus.INTERNAL_SERVER_ERROR, {"error": repr(e)})

    do_HEAD = do_GET

    def route(self, path, q):
        if path.endswith("/topicsyncdate"):
            return self.send(HTTPStatus.OK, load("sync.json"))
        if path.endswith("/media"):
            return self.send(HTTPStatus.OK, [m for m in load("media.json") if m.get("type") == q.get("type")])
        if path.endswith("/videokey"):
            return self.send(HTTPStatus.OK, load("videokey.json"))
        if path.endswith("/contentpackage"):
            return self.send(HTTPStatus.OK, zip_content(), "application/zip")
        if path.endswith("/topicpage"):
            tid = q.get("id", "")
            return self.send_file(inside(CONTENT, tid + ".html") if SAFE_ID.fullmatch(tid) else None)
        if path.endswith("/api/content/pagecontent"):
            nid = q.get("itemid", "")
            ok = SAFE_ID.fullmatch(nid) and q.get("itemtype", "news") == "news"
            return self.send_file(inside(os.path.join(DATA, "news"), nid + ".html") if ok else None)
        if path.endswith("/news"):  # the listed news items whose page is served
            return self.send(HTTPStatus.OK, [n for n in load("news.json") if inside(os.path.join(DATA, "news"), n["itemId"] + ".html")])
        m = re.search(r"/catalog/accounts/([^/]+)/videos/([^/]+)$", path)
        if m:
            return self.catalog(m.group(1), m.group(2))
        m = re.search(r"/content/(.+)$", path)
        if m:
            return self.send_file(inside(CONTENT, m.group(1)))
        self.send(HTTPStatus.NOT_FOUND, {"error": "unknown route"})

    def catalog(self, account, video_id):
        key = load("videokey.json")
        auth = self.headers.get("Authorization", "")
        if account != key["accountId"] or auth != "BCOV-Policy " + key["policyKey"]:
            return self.send(HTTPStatus.UNAUTHORIZED, {"error_code": "INVALID_POLICY_KEY"})
        video = load("catalog.json").get(video_id)
        if video is None:
            return self.send(HTTPStatus.NOT_FOUND, {"error_code": "VIDEO_NOT_FOUND"})
        self.send(HTTPStatus.OK, video)

    def log_message(self, fmt, *args):  # quiet: one short line per request, on stderr
        sys.stderr.write("%s %s\n" % (self.address_string(), fmt % args))


def main():
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("stub content server listening on http://127.0.0.1:%d/ (data: %s)" % (PORT, DATA), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
