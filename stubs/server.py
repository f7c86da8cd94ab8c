#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here.

Serves POST /api/main/index/ over https on 127.0.0.1:443 (service.example, vpn-service.example)
and over http on 127.0.0.1:80, with the methods get_plan_list, charge, chargeGooglePay and
update_ticket_point, and the payment methods' placeholder icons under /icons/. Its data come from
server-data.json beside it; members' expiry dates, orders and used tickets are kept while it runs.
Each call is logged with its result.
Usage: server.py RUN_DIR   (RUN_DIR holds cert.pem and key.pem, made by with-server)
"""
import calendar
import datetime
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "server-data.json")) as f:
    DATA = json.load(f)
PLANS = {plan["id"]: plan for plan in DATA["plans"]}
METHODS = {method["name"]: method for method in DATA["payment_methods"]}
PAYMENT_PAGES = "http://vpn-service.example/wap/payment/"
orders = []
used_tickets = set()
lock = threading.Lock()


def add_months(day, months):
    month = day.month - 1 + months
    year, month = day.year + month // 12, month % 12 + 1
    return day.replace(year=year, month=month, day=min(day.day, calendar.monthrange(year, month)[1]))


def extend(member, months=0, days=0):
    """Extends a member's expiry from today, or from the expiry date where that is later."""
    start = max(datetime.date.today(), datetime.date.fromisoformat(member["expire_date"]))
    member["expire_date"] = (add_months(start, months) + datetime.timedelta(days=days)).isoformat()
    return member["expire_date"]


def refused(message):
    return {"status": "0", "message": message}


def get_plan_list(body):
    methods = [{k: v for k, v in m.items() if k != "page"} for m in DATA["payment_methods"]]
    return {"status": "1", "api_result": {"data": {"plan_list": DATA["plans"], "payment_method_list": methods}}}


def charge(body):
    member = DATA["members"].get(body.get("memberKey"))
    plan = PLANS.get(body.get("plan_id"))
    method = METHODS.get(body.get("payment_method"))
    if member is None:
        return refused("Please login again!")
    if plan is None:
        return refused("Unknown plan")
    if method is None:
        return refused("Unknown payment method")
    orders.append({"memberKey": body["memberKey"], "plan_id": plan["id"], "payment_method": method["name"]})
    url = "%s%s?order_id=%d" % (PAYMENT_PAGES, method["page"], len(orders))
    return {"status": "1", "api_result": {"data": {"payment_info": url}}}


def charge_google_pay(body):
    member = DATA["members"].get(body.get("memberKey"))
    plan = PLANS.get(body.get("plan_id"))
    if member is None:
        return refused("Please login again!")
    if plan is None:
        return refused("Unknown plan")
    if not str(body.get("token", "")).startswith("tok_"):
        return refused("Invalid payment token")
    expire_date = extend(member, months=int(plan["plan_duration"]))
    return {"status": "1", "api_result": {"data": {"expire_date": expire_date}}}


def update_ticket_point(body):
    member = DATA["members"].get(body.get("memberKey"))
    if member is None:
        return refused("Please login again!")
    number = body.get("ticket_number")
    ticket = DATA["tickets"].get(number)
    if ticket is None or number in used_tickets:
        return {"status": "1", "api_result": {}}
    used_tickets.add(number)
    return {"status": "1", "api_result": {"data": {"expire_date": extend(member, days=ticket["days"])}}}


API = {"get_plan_list": get_plan_list, "charge": charge, "chargeGooglePay": charge_google_pay,
       "update_ticket_point": update_ticket_point}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, content_type, payload):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def do_POST(self):
        if self.path.rstrip("/") != "/api/main/index":
            return self.answer(404, "text/plain", b"not found")
        body = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        with lock:
            handler = API.get(body.get("method"))
            result = handler(body) if handler else refused("Unknown method")
        print("[server] %s %s -> %s" % (body.get("method"), json.dumps(body), json.dumps(result)), flush=True)
        self.answer(200, "application/json", json.dumps(result).encode())

    def do_GET(self):
        name = os.path.basename(self.path)
        path = os.path.join(HERE, "icons", name)
        if not self.path.startswith("/icons/") or not os.path.isfile(path):
            return self.answer(404, "text/plain", b"not found")
        with open(path, "rb") as icon:
            self.answer(200, "image/png", icon.read())

    def log_message(self, format, *args):
        pass


def main():
    run_dir = sys.argv[1]
    https = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(run_dir, "cert.pem"), os.path.join(run_dir, "key.pem"))
    https.socket = context.wrap_socket(https.socket, server_side=True)
    threading.Thread(target=https.serve_forever, daemon=True).start()
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()


if __name__ == "__main__":
    main()
