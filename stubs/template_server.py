#!/usr/bin/env python3
"""Stand-in for the template server (an outside server): python3 stubs/template_server.py PORT [DATA_DIR]

Answers on 127.0.0.1:PORT (0: a free port; the port is printed once listening) from DATA_DIR (default: templates/ beside this file), which holds one folder
per category id with the templates as <goodsId>.docx (title in docProps/core.xml) and a cover.png:
  GET .../goods/lists?categoryItemId=C&page=P&num=N -> {"data": [{"id", "title", "cover": {"imgUrl"}}]}
                                                       (page P of N templates, by goodsId)
  GET .../down/addr?goodsId=G                       -> {"data": {"downAddr": URL of G's .docx}}
  GET /files/C/G.docx, /files/C/cover.png           -> the file
"""
import html, json, os, re, sys, zipfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(os.path.abspath(__file__)), "templates")
TYPES = {".docx": "application/vnd.openxmlformats-officedocument.wordprocessingml.document", ".png": "image/png"}


def goods_ids(category):
    folder = os.path.join(DATA, category)
    if not category.isdigit() or not os.path.isdir(folder):
        return []
    return sorted(int(name[:-5]) for name in os.listdir(folder) if re.fullmatch(r"\d+\.docx", name))


def title(path):
    with zipfile.ZipFile(path) as docx:
        found = re.search(r"<dc:title>(.*?)</dc:title>", docx.read("docProps/core.xml").decode("utf-8"))
    return html.unescape(found.group(1)) if found else os.path.basename(path)


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        query = {key: values[0] for key, values in parse_qs(url.query).items()}
        base = "http://" + self.headers["Host"] + "/files/"
        if url.path.endswith("/goods/lists"):
            category, page, num = query.get("categoryItemId", ""), int(query.get("page", 1)), int(query.get("num", 21))
            items = [{"id": goods_id, "title": title(os.path.join(DATA, category, "%d.docx" % goods_id)),
                      "cover": {"imgUrl": base + category + "/cover.png"}}
                     for goods_id in goods_ids(category)[(page - 1) * num:page * num]]
            return self.send(json.dumps({"data": items}).encode(), "application/json")
        if url.path.endswith("/down/addr"):
            goods_id = query.get("goodsId", "")
            for category in sorted(os.listdir(DATA)):
                if goods_id.isdigit() and int(goods_id) in goods_ids(category):
                    body = {"data": {"downAddr": base + "%s/%s.docx" % (category, goods_id)}}
                    return self.send(json.dumps(body).encode(), "application/json")
            return self.send_error(404)
        found = re.fullmatch(r"/files/(\d+)/(\d+\.docx|cover\.png)", url.path)
        path = found and os.path.join(DATA, found.group(1), found.group(2))
        if not path or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.send(f.read(), TYPES[os.path.splitext(path)[1]])

    def send(self, body, content_type):
        self.send_response(200)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
