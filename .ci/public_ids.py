#!/usr/bin/env python3
"""Writes <out>/values/public.xml and ids.xml for aapt, so that every resource that the res
folders define gets the id that src/main/java/com/calravo/tenwords/R.java gives it.
Usage: public_ids.py R.java out_dir res_dir [res_dir ...]"""
import os, re, sys
import xml.etree.ElementTree as ET

r_java, out, res_dirs = sys.argv[1], sys.argv[2], sys.argv[3:]
ids, cur = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cur = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+) = (\d+);", line)
    if m and cur != "styleable":
        ids[(cur, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style",
               "attr": "attr", "string-array": "array", "array": "array", "integer-array": "array",
               "drawable": "drawable"}
defined, plus_ids, declared_ids = set(), set(), set()
for res in res_dirs:
    for folder in sorted(os.listdir(res)):
        kind = folder.split("-")[0]
        for name in sorted(os.listdir(os.path.join(res, folder))):
            path = os.path.join(res, folder, name)
            if kind != "values":
                defined.add((kind, name.split(".")[0]))
            if not name.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            plus_ids.update(re.findall(r'"@\+id/(\w+)"', text))
            if kind != "values":
                continue
            for el in ET.fromstring(text).iter():
                name_attr = el.get("name")
                if el.tag == "item" and el.get("type"):
                    (declared_ids if el.get("type") == "id" else defined).add((el.get("type"), name_attr))
                    defined.add((el.get("type"), name_attr))
                elif el.tag in VALUE_TYPES and name_attr and not name_attr.startswith("android:"):
                    defined.add((VALUE_TYPES[el.tag], name_attr))
for i in plus_ids:
    defined.add(("id", i))

key = lambda d: (d[0], d[1].replace(".", "_"))
missing = sorted(d for d in defined if key(d) not in ids)
if missing:
    sys.exit("not in R.java: " + ", ".join("%s/%s" % d for d in missing))
os.makedirs(os.path.join(out, "values"), exist_ok=True)
with open(os.path.join(out, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for kind, name in sorted(defined):
        f.write('  <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[key((kind, name))]))
    f.write("</resources>\n")
with open(os.path.join(out, "values", "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for name in sorted(plus_ids - declared_ids):
        f.write('  <item type="id" name="%s"/>\n' % name)
    f.write("</resources>\n")
