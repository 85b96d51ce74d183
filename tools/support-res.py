#!/usr/bin/env python3
"""Supplies the resources the old android.support libraries need and androidx lacks.

Their resources are not merged whole (their attributes clash with androidx's copies); this copies,
from each unpacked support AAR, the entries its R.txt names that the first aapt pass (argument 1,
the app's R.java) does not hold, into an overlay folder (argument 2). Arguments 3.. are the AARs'
unpacked folders.
"""
import os, re, shutil, sys

listed = set()
cur = None
for line in open(sys.argv[1], encoding="utf-8"):
    m = re.search(r"class (\w+)\s*\{", line)
    if m:
        cur = m.group(1)
    m = re.search(r"static final int (\w+)\s*=", line)
    if m and cur:
        listed.add((cur, m.group(1)))

out = sys.argv[2]
values = {}
for aar in sys.argv[3:]:
    wanted = set()
    for line in open(os.path.join(aar, "R.txt"), encoding="utf-8"):
        kind, typ, name = line.split()[:3]
        if kind == "int" and typ not in ("attr", "styleable", "id") and (typ, name) not in listed:
            wanted.add((typ, name))
    res = os.path.join(aar, "res")
    for folder in sorted(os.listdir(res)):
        for f in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, f)
            if folder.startswith("values"):
                text = open(path, encoding="utf-8").read()
                for typ, name in wanted:
                    tag = "item" if typ in ("dimen", "integer") else typ
                    for m in re.finditer(r'<(%s|item)\b[^>]*\bname="%s"[^>]*?(/>|>.*?</\1>)' % (tag, re.escape(name)), text, re.S):
                        values.setdefault(folder, {})[(typ, name)] = m.group(0)
            else:
                typ = folder.split("-")[0]
                if (typ, f.split(".")[0]) in wanted:
                    os.makedirs(os.path.join(out, folder), exist_ok=True)
                    shutil.copy(path, os.path.join(out, folder, f))
for folder, entries in values.items():
    os.makedirs(os.path.join(out, folder), exist_ok=True)
    with open(os.path.join(out, folder, "support.xml"), "w", encoding="utf-8") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for key in sorted(entries):
            f.write("  " + entries[key] + "\n")
        f.write("</resources>\n")
