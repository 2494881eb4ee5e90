#!/usr/bin/env python3
"""Stand-in for the outside OCR service that util.ocr.OcrHelper calls: a small HTTP server on this
machine. POST / with the JSON {"image": "<Base64 of the image file>"} answers 200 {"text": "<the
recognised lines, one per line>"}, or 400/422 {"error": "<message>"}. The text is recognised by
Debian's tesseract (packages tesseract-ocr, tesseract-ocr-eng, tesseract-ocr-chi-sim).

Usage: ocr_server.py [PORT]  (default 8866, 0 = a free port); prints the port once it listens."""
import base64
import binascii
import json
import subprocess
import sys
import tempfile
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
            image = base64.b64decode(request["image"], validate=True)
        except (ValueError, KeyError, TypeError, binascii.Error):
            return self.answer(400, {"error": "请求格式错误"})
        with tempfile.NamedTemporaryFile() as file:
            file.write(image)
            file.flush()
            run = subprocess.run(["tesseract", file.name, "stdout", "-l", "chi_sim+eng"],
                                 capture_output=True, text=True)
        if run.returncode != 0:
            return self.answer(422, {"error": "无法识别的图片"})
        lines = [line.strip() for line in run.stdout.splitlines() if line.strip()]
        self.answer(200, {"text": "\n".join(lines)})

    def answer(self, status, body):
        data = json.dumps(body, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8866), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
