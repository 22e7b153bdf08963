#!/usr/bin/env python3
"""Android resource step of the Maven build (Debian's aapt v1 instead of Gradle's aapt2).

Run by pom.xml in generate-sources, after dependency:copy-dependencies put the AARs into
target/aar/main and target/aar/test. It
  1. unpacks each AAR: its classes.jar and libs/*.jar onto the class path (target/classes, or
     target/test-classes for test AARs), and a main AAR's res/ into target/res/<aar>, rewriting
     the aapt2-only syntax that aapt v1 cannot read;
  2. builds a small "android" package with the public framework entries (API 31+) that Debian's
     framework-res.apk (API 29) lacks, their ids read from android-all's android.R;
  3. links src/main/res and the AARs' res with aapt into target/resources.ap_ (assets included);
  4. checks every field of the committed src/main/java/.../R.java against aapt's R.txt, and
     writes each AAR's R class from the same table into target/generated-sources/r;
  5. writes com/android/tools/test_config.properties, which points Robolectric at the result.
Usage: android_res.py <project dir> <android-all jar>
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

BASE, ANDROID_ALL = sys.argv[1], sys.argv[2]
T = os.path.join(BASE, 'target')
MAIN = os.path.join(BASE, 'src', 'main')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = 'http://schemas.android.com/apk/res/android'
PACKAGE = 'com.tormenix.pdfmaker'


def run(*cmd):
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.exit('%s failed:\n%s%s' % (cmd[0], r.stdout, r.stderr))
    return r.stdout


def unpack(kind, classes):
    libs = []
    for aar in sorted(glob.glob('%s/aar/%s/*.aar' % (T, kind))):
        d = '%s/aar/x/%s' % (T, os.path.basename(aar)[:-4])
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
        libs.append(d)
    return libs


# ---- 1. aapt2-only syntax, rewritten for aapt v1 ----

def rewrite_values(text, macros):
    text = re.sub(r'<macro name="[^"]*">.*?</macro>\s*', '', text, flags=re.S)
    text = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
    text = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>',
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)

    def styleable(m):
        return re.sub(r'<attr [^>]*name="android:[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)


def extract_inline(path, out_res):
    """<aapt:attr name="android:x"><child/></aapt:attr> -> android:x="@type/file__n" + a file."""
    ET.register_namespace('android', ANDROID_NS)
    ET.register_namespace('aapt', 'http://schemas.android.com/aapt')
    tree = ET.parse(path)
    name = os.path.basename(path)[:-4]
    n = 0
    for parent in tree.iter():
        for inline in [c for c in parent if c.tag == '{http://schemas.android.com/aapt}attr']:
            attr = inline.get('name').split(':')[1]
            child = inline[0]
            kind = 'animator' if attr == 'animation' else 'drawable'
            n += 1
            ref = '%s__%d' % (name, n)
            os.makedirs('%s/%s' % (out_res, kind), exist_ok=True)
            ET.ElementTree(child).write('%s/%s/%s.xml' % (out_res, kind, ref), 'utf-8', True)
            parent.remove(inline)
            parent.set('{%s}%s' % (ANDROID_NS, attr), '@%s/%s' % (kind, ref))
    tree.write(path, 'utf-8', True)
    # A file written from an inline child may hold inline children of its own.
    for f in glob.glob('%s/*/%s__*.xml' % (out_res, name)):
        if 'aapt:attr' in open(f, encoding='utf-8').read():
            extract_inline(f, out_res)


def copy_res(libs):
    dirs = []
    macros = {}
    for d in libs:
        for f in glob.glob(d + '/res/values/*.xml'):
            for m in re.finditer(r'<macro name="(\w+)">(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
                macros[m.group(1)] = m.group(2).strip()
    for k, v in list(macros.items()):
        while v.startswith('@macro/'):
            v = macros[v[7:]]
        macros[k] = v
    for d in libs:
        if not os.path.isdir(d + '/res'):
            continue
        out = '%s/res/%s' % (T, os.path.basename(d))
        shutil.rmtree(out, ignore_errors=True)
        shutil.copytree(d + '/res', out)
        for f in glob.glob(out + '/*/*.xml'):
            text = open(f, encoding='utf-8').read()
            if '/values' in f:
                new = rewrite_values(text, macros)
            else:
                new = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], text)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)
            if 'aapt:attr' in new:
                extract_inline(f, os.path.dirname(os.path.dirname(f)))
        dirs.append(out)
    return dirs


def forward_ids(res_dirs):
    """Declares every @+id as a values id, so references that come before it resolve."""
    ids = set()
    for r in res_dirs:
        for f in glob.glob(r + '/*/*.xml'):
            ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
    d = T + '/res/_ids/values'
    os.makedirs(d, exist_ok=True)
    with open(d + '/ids.xml', 'w') as o:
        o.write('<resources>\n%s</resources>\n' % ''.join(
            '  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))
    return T + '/res/_ids'


# ---- 2. the framework entries that framework-res.apk lacks ----

def android_stub():
    apk = T + '/res/android-stub.apk'
    have = set()
    for line in run('aapt', 'dump', 'resources', FRAMEWORK).splitlines():
        m = re.match(r'\s+spec resource 0x\w+ android:\^?(\w+)[\w-]*/([\w.]+):', line)
        if m:  # ^attr-private names count too: aapt refuses to declare them again
            have.add((m.group(1), m.group(2).replace('.', '_')))
    out = []
    for kind in ('attr', 'color'):
        text = run('javap', '-constants', '-cp', ANDROID_ALL, 'android.R$' + kind)
        for name, value in re.findall(r'int (\w+) = (\d+);', text):
            if (kind, name) not in have:
                out.append('<public type="%s" name="%s" id="0x%08x"/>' % (kind, name, int(value)))
                out.append('<attr name="%s" format="float|integer|boolean|color|dimension|reference|string"/>'
                           % name if kind == 'attr' else '<color name="%s">#ff808080</color>' % name)
    src = T + '/res/android-stub'
    os.makedirs(src + '/res/values', exist_ok=True)
    with open(src + '/res/values/values.xml', 'w') as o:
        o.write('<resources>\n%s\n</resources>\n' % '\n'.join(out))
    with open(src + '/AndroidManifest.xml', 'w') as o:
        o.write('<manifest package="android"/>\n')
    run('aapt', 'package', '-f', '-x', '-M', src + '/AndroidManifest.xml', '-S', src + '/res',
        '-I', FRAMEWORK, '-F', apk)
    return apk


# ---- 3.-5. link, check, library R classes, Robolectric's config ----

def read_rtxt(path):
    table = {}
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return table


def check_app_r(table):
    src = open('%s/java/%s/R.java' % (MAIN, PACKAGE.replace('.', '/'))).read()
    bad = []
    for kind, body in re.findall(r'static final class (\w+) \{(.*?)\n  \}', src, re.S):
        for name, value in re.findall(r'int (\w+) = (\d+);', body):
            got = table.get((kind, name))
            if got is None or int(got[1], 16) != int(value):
                bad.append('%s.%s = %s, aapt gives %s' % (kind, name, value, got and got[1]))
    if bad:
        sys.exit('R.java and the resource table differ:\n  ' + '\n  '.join(bad))


def write_lib_r(libs, table):
    out_dir = T + '/generated-sources/r'
    shutil.rmtree(out_dir, ignore_errors=True)
    done = set()
    for d in libs:
        pkg = re.search(r'package="([\w.]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
        if pkg in done or not os.path.exists(d + '/R.txt'):
            continue
        done.add(pkg)
        classes = {}
        for line in open(d + '/R.txt'):
            parts = line.split(None, 3)
            if len(parts) < 4 or (parts[1], parts[2]) not in table:
                continue  # a symbol that no AAR here defines any more
            kind, value = table[(parts[1], parts[2])]
            java = 'int[]' if kind == 'int[]' else 'int'
            classes.setdefault(parts[1], []).append(
                '    public static final %s %s = %s;' % (java, parts[2], value))
        path = '%s/%s/R.java' % (out_dir, pkg.replace('.', '/'))
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'w') as o:
            o.write('package %s;\n\npublic final class R {\n' % pkg)
            for kind, fields in sorted(classes.items()):
                o.write('  public static final class %s {\n%s\n  }\n' % (kind, '\n'.join(fields)))
            o.write('}\n')


def main():
    libs = unpack('main', T + '/classes')
    unpack('test', T + '/test-classes')  # only classes: Robolectric needs androidx.test's monitor
    lib_res = copy_res(libs)
    app_res = MAIN + '/res'
    ids = forward_ids([app_res] + lib_res)
    stub = android_stub()
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '-M', MAIN + '/AndroidManifest.xml',
           '-I', stub, '-I', FRAMEWORK, '-S', app_res]
    for r in lib_res + [ids]:
        cmd += ['-S', r]
    if os.path.isdir(MAIN + '/assets'):
        cmd += ['-A', MAIN + '/assets']
    os.makedirs(T + '/res/gen', exist_ok=True)
    run(*cmd, '-F', T + '/resources.ap_', '-J', T + '/res/gen', '--output-text-symbols', T + '/res')
    table = read_rtxt(T + '/res/R.txt')
    check_app_r(table)
    write_lib_r(libs, table)
    cfg = T + '/test-classes/com/android/tools'
    os.makedirs(cfg, exist_ok=True)
    with open(cfg + '/test_config.properties', 'w') as o:
        o.write('android_merged_manifest=%s/AndroidManifest.xml\nandroid_resource_apk=%s/resources.ap_\n'
                'android_custom_package=%s\n' % (MAIN, T, PACKAGE))


main()
