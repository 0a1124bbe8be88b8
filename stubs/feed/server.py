#!/usr/bin/env python3
"""Stand-in for the match feed that the app reads, which can't be had here.

Serves on 127.0.0.1 (port as the argument, 8089 by default) as the app's HTTP proxy, so the app's
URLs stay as written, and routes by the last segment of the path whatever the host:
  POST PMatchList, PUpCmMatchList, PRsltMatchList  {"Matchlist": [...]} of live, upcoming, finished
  POST PScoreCard (form mid, BatsmanTeamId, BowlerTeamId)  {"BatsmanList": [...], "BowlerList": [...]}
  GET  <team id>.png  a plain square of the team's colour
Answers are worked out from data.json beside this file, each on one line; anything else is 404.
"""
import json
import struct
import sys
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA = json.loads((Path(__file__).parent / "data.json").read_text())
TEAMS = DATA["teams"]
LOGO = "http://logos.example/team/{}.png"
LISTS = {"PMatchList": "live", "PUpCmMatchList": "upcoming", "PRsltMatchList": "finished"}


def totals(innings):
    """Runs, wickets and balls of an innings."""
    runs = sum(b[1] for b in innings["batsmen"]) + innings["extras"]
    wickets = sum(1 for b in innings["batsmen"] if b[5])
    balls = sum(b[1] for b in innings["bowlers"])
    return runs, wickets, balls


def state(match):
    """upcoming before a ball is bowled, finished once the second innings is over, else live."""
    innings = match["innings"]
    if not innings:
        return "upcoming"
    if len(innings) < 2:
        return "live"
    target = totals(innings[0])[0]
    runs, wickets, balls = totals(innings[1])
    over = wickets == 10 or balls >= match["overs"] * 6 or runs > target
    return "finished" if over else "live"


def row(match):
    team1, team2 = match["team1"], match["team2"]
    answer = {"MatchId": match["id"], "Team1": TEAMS[team1]["name"], "Team2": TEAMS[team2]["name"],
              "Team1Id": team1, "Team2Id": team2, "Team1logo": LOGO.format(team1), "Team2logo": LOGO.format(team2),
              "MatchType": match["type"], "MatchNumber": match["number"], "GroundDetail": match["ground"],
              "MatchDateTime": match["start"]}
    if state(match) == "finished":
        for key, team in (("Team1Score", team1), ("Team2Score", team2)):
            runs, wickets, _ = totals(next(i for i in match["innings"] if i["batting"] == team))
            answer[key] = "%d.%d" % (runs, wickets)
    return answer


def scorecard(match, batting, bowling):
    """The innings that `batting` plays against `bowling`; empty lists before it starts."""
    if {batting, bowling} != {match["team1"], match["team2"]}:
        return None
    innings = next((i for i in match["innings"] if i["batting"] == batting), {"batsmen": [], "bowlers": []})
    return {
        "BatsmanList": [{"Name": name, "Run": runs, "Ball": balls, "Four": fours, "Six": sixes,
                         "StrikeRate": "%.2f" % (runs * 100 / balls) if balls else None}
                        for name, runs, balls, fours, sixes, _ in innings["batsmen"]],
        "BowlerList": [{"Name": name, "Over": "%d.%d" % divmod(balls, 6), "Maiden": maidens, "Run": runs,
                        "Wicket": wickets, "ECO": "%.2f" % (runs * 6 / balls)}
                       for name, balls, maidens, runs, wickets in innings["bowlers"]],
    }


def png(colour, size=32):
    """A plain square PNG of one colour, "#RRGGBB"."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    pixels = (b"\0" + bytes.fromhex(colour[1:]) * size) * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(pixels)) + chunk(b"IEND", b""))


class Feed(BaseHTTPRequestHandler):

    def segment(self):
        return urlsplit(self.path).path.rstrip("/").split("/")[-1]

    def answer(self, body, kind="application/json"):
        if body is None:
            self.send_error(404)
            return
        if not isinstance(body, bytes):
            body = (json.dumps(body) + "\n").encode()
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode())
        name = self.segment()
        if name in LISTS:
            self.answer({"Matchlist": [row(m) for m in DATA["matches"] if state(m) == LISTS[name]]})
        elif name == "PScoreCard":
            mid = form.get("mid", [""])[0]
            match = next((m for m in DATA["matches"] if str(m["id"]) == mid), None)
            self.answer(match and scorecard(match, form.get("BatsmanTeamId", [""])[0],
                                            form.get("BowlerTeamId", [""])[0]))
        else:
            self.answer(None)

    def do_GET(self):
        team = TEAMS.get(self.segment().removesuffix(".png")) if self.segment().endswith(".png") else None
        self.answer(team and png(team["colour"]), "image/png")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8089
    print("match feed stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Feed).serve_forever()
