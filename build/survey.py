#!/usr/bin/env python3
"""Finds which source files compile: runs kotlinc (Java sources in view) and javac over
src/main/java less build/excludes.txt, drops each file that has an error, and repeats until
both pass. Prints the files it dropped, each with its first error. With --write it adds
them to build/excludes.txt. Needs `bash build/prepare.sh` (R, AAR classes) first.
Usage: [SURVEY_DIR=/tmp/mine] python3 build/survey.py [--write]"""
import os, re, subprocess, sys, shutil, glob

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(ROOT)
SRC = "src/main/java"
W = os.environ.get("SURVEY_DIR", "/tmp/survey")

def mvn_cp():
    f = W + "/cp.txt"
    if not os.path.exists(f):
        subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=" + f,
                        "-DincludeScope=compile"], check=True, stdout=subprocess.DEVNULL)
    return [p for p in open(f).read().strip().split(":") if p.endswith(".jar")]

def kc_cp():
    f = W + "/kc.txt"
    if not os.path.exists(f):
        os.makedirs(W + "/kcpom", exist_ok=True)
        open(W + "/kcpom/pom.xml", "w").write('<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>kc</artifactId><version>1</version><dependencies><dependency><groupId>org.jetbrains.kotlin</groupId><artifactId>kotlin-compiler-embeddable</artifactId><version>1.9.24</version></dependency></dependencies></project>')
        subprocess.run(["mvn", "-q", "-B", "-f", W + "/kcpom/pom.xml", "dependency:build-classpath",
                        "-Dmdep.outputFile=" + f], check=True, stdout=subprocess.DEVNULL)
    return open(f).read().strip()

def read_excludes():
    ex = {}
    if os.path.exists("build/excludes.txt"):
        for l in open("build/excludes.txt"):
            l = l.strip()
            if l and not l.startswith("#"):
                p = l.split("#")[0].strip()
                ex[p] = l[len(p):].strip(" #")
    return ex

def main():
    os.makedirs(W, exist_ok=True)
    write = "--write" in sys.argv
    ex = read_excludes()
    files = sorted(os.path.relpath(p, SRC) for p in glob.glob(SRC + "/**/*.*", recursive=True)
                   if p.endswith((".java", ".kt")))
    inc = [f for f in files if f not in ex]
    stubs = [p for p in glob.glob("stubs/**/*.*", recursive=True) if p.endswith((".java", ".kt"))]
    shutil.rmtree(W + "/r", ignore_errors=True)
    shutil.copytree("target/generated-sources/r", W + "/r")
    rsrc = glob.glob(W + "/r/**/*.java", recursive=True)
    cp = mvn_cp() + ["target/classes"]
    dropped = {}
    while True:
        shutil.rmtree(W + "/src", ignore_errors=True)
        for f in inc:
            d = os.path.join(W, "src", f)
            os.makedirs(os.path.dirname(d), exist_ok=True)
            if os.path.exists(os.path.join(SRC, f)):
                shutil.copy(os.path.join(SRC, f), d)
        shutil.rmtree(W + "/kt", ignore_errors=True)
        kts = [f for f in inc if f.endswith(".kt")]
        bad = {}
        if kts or True:
            r = subprocess.run(["java", "-Xmx6g", "-cp", kc_cp(), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                                "-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xjvm-default=all-compatibility", "-Xnullability-annotations=@android.annotation:warn",
                                "-cp", ":".join(cp), "-d", W + "/kt", W + "/src", W + "/r"] + (["stubs"] if os.path.isdir("stubs") else []),
                               capture_output=True, text=True)
            for m in re.finditer(r"^(?:e: )?(?:file://)?(\S+?\.kt):(\d+):(\d+):? (?:error: )?(.*)$", r.stdout + r.stderr, re.M):
                p = m.group(1)
                if p.startswith(W + "/src/"):
                    rel = p[len(W) + 5:]
                    bad.setdefault(rel, "kotlin: " + m.group(4)[:200])
            if r.returncode != 0 and not bad:
                print(r.stdout[-3000:], r.stderr[-3000:]); sys.exit(2)
        if not bad:
            shutil.rmtree(W + "/j", ignore_errors=True)
            jf = [os.path.join(W, "src", f) for f in inc if f.endswith(".java") and os.path.exists(os.path.join(W, "src", f))] + rsrc + [p for p in stubs if p.endswith(".java")]
            open(W + "/jfiles", "w").write("\n".join(jf))
            r = subprocess.run(["javac", "-J-Xmx6g", "-d", W + "/j", "-cp", ":".join(cp + [W + "/kt"]), "-nowarn", "-Xmaxerrs", "100000",
                                "-encoding", "UTF-8", "-proc:none", "--release", "17", "@" + W + "/jfiles"], capture_output=True, text=True)
            for m in re.finditer(r"^(\S+?\.java):(\d+): error: (.*)$((?:\n(?!\S+\.java:\d+: ).*){0,4})", r.stdout + r.stderr, re.M):
                p = m.group(1)
                sym = re.search(r"symbol: +(.*)", m.group(4))
                if p.startswith(W + "/src/"):
                    bad.setdefault(p[len(W) + 5:], "java: " + m.group(3)[:200] + (" " + sym.group(1) if sym else ""))
                elif r.returncode:
                    print("error outside the sources:", m.group(0))
            if r.returncode != 0 and not bad:
                print((r.stdout + r.stderr)[-3000:]); sys.exit(2)
        if not bad:
            break
        for f, why in bad.items():
            dropped[f] = why
        inc = [f for f in inc if f not in bad]
        print(f"dropped {len(bad)}, {len(inc)} left", file=sys.stderr)
    for f in sorted(dropped):
        print(f"{f}  # {dropped[f]}")
    print(f"compiles: {len(inc)} of {len(files)}", file=sys.stderr)
    if write and dropped:
        with open("build/excludes.txt", "a") as o:
            for f in sorted(dropped):
                o.write(f"{f}  # {dropped[f]}\n")

main()
