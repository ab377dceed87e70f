#!/usr/bin/env python3
"""Stand-in for the forum's server, which can't be had here (standard library only).

Usage: python3 stubs/forum_server.py PORT
Every answer is computed from forum_data.json beside this file and from what clients send; the
sessions and the messages sent live in memory until the server stops. Each call is a form POST
to /<call> that answers {"success", "message", "result", "session"} in JSON; a client without a
known session gets a new guest session. /files/<name> serves the data's files and
/icons/<rrggbb>.png a plain icon of that colour.
"""
import html
import itertools
import json
import mimetypes
import os
import struct
import sys
import threading
import time
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "forum_data.json")) as f:
    DATA = json.load(f)
USERS = {u["id"]: u for u in DATA["users"]}
SESSIONS = {}  # session id -> signed-in user id, or None for a guest
NEXT_ID = itertools.count(1 + max(int(m["id"]) for m in DATA["messages"]))
LOCK = threading.Lock()


class Refused(Exception):
    pass


def by_name(name):
    return next((u for u in DATA["users"] if u["name"].lower() == (name or "").strip().lower()), None)


def posts_of(user_id):
    return [p for t in DATA["topics"] for p in t["posts"] if p["author"] == user_id]


def subtree(forum_id):
    ids = {forum_id}
    for f in DATA["forums"]:
        if f["parentId"] in ids:
            ids |= subtree(f["id"])
    return ids


class Call:
    def __init__(self, form, base):
        self.form, self.base = form, base
        self.session = form.get("session")
        if self.session not in SESSIONS:
            self.session = uuid.uuid4().hex
            SESSIONS[self.session] = None
        self.me = USERS.get(SESSIONS[self.session])

    def absolute(self, text):
        if text is None:
            return None
        if text.startswith("/"):
            return self.base + text
        return text.replace('href="/', 'href="' + self.base + "/").replace('src="/', 'src="' + self.base + "/")

    def signed_in(self):
        if not self.me:
            raise Refused("Please sign in first.")
        return self.me

    def public(self, user):
        return {"id": user["id"], "name": user["name"], "avatarUrl": self.absolute(user["avatarUrl"]),
                "posts": str(len(posts_of(user["id"]))), "joined": user["joined"]}

    def config(self):
        return {"settings": DATA["flags"], "user": self.public(self.me) if self.me else None}

    def signin(self):
        user = by_name(self.form.get("name"))
        if not user or user["password"] != self.form.get("password"):
            raise Refused("Wrong user name or password.")
        SESSIONS[self.session], self.me = user["id"], user
        return self.config()

    def signout(self):
        SESSIONS[self.session], self.me = None, None
        return self.config()

    def forums(self):
        entries = []
        for f in DATA["forums"]:
            ids = subtree(f["id"])
            newest = max((p["date"] for t in DATA["topics"] if t["forumId"] in ids for p in t["posts"]), default="")
            entries.append(dict(f, iconUrl=self.absolute(f.get("iconUrl")),
                                hasNewPost=bool(self.me) and newest > self.me["lastVisit"]))
        return entries

    def topics(self):
        rules = {
            "forum": lambda t: t["forumId"] == self.form.get("forum"),
            "startedBy": lambda t: t["posts"][0]["author"] == self.form.get("startedBy"),
            "repliedBy": lambda t: any(p["author"] == self.form.get("repliedBy") for p in t["posts"][1:]),
            "search": lambda t: self.form.get("search", "").lower() in (t["title"] + " ".join(p["body"] for p in t["posts"])).lower(),
        }
        keep = next((rule for name, rule in rules.items() if name in self.form), lambda t: True)
        found = [t for t in DATA["topics"] if keep(t)]
        found.sort(key=lambda t: t["posts"][-1]["date"], reverse=True)
        return [{"id": t["id"], "subject": t["title"], "author": USERS[t["posts"][0]["author"]]["name"],
                 "date": t["posts"][-1]["date"]} for t in found]

    def statistics(self):
        online = [u for u in SESSIONS.values() if u]
        return {"totalThreads": len(DATA["topics"]),
                "totalPosts": sum(len(t["posts"]) for t in DATA["topics"]),
                "totalMembers": len(USERS),
                "activeMembers": len({p["author"] for t in DATA["topics"] for p in t["posts"]}),
                "totalOnline": len(set(online)),
                "guestOnline": len(SESSIONS) - len(online)}

    def user(self):
        user = USERS.get(self.form.get("id")) or by_name(self.form.get("name"))
        if not user:
            raise Refused("No such user.")
        return self.public(user)

    def box(self):
        user = self.signed_in()
        if self.form.get("box") != "inbox":
            raise Refused("No such message box.")
        mine = [m for m in DATA["messages"] if m["to"] == user["id"]]
        return sorted(mine, key=lambda m: (m["date"], int(m["id"])), reverse=True)

    def shown(self, m, body):
        shown = {"id": m["id"], "author": USERS[m["from"]]["name"], "subject": m["subject"], "date": m["date"]}
        if body:
            shown["body"] = self.absolute(m["body"])
        return shown

    def messages(self):
        page, size = int(self.form.get("page", "1")), int(self.form.get("size", "20"))
        return [self.shown(m, False) for m in self.box()[(page - 1) * size:page * size]]

    def message(self):
        m = next((m for m in self.box() if m["id"] == self.form.get("id")), None)
        if not m:
            raise Refused("No such message.")
        return self.shown(m, True)

    def send(self):
        sender = self.signed_in()
        recipient = by_name(self.form.get("to"))
        if not recipient:
            raise Refused("No such user: %s." % self.form.get("to", ""))
        if not self.form.get("subject", "").strip():
            raise Refused("Please enter a subject.")
        body = html.escape(self.form.get("body", "")).replace("\n", "<br>")
        DATA["messages"].append({"id": str(next(NEXT_ID)), "from": sender["id"], "to": recipient["id"],
                                 "subject": self.form["subject"], "date": time.strftime("%Y-%m-%d %H:%M"),
                                 "body": "<p>%s</p>" % body})
        return None


def icon(color):
    row = b"\0" + bytes.fromhex(color) * 48
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 48, 48, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * 48)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, kind, extra=()):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        for header in extra:
            self.send_header(*header)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        name = url.path.rsplit("/", 1)[-1]
        if url.path.startswith("/files/") and name in DATA["files"]:
            kind = mimetypes.guess_type(name)[0] or "application/octet-stream"
            self.reply(200, DATA["files"][name].encode(), kind, [("Content-Disposition", "attachment; filename=" + name)])
        elif url.path.startswith("/icons/") and name.endswith(".png"):
            self.reply(200, icon(name[:-4]), "image/png")
        else:
            self.handle_call(url.path, url.query)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        self.handle_call(urlparse(self.path).path, self.rfile.read(length).decode())

    def handle_call(self, path, query):
        form = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        with LOCK:
            call = Call(form, "http://" + self.headers.get("Host", "localhost"))
            answer = {"session": call.session}
            method = getattr(call, path.strip("/"), None) if path.strip("/") in CALLS else None
            try:
                if not method:
                    raise Refused("Unknown call: " + path)
                answer.update(success=True, result=method())
            except Refused as refusal:
                answer.update(success=False, message=str(refusal))
        self.reply(200, json.dumps(answer).encode(), "application/json")

    def log_message(self, *args):
        pass


CALLS = {"config", "signin", "signout", "forums", "topics", "statistics", "user", "messages", "message", "send"}

if __name__ == "__main__":
    server = ThreadingHTTPServer(("localhost", int(sys.argv[1])), Handler)
    print("Forum stand-in listening on port %s" % sys.argv[1], flush=True)
    server.serve_forever()
