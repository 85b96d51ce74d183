#!/usr/bin/env python3
"""Writes a values/public.xml that fixes the resource type ids for aapt v1.

Argument 1 is the R.java of a first aapt pass (every type and name); the others are hand-kept R
classes whose ids must stay as they are. Every type gets one anchor entry with aapt2's numbering
(slot 0x01 left empty), and the hand-kept names their own ids; aapt places the rest around them.
"""
import re, sys

TYPE_IDS = ["anim", "animator", "attr", "bool", "color", "dimen", "drawable", "font", "id",
            "integer", "interpolator", "layout", "menu", "plurals", "xml", "raw", "string",
            "style", "array", "mipmap", "transition"]

def parse(path):
    types, cur = {}, None
    for line in open(path, encoding="utf-8"):
        m = re.search(r"class (\w+)\s*\{", line)
        if m:
            cur = m.group(1)
            continue
        m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
        if m and cur and cur != "styleable":
            types.setdefault(cur, {})[m.group(1)] = int(m.group(2), 0)
    return types

listed = parse(sys.argv[1])
pinned = {}
for path in sys.argv[2:]:
    for t, names in parse(path).items():
        pinned.setdefault(t, {}).update(names)

out = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
extra = 0x14 + 1
for t in sorted(listed, key=lambda t: TYPE_IDS.index(t) if t in TYPE_IDS else 99):
    if t in TYPE_IDS:
        tid = TYPE_IDS.index(t) + 2
    else:
        tid, extra = extra, extra + 1
    fixed = {n: v for n, v in pinned.get(t, {}).items() if n in listed[t]}
    for n, v in fixed.items():
        if (v >> 16) & 0xff != tid:
            sys.exit("hand-kept %s/%s does not sit in type 0x%02x" % (t, n, tid))
    used = {v & 0xffff for v in fixed.values()}
    if not fixed:
        name = next(n for n in sorted(listed[t]) if not re.search(r"_\d+$", n))
        entry = next(e for e in range(0x10000) if e not in used)
        fixed[name] = 0x7f000000 | (tid << 16) | entry
        if t == "id":
            out.append('  <item type="id" name="%s"/>' % name)
    for name, value in sorted(fixed.items()):
        xml_name = name if t != "style" else name.replace("_", ".")
        out.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, xml_name, value))
out.append("</resources>")
print("\n".join(out))
