#!/usr/bin/env python3
"""Writes the README's list of files left out of the build from build/excludes.txt."""
import os, re
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rows = []
for line in open(os.path.join(root, "build/excludes.txt"), encoding="utf-8"):
    line = line.strip()
    if line and not line.startswith("#"):
        path, _, why = line.partition("#")
        rows.append(f"- `src/main/java/{path.strip()}`: {why.strip()}")
readme = os.path.join(root, "README.md")
text = open(readme, encoding="utf-8").read()
head, sep, _ = text.partition("## Files left out of the build\n")
body = ("\nEach file below stays in the tree but out of the build (`build/excludes.txt`, which\n"
        "`build/prepare.sh` applies): a twin whose other copy is built, code nothing calls, or a file\n"
        "that does not compile yet, with what keeps it out.\n\n" + "\n".join(rows) + "\n")
open(readme, "w", encoding="utf-8").write(head + sep + body)
print(len(rows), "files")
