#!/usr/bin/env python3
"""The compiler's excludes list of an app module (between EXCLUDES-BEGIN and EXCLUDES-END in its pom).

  build/excludes.py check MODULE [PATH_PREFIX ...]   compile every file of MODULE with the list ignored
                                                      (javac into target/check-<pid>), print the errors of
                                                      the files under the given prefixes (all when none)
  build/excludes.py remove MODULE FILE ...            take files (paths under src/main/java) off the list
  build/excludes.py include MODULE PATH_PREFIX ...    take off the list each excluded file under the prefixes
                                                      that compiles with the files already in the build
  build/excludes.py verify MODULE                     compile just the files in the build; print their errors
  build/excludes.py repair MODULE                     put back on the list each file of the build that fails,
                                                      until the build compiles
  build/excludes.py fixpoint MODULE                   exclude every file that does not compile, until the
                                                      rest compiles (start: all files)

Needs `mvn -q install -DskipTests` of android-libs and stubs, and aapt's R in MODULE/target/generated-sources/r.
"""
import atexit, fcntl, os, re, shutil, subprocess, sys, tempfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
BEGIN, END = "<!-- EXCLUDES-BEGIN -->", "<!-- EXCLUDES-END -->"


def classpath(module):
    cache = os.path.join(ROOT, "android-libs", "target", "cp.txt")
    if not os.path.exists(cache):
        subprocess.run(["mvn", "-q", "-B", "-f", os.path.join(ROOT, "android-libs"), "dependency:build-classpath",
                        "-Dmdep.includeScope=compile", "-Dmdep.outputFile=" + cache], check=True)
    jars = [p for p in open(cache).read().strip().split(":") if p.endswith(".jar")]
    kotlin = os.path.expanduser("~/.m2/repository/org/jetbrains/kotlin/kotlin-stdlib")
    for dirpath, _, files in os.walk(kotlin):
        jars += [os.path.join(dirpath, f) for f in files if re.match(r"kotlin-stdlib-2\.2\.0\.jar$", f)]
    extra = [os.path.join(ROOT, "android-libs", "target", "classes"), os.path.join(ROOT, "stubs", "target", "classes")]
    return ":".join(extra + jars)


def all_sources(module):
    out = []
    for base in [os.path.join(ROOT, module, "src", "main", "java"), os.path.join(ROOT, module, "target", "generated-sources", "r")]:
        for dirpath, _, files in os.walk(base):
            out += [os.path.join(dirpath, f) for f in files if f.endswith(".java")]
    return sorted(out)


def rel(module, path):
    return os.path.relpath(path, os.path.join(ROOT, module, "src", "main", "java"))


KOTLIN_OUT = {}


def kotlinc(module):
    """Compiles MODULE's .kt files (Java sources visible, as kotlin-maven-plugin does) once per run; returns the
    output directory ("" without .kt files). The .kt files don't change while a run compiles its rounds."""
    if module in KOTLIN_OUT:
        return KOTLIN_OUT[module]
    src = os.path.join(ROOT, module, "src", "main", "java")
    kts = [os.path.join(d, f) for d, _, fs in os.walk(src) for f in fs if f.endswith(".kt")]
    if not kts:
        KOTLIN_OUT[module] = ""
        return ""
    m2 = os.path.expanduser("~/.m2/repository/org/jetbrains/")
    tools = ["annotations/13.0/annotations-13.0.jar", "intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar",
             "kotlin/kotlin-compiler-embeddable/2.2.0/kotlin-compiler-embeddable-2.2.0.jar",
             "kotlin/kotlin-daemon-embeddable/2.2.0/kotlin-daemon-embeddable-2.2.0.jar",
             "kotlin/kotlin-script-runtime/2.2.0/kotlin-script-runtime-2.2.0.jar",
             "kotlin/kotlin-stdlib/2.2.0/kotlin-stdlib-2.2.0.jar",
             "kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar"]
    kt_out = tempfile.mkdtemp(prefix="kotlin-", dir=os.path.join(ROOT, module, "target"))
    atexit.register(shutil.rmtree, kt_out, True)
    r = subprocess.run(["java", "-Xmx3g", "-cp", ":".join(m2 + t for t in tools), "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler",
                        "-no-stdlib", "-no-reflect", "-nowarn", "-jvm-target", "1.8",
                        "-Xnullability-annotations=@android.annotation:warn", "-cp", classpath(module), "-d", kt_out]
                       + kts + [src, os.path.join(ROOT, module, "target", "generated-sources", "r")],
                       capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
    KOTLIN_OUT[module] = kt_out
    return kt_out


def javac(module, files):
    kt_out = kotlinc(module)
    out = tempfile.mkdtemp(prefix="check-", dir=os.path.join(ROOT, module, "target"))
    argfile = os.path.join(out, "files.txt")
    with open(argfile, "w") as f:
        f.write("\n".join(files))
    r = subprocess.run(["javac", "-J-Xmx3g", "-source", "8", "-target", "8", "-nowarn", "-encoding", "UTF-8",
                        "-Xmaxerrs", "1000000", "-XDshould-stop.ifError=FLOW", "-proc:none", "-implicit:none",
                        "-cp", classpath(module) + ":" + kt_out, "-d", out, "@" + argfile], capture_output=True, text=True)
    shutil.rmtree(out, ignore_errors=True)
    return r.stderr


def errors_by_file(stderr):
    errs = {}
    for m in re.finditer(r"^(/\S+\.java):(\d+): error: (.*)\n(?:.*\n)*?(?=/\S+\.java:\d+: |\d+ errors?$|\Z)", stderr, re.M):
        sym = re.findall(r"^\s+(symbol|location):\s+(.*)$", m.group(0), re.M)
        detail = "".join(f" [{k}: {v.strip()}]" for k, v in sym)
        errs.setdefault(m.group(1), []).append((int(m.group(2)), m.group(3) + detail))
    return errs


def pom_lists(module):
    pom = os.path.join(ROOT, module, "pom.xml")
    text = open(pom).read()
    a, b = text.index(BEGIN), text.index(END)
    current = re.findall(r"<exclude>(.*?)</exclude>", text[a:b])
    return pom, text, a, b, current


def write_excludes(module, names):
    pom, text, a, b, _ = pom_lists(module)
    indent = " " * 24
    body = "".join(f"\n{indent}<exclude>{n}</exclude>" for n in sorted(set(names)))
    open(pom, "w").write(text[:a + len(BEGIN)] + body + "\n" + indent + text[b:])


def locked(fn):
    with open(os.path.join(ROOT, "build", ".excludes.lock"), "w") as lock:
        fcntl.flock(lock, fcntl.LOCK_EX)
        return fn()


def main():
    cmd, module, rest = sys.argv[1], sys.argv[2].rstrip("/"), sys.argv[3:]
    if cmd == "check":
        errs = errors_by_file(javac(module, all_sources(module)))
        prefixes = [p.rstrip("/") for p in rest]
        shown = 0
        for path in sorted(errs):
            r = rel(module, path)
            if prefixes and not any(r == p or r.startswith(p + "/") or r.startswith(p) for p in prefixes):
                continue
            for line, msg in errs[path]:
                print(f"{r}:{line}: {msg}")
                shown += 1
        print(f"{shown} errors shown; {sum(len(v) for v in errs.values())} in {len(errs)} files in all")
    elif cmd == "remove":
        def go():
            names = set(pom_lists(module)[4])
            write_excludes(module, names - set(rest))
        locked(go)
    elif cmd in ("include", "verify"):
        def go():
            files = all_sources(module)
            excluded = set(pom_lists(module)[4])
            prefixes = [p.rstrip("/") for p in rest]
            included = [f for f in files if rel(module, f) not in excluded]
            cands = [f for f in files if rel(module, f) in excluded and cmd == "include"
                     and any(rel(module, f).startswith(p) for p in prefixes)]
            while True:
                errs = errors_by_file(javac(module, included + cands))
                others = [f for f in errs if f not in cands]
                if others:
                    for f in sorted(others):
                        for line, msg in errs[f]:
                            print(f"{rel(module, f)}:{line}: {msg}")
                    print(f"FAILED: {len(others)} files in the build have errors" + (" with the candidates" if cands else ""))
                    return 1
                bad = [f for f in cands if f in errs]
                if not bad:
                    break
                cands = [f for f in cands if f not in bad]
            if cands:
                write_excludes(module, excluded - {rel(module, f) for f in cands})
            print(f"ok: {len(cands)} files taken off the list; {len(excluded) - len(cands)} stay excluded")
            return 0
        sys.exit(locked(go))
    elif cmd in ("fixpoint", "repair"):
        files = all_sources(module)
        excluded0 = set(pom_lists(module)[4]) if cmd == "repair" else set()
        good = [f for f in files if rel(module, f) not in excluded0]
        while True:
            errs = errors_by_file(javac(module, good))
            bad = set(errs)
            print(f"{len(good)} files, {len(bad)} with errors", flush=True)
            if not bad:
                break
            good = [f for f in good if f not in bad]
        excluded = [rel(module, f) for f in files if f not in good and "/generated-sources/" not in f]
        locked(lambda: write_excludes(module, excluded))
        print(f"{len(excluded)} files excluded")


if __name__ == "__main__":
    main()
