#!/usr/bin/env python3
"""Stand-in for the remote access-control server that the bridge drives.

The real server commands door locks and can't be had here. This plain replacement answers the
REST calls the bridge makes (sign-in, the entity store, access rights, available apartments,
credentials, OTP, settings and the trails), keeping what it is sent in memory so that later
reads return it. Start it with `python3 stubs/access-control-server.py`; it listens on
127.0.0.1:$STUB_PORT (9090), and signs in $STUB_USER / $STUB_PASSWORD (installer / Door-Lock-2026).
"""
import json
import os
import random
import re
import threading
import uuid
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

PORT = int(os.environ.get("STUB_PORT", "9090"))
USER = os.environ.get("STUB_USER", "installer")
PASSWORD = os.environ.get("STUB_PASSWORD", "Door-Lock-2026")
SYSTEM_ID = os.environ.get("STUB_SYSTEM", "system-1")
SITE_ID = os.environ.get("STUB_SITE", "site-1")
HOST = "http://127.0.0.1:%d" % PORT

SITE_PATH = re.compile(r"^/(admin|config)/api/system/([^/]+)/site/([^/]+)/(.*)$")
RESIDENTS = re.compile(r"^leases/[^/]+/residents/$")
ENTITY_EVENTS = {"access-areas/": "access_area", "access-profiles/": "access_profile", "visitors/": "visitor"}

lock = threading.RLock()
tokens = set()
store = {}          # (base, system, site, collection) -> {id: {"obj": dict, "version": int}}
credentials = {}    # credential number -> {"holderId", "leaseId", "state", "blocklisted"}
blocklist_jobs = []
otp_config = {}     # system -> OtpConfig fields
otp_left = {}       # door id -> OTPs left
revalidation = {}   # (system, site) -> OtpRevalidationConfig fields
audit, events, maintenance = [], [], []


def now():
    return datetime.now().isoformat(timespec="seconds")


def collection(base, system, site, name):
    return store.setdefault((base, system, site, name), {})


def objects(base, system, site, name):
    return [entry["obj"] for entry in collection(base, system, site, name).values()]


def find_area_of_door(system, site, door_id):
    for area in objects("config", system, site, "access-areas/"):
        for door in area.get("doors", []):
            if door.get("id") == door_id:
                return area, door
    return None, None


def with_ids(payload, entity_id):
    """The object under its id, each object in its arrays given an id if it has none."""
    obj = dict(payload, id=entity_id)
    for value in obj.values():
        for element in value if isinstance(value, list) else []:
            if isinstance(element, dict) and not element.get("id"):
                element["id"] = uuid.uuid4().hex[:12]
    return obj


def record_event(system, entity, action, entity_id):
    events.append({"system": system, "action": "%s.%s" % (entity, action), "when": now(),
                   "link": {"href": "%s/eventlog/api/system/%s/events/%d" % (HOST, system, len(events))},
                   "toState": {"id": entity_id}})


def page(entries, query):
    number = max(int(query.get("pageNumber", ["1"])[0] or 1), 1)
    size = max(int(query.get("pageSize", ["20"])[0] or 20), 1)
    return entries[(number - 1) * size:number * size]


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, fmt, *args):
        pass

    def answer(self, status, body=None, headers=None):
        data = b"" if body is None else json.dumps(body).encode()
        self.send_response(status)
        for key, value in (headers or {}).items():
            self.send_header(key, value)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def error(self, status, message):
        self.answer(status, {"error": message, "status": status})

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return json.loads(self.rfile.read(length) or b"null") if length else None

    def authorized(self):
        value = self.headers.get("authorization") or ""
        return value.lower().startswith("bearer ") and value[7:] in tokens

    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def do_DELETE(self):
        self.route("DELETE")

    def route(self, method):
        url = urlsplit(self.path)
        path, query = url.path, parse_qs(url.query)
        try:
            payload = self.body()  # read on every method, or a DELETE's body spoils the next request
            with lock:
                if path == "/installer/api/sign-in" and method == "GET":
                    return self.answer(302, None, {"Location": HOST + "/installer/api/authorization"})
                if path == "/installer/api/authentication" and method == "POST":
                    return self.sign_in(payload or {})
                if not self.authorized():
                    return self.error(401, "Unauthorized")
                if path == "/installer/api/authorization":
                    return self.answer(200, {"name": USER, "roles": [
                        {"systemId": SYSTEM_ID, "sites": [{"siteId": SITE_ID}]}]})
                if path == "/installer/api/static/system":
                    return self.answer(200, [{"id": SYSTEM_ID, "name": "Stand-in system"}])
                match = re.match(r"^/config/api/static/system/([^/]+)$", path)
                if match:
                    return self.answer(200, dict(otp_config.get(match.group(1), {}),
                                                 id=match.group(1), name="Stand-in system"))
                match = re.match(r"^/(reporting|eventlog)/api/system/([^/]+)/(.+)$", path)
                if match:
                    return self.trail(match.group(1), match.group(2), match.group(3), query)
                match = SITE_PATH.match(path)
                if match:
                    return self.site(method, *match.groups(), payload=payload, query=query)
                return self.error(404, "No such resource: " + path)
        except (ValueError, KeyError, TypeError, AttributeError) as e:
            return self.error(400, "Bad request: %s" % e)

    def sign_in(self, payload):
        secret = (payload.get("credentials") or {}).get("secret")
        if payload.get("userName") != USER or secret != PASSWORD:
            return self.error(401, "Invalid user name or password")
        token = uuid.uuid4().hex
        tokens.add(token)
        return self.answer(201, {"tokenResponseDto": {"accessToken": token, "accessTokenAliveDuration": "PT30M",
                                                      "refreshToken": uuid.uuid4().hex}})

    def trail(self, base, system, rest, query):
        if base == "eventlog":
            match = re.match(r"^events/(\d+)$", rest)
            if match:
                return self.answer(200, {"toState": events[int(match.group(1))]["toState"]})
            if rest == "events":
                entries = [{k: e[k] for k in ("action", "when", "link")} for e in events if e["system"] == system]
                return self.trail_page("entries", entries, query)
        elif rest in ("audit", "maintenance-log"):
            entries = [e for e in (audit if rest == "audit" else maintenance) if e["systemId"] == system]
            return self.trail_page("results", entries, query)
        return self.error(404, "No such trail: " + rest)

    def trail_page(self, key, entries, query):
        """A page with no entries is answered 204 with no body."""
        shown = page(entries, query)
        return self.answer(200, {key: shown, "totalCount": len(entries)}) if shown else self.answer(204)

    def site(self, method, base, system, site, rest, payload, query):
        if base == "admin":
            if rest == "access-rights" and method == "GET":
                return self.answer(200, [{"id": p["id"], "name": p.get("name")}
                                         for p in objects("config", system, site, "access-profiles/")])
            if rest == "apartments/available" and method == "GET":
                return self.available_apartments(system, site, query)
            if rest == "credentials/to-blocklist" and method == "GET":
                return self.answer(200, self.holders_to_blocklist(system, site))
            if rest.startswith("credentials/") and method == "POST":
                return self.credential(system, site, rest[len("credentials/"):], payload or {})
            if rest == "blocklist-jobs":
                if method == "POST":
                    blocklist_jobs.append(dict(payload, id=uuid.uuid4().hex))
                    return self.answer(202, {"id": blocklist_jobs[-1]["id"]})
                return self.answer(200, blocklist_jobs)
            if rest.startswith("otp/") and method == "GET":
                return self.otp(system, site, rest[len("otp/"):])
        if base == "config":
            if rest == "otp/" and method == "PUT":
                otp_config[system] = {k: v for k, v in payload.items() if k not in ("id", "name", "sourceId")}
                maintenance.append({"systemId": system, "change": "otp", "settings": otp_config[system], "when": now()})
                return self.answer(204)
            if rest == "otp-revalidation":
                if method == "PUT":
                    revalidation[(system, site)] = {"periods": payload.get("periods")}
                    maintenance.append({"systemId": system, "change": "otp-revalidation",
                                        "settings": revalidation[(system, site)], "when": now()})
                    return self.answer(204)
                return self.answer(200, revalidation.get((system, site), {}))
        return self.entity(method, base, system, site, rest, payload)

    def entity(self, method, base, system, site, rest, payload):
        name, _, entity_id = rest.rpartition("/")
        name += "/"
        items = collection(base, system, site, name)
        event = ENTITY_EVENTS.get(name)
        if not entity_id:
            if method == "GET":
                return self.answer(200, [self.shown(base, system, site, name, e["obj"]) for e in items.values()])
            if method != "POST" or not isinstance(payload, dict):
                return self.error(405, "Not allowed on a collection")
            new_id = uuid.uuid4().hex[:12]
            items[new_id] = {"obj": with_ids(payload, new_id), "version": 1}
            if event:
                record_event(system, event, "create", new_id)
            return self.answer(201, None, {"Location": "%s%s%s" % (HOST, self.path.split("?")[0], new_id)})
        entry = items.get(entity_id)
        if entry is None and RESIDENTS.match(name):  # a resident is found by its own id, whatever lease the path names
            items = next((c for (b, sy, si, n), c in store.items()
                          if (b, sy, si) == (base, system, site) and RESIDENTS.match(n) and entity_id in c), items)
            entry = items.get(entity_id)
        if entry is None:
            return self.error(404, "%s %s not found" % (name, entity_id))
        if method == "GET":
            return self.answer(200, self.shown(base, system, site, name, entry["obj"]),
                               {"ETag": '"%d--gzip"' % entry["version"]})
        if method == "PUT":
            if self.headers.get("if-Match") != str(entry["version"]):
                return self.error(412, "Version %d expected in If-Match" % entry["version"])
            entry["obj"] = with_ids(payload, entity_id)
            entry["version"] += 1
        elif method == "DELETE":
            del items[entity_id]
        else:
            return self.error(405, "Not allowed")
        if event:
            record_event(system, event, "update" if method == "PUT" else "delete", entity_id)
        return self.answer(204)

    def shown(self, base, system, site, name, obj):
        if base == "admin" and name == "leases/":
            return dict(obj, primaryResidents=obj.get("primaryResidents") or [],
                        secondaryResidents=objects(base, system, site, "leases/%s/residents/" % obj["id"]))
        return obj

    def available_apartments(self, system, site, query):
        start, end = query.get("start", [""])[0], query.get("end", [""])[0]
        held = {(lease.get("apartment") or {}).get("id") for lease in objects("admin", system, site, "leases/")
                if (lease.get("start") or "") <= end and start <= (lease.get("end") or "")}
        return self.answer(200, [{"id": a["id"], "name": a.get("name")}
                                 for a in objects("config", system, site, "access-areas/")
                                 if a.get("type") == "APARTMENT" and a["id"] not in held])

    def credential(self, system, site, action, payload):
        number = payload.get("credentialNumber")
        if not number:
            return self.error(400, "credentialNumber missing")
        if action == "hand-out":
            credentials[number] = {"holderId": payload.get("visitorId") or payload.get("residentId"),
                                   "leaseId": payload.get("leaseId"), "state": "handed-out", "blocklisted": False}
        elif action in ("hand-in", "revoke") and number in credentials:
            credential = credentials[number]
            if action == "revoke":
                credential["blocklisted"] = True
            else:
                credential["state"] = "handed-in"
                if payload.get("visitorId") and not payload.get("leaseId"):
                    record_event(system, "visitor", "handin_credential", payload["visitorId"])
        else:
            return self.error(404, "Credential %s is not handed out" % number)
        return self.answer(202, {"credentialNumber": number, "state": credentials[number]["state"]})

    def holders_to_blocklist(self, system, site):
        holders = []
        for number, credential in credentials.items():
            if not credential["blocklisted"]:
                continue
            holder = collection("admin", system, site, "visitors/").get(credential["holderId"])
            holder = holder["obj"] if holder else self.resident(system, site, credential)
            if holder is None:
                continue
            rights = holder.get("accessRights") or []
            holders.append({"id": holder["id"], "firstName": holder.get("firstName"),
                            "lastname": holder.get("lastName"), "credentials": [{"credentialNumber": number}],
                            "doors": self.doors_of_rights(system, site, rights)})
        return holders

    def resident(self, system, site, credential):
        lease = collection("admin", system, site, "leases/").get(credential.get("leaseId"))
        if lease is None:
            return None
        lease = self.shown("admin", system, site, "leases/", lease["obj"])
        for resident in lease["primaryResidents"] + lease["secondaryResidents"]:
            if resident.get("id") == credential["holderId"]:
                return dict(resident, accessRights=lease.get("accessRights"))
        return None

    def doors_of_rights(self, system, site, rights):
        doors, profiles = [], collection("config", system, site, "access-profiles/")
        for right in rights:
            for policy in (profiles.get(right) or {"obj": {}})["obj"].get("accessPolicies", []):
                kind = "access-groups/" if policy.get("type") == "GROUP" else "access-areas/"
                entity = collection("config", system, site, kind).get(policy.get("accessEntityId"))
                for door in (entity["obj"].get("doors", []) if entity else []):
                    if door.get("id") and {"id": door["id"], "name": door.get("name")} not in doors:
                        doors.append({"id": door["id"], "name": door.get("name")})
        return doors

    def otp(self, system, site, door_id):
        config = otp_config.get(system) or {}
        if not config.get("otpEnabled"):
            return self.error(409, "OTP is not enabled for this system")
        area, door = find_area_of_door(system, site, door_id)
        if door is None:
            return self.error(404, "Door %s not found" % door_id)
        left = otp_left.get(door_id, int(config.get("maxGenPinAttempts") or 0))
        if left <= 0:
            return self.error(409, "No OTPs left for door %s" % door_id)
        otp_left[door_id] = left - 1
        size = max(int(config.get("otpPinSize") or 6), 1)
        pin = str(random.randint(1, 9)) + "".join(random.choice("0123456789") for _ in range(size - 1))
        audit.append({"systemId": system, "areaAndDoor": "%s, %s" % (door.get("name"), area.get("name")),
                      "action": "OTP generated", "when": now()})
        return self.answer(200, {"otpPin": pin, "otpsLeft": left - 1, "correlationId": "corr-" + uuid.uuid4().hex})


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("Access-control server stand-in listening on %s" % HOST, flush=True)
    server.serve_forever()
