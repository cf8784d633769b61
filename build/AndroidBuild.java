// The build's Android steps, run by exec-maven-plugin with the JDK alone (java AndroidBuild.java ...):
//   unpack <aarDir> <classesOut> <resOut>   unzip each AAR's classes.jar and libs/*.jar, keep its res/ (rewritten for
//                                           Debian's old aapt), its package name and its R.txt
//   res <manifest> <appRes> <aarRes> <genDir> <outDir> <assets> <testRes> <extraPackage...>
//                                           run aapt over the app's and the AARs' res/, write R.java for the app, each
//                                           AAR package and each extra package, and Robolectric's test_config.properties
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Two commands share this class: res reads the package files, R.txt files and res/ folders that
 * unpack writes, so unpack must run first into the directory that res receives as aarRes.
 */
public class AndroidBuild {
    /**
     * Given to aapt with -I, so android: attributes and framework resources resolve without being
     * packaged into the app.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // Any first argument other than "unpack" runs res, which reads a[1] through a[7].
        if (args[0].equals("unpack")) unpack(Path.of(args[1]), Path.of(args[2]), Path.of(args[3]));
        else res(args);
    }

    static void unpack(Path aars, Path classes, Path resOut) throws IOException {
        Files.createDirectories(classes);
        List<Path> files;
        // Sorted so the order is fixed; when two AARs hold the same class path, the later name
        // wins, because Files.write replaces the earlier file.
        try (Stream<Path> s = Files.list(aars)) { files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList(); }
        for (Path aar : files) {
            // For example, foo.aar gets the directory resOut/foo.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = resOut.resolve(name);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzipJar(in, classes); }
                    } else if (n.equals("AndroidManifest.xml")) {
                        String m = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                        Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(m);
                        // The first package attribute in the manifest text is taken; without one
                        // no package file is written, and res then writes no R for this AAR.
                        if (pm.find()) write(dir.resolve("package"), pm.group(1));
                    } else if (n.equals("R.txt")) {
                        write(dir.resolve("R.txt"), new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    } else if (n.startsWith("res/") && !e.isDirectory()) {
                        byte[] data = zip.getInputStream(e).readAllBytes();
                        // Only XML is rewritten; images and other entries are copied byte for
                        // byte.
                        if (n.endsWith(".xml")) data = rewrite(new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        // The entry name keeps its res/ prefix, so files land under
                        // resOut/<name>/res/, the folder res adds to aapt with -S.
                        Path out = dir.resolve(n);
                        Files.createDirectories(out.getParent());
                        Files.write(out, data);
                    }
                }
            }
        }
    }

    /** Debian's aapt reads neither {@code <id name=""/>}, nor {@code format} on android: attributes in a styleable, nor attributes newer than its framework. */
    static String rewrite(String xml) {
        // For example, <id name="x"/> becomes <item type="id" name="x"/>.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Matches each opening attr tag that names an android: attribute; for example, <attr
        // name="android:textColor" format="color"/> loses its format.
        Matcher m = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(m.group().replaceAll("\\s*format=\"[^\"]*\"", "")));
        // appendTail keeps the text after the last match; quoteReplacement above keeps any $ or \
        // in a tag literal.
        xml = m.appendTail(sb).toString();
        // lStar is removed in three forms: its styleable declaration, as an attribute on an
        // element, and as a style item; addNewerFrameworkAttrs later puts it back into R.
        xml = xml.replaceAll("<attr name=\"android:lStar\"\\s*/>", "");
        xml = xml.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
        xml = xml.replaceAll("<item name=\"android:lStar\">[^<]*</item>", "");
        return xml;
    }

    static void unzipJar(InputStream in, Path classes) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Skips directories and everything in META-INF except .kotlin_module files, since &&
            // binds tighter than ||.
            if (e.isDirectory() || e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module")) continue;
            Path out = classes.resolve(e.getName());
            Files.createDirectories(out.getParent());
            // readAllBytes stops at the end of the current entry; the caller's try-with-resources
            // closes the underlying stream.
            Files.write(out, zin.readAllBytes());
        }
    }

    static void res(String[] a) throws Exception {
        // Positional arguments a[1] to a[7]; a[8] onward are extra packages, each of which gets a
        // copy of the app's R.
        Path manifest = Path.of(a[1]), appRes = Path.of(a[2]), aarRes = Path.of(a[3]), gen = Path.of(a[4]), out = Path.of(a[5]);
        Path assets = Path.of(a[6]), testRes = Path.of(a[7]);
        Files.createDirectories(gen);
        Files.createDirectories(out);
        List<Path> libs;
        try (Stream<Path> s = Files.list(aarRes)) { libs = s.filter(Files::isDirectory).sorted().toList(); }
        // -m writes R.java under package folders in out/r; --auto-add-overlay lets AAR res add
        // resources the app lacks; --output-text-symbols writes the R.txt that is read below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", out.resolve("r").toString(),
                "--output-text-symbols", out.toString(), "-F", out.resolve("resources.ap_").toString(), "-S", appRes.toString()));
        // The app's res is listed first, and aapt gives the leftmost -S precedence, so the app
        // overrides AAR resources with the same name.
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // Created before aapt runs, because aapt writes its R.java files into this folder through
        // -J.
        Files.createDirectories(out.resolve("r"));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // inheritIO shows aapt's messages in the build log; a nonzero exit stops the build.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        List<String> merged = new ArrayList<>(Files.readAllLines(out.resolve("R.txt")));
        // Restores the lStar entries that rewrite removed, using each AAR's own R.txt.
        for (Path lib : libs) if (Files.exists(lib.resolve("R.txt"))) addNewerFrameworkAttrs(merged, Files.readAllLines(lib.resolve("R.txt")));
        Map<String, String> values = new HashMap<>();
        // Keyed by type and name, for example "attr colorPrimary". The map is built after the
        // merge, so restored lines are included.
        for (String line : merged) values.put(key(line), line);
        String appPackage = readPackage(manifest);
        // The TreeSet drops an extra package equal to the app's and sorts the rest; each of these
        // packages gets the whole merged R.
        Set<String> packages = new TreeSet<>(List.of(appPackage));
        for (int i = 8; i < a.length; i++) packages.add(a[i]);
        for (String pkg : packages) writeR(gen, pkg, merged);
        for (Path lib : libs) {
            Path pf = lib.resolve("package"), rt = lib.resolve("R.txt");
            if (!Files.exists(pf) || !Files.exists(rt)) continue;
            String pkg = Files.readString(pf).trim();
            // An AAR whose package already got the full R is skipped.
            if (packages.contains(pkg)) continue;
            List<String> own = new ArrayList<>();
            for (String line : Files.readAllLines(rt)) {
                // Each of the AAR's symbols takes the app's final value. A symbol aapt did not
                // emit is dropped, unless it is a styleable or attr line, which keeps the AAR's
                // own value.
                String v = values.get(key(line));
                if (v != null) own.add(v);
                else if (line.contains("styleable") || line.contains(" attr ")) own.add(line);
            }
            writeR(gen, pkg, own);
        }
        Files.createDirectories(testRes.resolve("com/android/tools"));
        // Absolute paths let the file work from any working directory. The assets line is written
        // only when the assets folder exists.
        write(testRes.resolve("com/android/tools/test_config.properties"),
                "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                        + "android_resource_apk=" + out.resolve("resources.ap_").toAbsolutePath() + "\n"
                        + "android_custom_package=" + appPackage + "\n"
                        + (Files.isDirectory(assets) ? "android_merged_assets=" + assets.toAbsolutePath() + "\n" : ""));
    }

    /** Attributes newer than Debian's framework-res, dropped from the AARs' res, with their ids from android-all. */
    static final Map<String, Integer> NEWER_ATTRS = Map.of("lStar", 0x01010647);

    /** Puts a dropped framework attribute back into its styleable array and renumbers that styleable's indexes. */
    static void addNewerFrameworkAttrs(List<String> merged, List<String> aarLines) {
        for (String line : aarLines) {
            String[] f = line.split(" ");
            // Only single styleable index lines are handled, in the form "int styleable
            // <Styleable>_android_<attr> <index>".
            if (f.length != 4 || !f[1].equals("styleable") || !f[0].equals("int")) continue;
            int at = f[2].lastIndexOf("_android_");
            // 9 is the length of "_android_". For example, Foo_android_lStar gives styleable Foo
            // and attr lStar.
            if (at < 0 || !NEWER_ATTRS.containsKey(f[2].substring(at + 9))) continue;
            String styleable = f[2].substring(0, at);
            // Skipped when already present, from aapt or an earlier AAR, so each index is added
            // once.
            if (merged.stream().anyMatch(l -> l.startsWith("int styleable " + f[2] + " "))) continue;
            int arrayAt = -1;
            for (int i = 0; i < merged.size(); i++) if (merged.get(i).startsWith("int[] styleable " + styleable + " ")) arrayAt = i;
            // Skipped when the app's R has no such styleable array.
            if (arrayAt < 0) continue;
            String body = merged.get(arrayAt).replaceAll(".*\\{(.*)}.*", "$1").trim();
            List<Integer> ids = new ArrayList<>();
            // Integer.decode reads the 0x prefix; an empty array gives no ids.
            if (!body.isEmpty()) for (String v : body.split(",")) ids.add(Integer.decode(v.trim()));
            Map<Integer, Integer> childAt = new LinkedHashMap<>();
            for (int i = 0; i < merged.size(); i++) {
                String[] c = merged.get(i).split(" ");
                // Records each child's id at its current index before the array changes.
                if (c.length == 4 && c[0].equals("int") && c[1].equals("styleable") && c[2].startsWith(styleable + "_")) childAt.put(i, ids.get(Integer.parseInt(c[3])));
            }
            ids.add(NEWER_ATTRS.get(f[2].substring(at + 9)));
            // Sorting by unsigned id puts the new id where its value belongs. For example, {
            // 0x01010001, 0x7f010001 } plus 0x01010647 gives lStar index 1 and moves the
            // 0x7f010001 child from index 1 to index 2.
            ids.sort(Integer::compareUnsigned);
            merged.set(arrayAt, "int[] styleable " + styleable + " { " + ids.stream().map(v -> String.format("0x%08x", v)).collect(Collectors.joining(", ")) + " }");
            for (Map.Entry<Integer, Integer> e : childAt.entrySet()) {
                String[] c = merged.get(e.getKey()).split(" ");
                // Each child's new index is the position where its id now sits.
                merged.set(e.getKey(), "int styleable " + c[2] + " " + ids.indexOf(e.getValue()));
            }
            merged.add("int styleable " + f[2] + " " + ids.indexOf(NEWER_ATTRS.get(f[2].substring(at + 9))));
        }
    }

    static String key(String line) {
        String[] f = line.split(" ", 4);
        // Splitting with limit 4 keeps an array's body whole, so "int[] styleable Foo { ... }"
        // gives the key "styleable Foo". Lines with fewer than three fields are their own key.
        return f.length < 3 ? line : f[1] + " " + f[2];
    }

    static String readPackage(Path manifest) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        // Takes the first package="..." anywhere in the manifest text; if there is none, the build
        // stops.
        if (!m.find()) throw new IllegalStateException("no package in " + manifest);
        return m.group(1);
    }

    static void writeR(Path gen, String pkg, List<String> lines) throws IOException {
        // The TreeMap orders the nested classes by type name; fields keep their input order within
        // each class.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            // Lines without a value field are skipped.
            if (f.length < 4) continue;
            String type = f[0].equals("int[]") ? "int[]" : "int";
            // The array body is stripped of its braces and rewrapped as a Java array initializer.
            String value = type.equals("int[]") ? "{ " + f[3].replaceAll("[{}]", "").trim() + " }" : f[3];
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static final ").append(type).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : types.entrySet())
            sb.append("  public static final class ").append(e.getKey()).append(" {\n").append(e.getValue()).append("  }\n");
        sb.append("}\n");
        // For example, package com.example.app is written to gen/com/example/app/R.java.
        write(gen.resolve(pkg.replace('.', '/')).resolve("R.java"), sb.toString());
    }

    static void write(Path p, String s) throws IOException {
        // Parent folders are created first; writeString replaces any existing file.
        Files.createDirectories(p.getParent());
        Files.writeString(p, s);
    }
}
