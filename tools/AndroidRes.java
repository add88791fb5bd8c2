/*
 * The Android build step of this Maven build (run by exec-maven-plugin in generate-sources):
 * unpacks the AAR dependencies onto the class paths, runs Jetifier on the ones built against the
 * support library, compiles the app's res and the libraries' res with Debian's aapt v1 into
 * target/resources.ap_, writes R for the app and the libraries, and Robolectric's test_config.properties.
 *
 * Usage: java -cp target/jetifier/* tools/AndroidRes.java TARGET_DIR PROJECT_DIR
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidRes {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String PACKAGE = "circle.game.bead16";
    /** Library R classes that the sources hold themselves. */
    static final Set<String> SKIP_R = Set.of("androidx.cardview", "androidx.recyclerview");

    static Path target, project;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]).toAbsolutePath();
        project = Paths.get(args[1]).toAbsolutePath();
        // Both work folders are deleted before anything else, so files left from an earlier run
        // can't leak into the rewritten res or the unpacked classes.
        Path unpack = target.resolve("aar"), work = target.resolve("aapt");
        deleteTree(unpack);
        deleteTree(work);
        Files.createDirectories(work.resolve("res"));

        Map<String, Path> libRes = new LinkedHashMap<>();   // aar name -> rewritten res folder
        Map<String, Path> libSymbols = new LinkedHashMap<>(); // package -> the AAR's R.txt
        // Each AAR is unpacked and its jars are extracted into target/classes. Only AARs that have
        // a res folder get a rewritten copy for aapt.
        for (Path aar : list(target.resolve("aar-files"))) {
            Path dir = unpackAar(aar, unpack, target.resolve("classes"));
            String name = dir.getFileName().toString();
            if (Files.isDirectory(dir.resolve("res"))) {
                Path out = work.resolve("res").resolve(name);
                rewriteRes(dir.resolve("res"), out);
                libRes.put(name, out);
            }
            Path rtxt = dir.resolve("R.txt");
            // Only a non-empty R.txt is kept, keyed by the manifest package. If two AARs declare
            // the same package, the later one in sorted order replaces the earlier. An AAR without
            // a manifest is keyed by "".
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) libSymbols.put(manifestPackage(dir), rtxt);
        }
        // Test AARs only add classes to test-classes. Their res and R.txt are never passed to
        // aapt.
        for (Path aar : list(target.resolve("aar-test-files"))) {
            unpackAar(aar, unpack, target.resolve("test-classes"));
        }

        // The app's res wins, then material-dialogs, then Material, then the rest.
        List<String> order = new ArrayList<>(libRes.keySet());
        // Key 0 sorts before 1 and 2. List.sort is stable, so names with the same key keep the
        // alphabetical order that list() returned.
        order.sort(Comparator.comparingInt(n -> n.startsWith("core-0.9") ? 0 : n.startsWith("material-") ? 1 : 2));
        Path rOut = target.resolve("generated-sources/r");
        deleteTree(rOut);
        Files.createDirectories(rOut);
        // -m puts R.java under package folders in rOut. --auto-add-overlay lets the extra -S
        // folders add resources the first one lacks. --output-text-symbols makes aapt write the
        // merged R.txt into work, which is read back below.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-F", target.resolve("resources.ap_").toString(), "-J", rOut.toString(),
                "--output-text-symbols", work.toString(), "-S", project.resolve("src/main/res").toString()));
        for (String n : order) {
            cmd.add("-S");
            cmd.add(libRes.get(n).toString());
        }
        Path assets = project.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any R class or config is written. inheritIO shows
        // aapt's own messages.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

        // Holds the merged, final values for every symbol of the app and all libraries. Each
        // library R below takes its numbers from here instead of its own R.txt, so library code
        // sees the same ids as resources.ap_.
        Map<String, String> values = readSymbols(work.resolve("R.txt"));
        for (Map.Entry<String, Path> e : libSymbols.entrySet()) {
            // The app package is skipped because aapt's -J already wrote that R.
            if (SKIP_R.contains(e.getKey()) || e.getKey().equals(PACKAGE)) continue;
            writeR(rOut, e.getKey(), readSymbols(e.getValue()).keySet(), values);
        }

        // Robolectric looks this file up on the test class path, so it goes under test-classes.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=" + PACKAGE + "\n");
    }

    /**
     * Returns an empty list when the folder is missing. Sorting by path gives a stable processing
     * order.
     */
    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Unzips an AAR (jetified first where it is built on the support library) and its jars into classes. */
    static Path unpackAar(Path aar, Path unpack, Path classes) throws Exception {
        // Only a trailing ".aar" is removed, so "x.aar" unpacks to folder "x".
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = unpack.resolve(name);
        unzip(aar, dir);
        String pkg = manifestPackage(dir);
        // Only AARs outside androidx and Material whose classes mention android/support/ are
        // jetified. An AAR with no manifest has package "", so it is checked too.
        if (!pkg.startsWith("androidx.") && !pkg.startsWith("com.google.android.material") && usesSupportLibrary(dir)) {
            Path jetified = target.resolve("jetified").resolve(aar.getFileName());
            Files.createDirectories(jetified.getParent());
            Files.deleteIfExists(jetified);
            Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                    false, false, null).transform2(Set.of(new FileMapping(aar.toFile(), jetified.toFile())), true, false);
            // The unpacked folder is replaced with the jetified AAR's contents, so the jars and
            // res below come from the rewritten copy.
            deleteTree(dir);
            unzip(jetified, dir);
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                s.filter(f -> f.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        // All jars go into one folder. REPLACE_EXISTING in unzip lets a later jar overwrite an
        // entry of the same name.
        for (Path jar : jars) unzip(jar, classes);
        return dir;
    }

    static boolean usesSupportLibrary(Path dir) throws IOException {
        Path jar = dir.resolve("classes.jar");
        if (!Files.exists(jar)) return false;
        // Class files keep referenced class names in the "android/support/..." form. ISO_8859_1
        // maps each char to one byte, so a plain byte search finds them.
        byte[] needle = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.getName().endsWith(".class")) continue;
                // Returns at the first class that contains the bytes. A missing classes.jar counts
                // as no use.
                if (indexOf(in.readAllBytes(), needle) >= 0) return true;
            }
        }
        return false;
    }

    /**
     * A naive substring search. For example, data "xxab" with needle "ab" returns 2. When the
     * needle is longer than the data, the loop never runs and -1 is returned.
     */
    static int indexOf(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (data[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String manifestPackage(Path dir) throws IOException {
        Path m = dir.resolve("AndroidManifest.xml");
        if (!Files.exists(m)) return "";
        // Takes the first package="..." in the raw text, whichever element it sits on. Returns ""
        // when there is none.
        Matcher matcher = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
        return matcher.find() ? matcher.group(1) : "";
    }

    /** Copies a library's res, rewritten where aapt v1 (Android 10) rejects it. */
    static void rewriteRes(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                String folder = f.getParent().getFileName().toString();
                Matcher v = Pattern.compile("-v(\\d+)").matcher(folder);
                // Only the file's own parent folder is checked. For example, values-v31 is skipped
                // while values-v21 is copied. Files outside resource folders are copied unchanged.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                Path out = to.resolve(from.relativize(f).toString());
                Files.createDirectories(out.getParent());
                if (!f.toString().endsWith(".xml")) {
                    Files.copy(f, out);
                    continue;
                }
                String text = Files.readString(f);
                if (folder.startsWith("values")) {
                    // A self-closing <id name="x"/> becomes <item type="id" name="x"/>.
                    text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // A dimen whose text ends with %, such as 50%, becomes a fraction item with
                    // the same name and text.
                    text = text.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    text = rewriteStyleables(text);
                } else {
                    // Outside values, each "@id/ reference becomes "@+id/, so aapt creates the id
                    // instead of failing when it isn't defined elsewhere.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                Files.writeString(out, text);
            }
        }
    }

    /** In each declare-styleable: no format on android: attrs, no attr twice. */
    static String rewriteStyleables(String text) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new HashSet<>();
            // Only self-closing attr tags match, because [^>] can't cross the end of an opening
            // tag. An attr with enum or flag children is neither deduplicated nor stripped, and it
            // isn't added to seen.
            Matcher a = Pattern.compile("<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?/>").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) {
                String attr = a.group();
                // The second and later attrs with the same name in one block are replaced by an
                // empty string.
                if (!seen.add(a.group(1))) attr = "";
                else if (a.group(1).startsWith("android:")) attr = attr.replaceAll("\\s+format=\"[^\"]*\"", "");
                // quoteReplacement keeps any $ or \ in the tag text from being read as group
                // references.
                a.appendReplacement(block, Matcher.quoteReplacement(attr));
            }
            a.appendTail(block);
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** R.txt lines keyed by "type name" (e.g. "int id title"). */
    static Map<String, String> readSymbols(Path rtxt) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rtxt)) {
            // The limit of 4 keeps a styleable array value such as "{ 0x1, 0x2 }" whole in
            // parts[3]. Lines with fewer than four parts are skipped.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) map.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        return map;
    }

    static void writeR(Path rOut, String pkg, Collection<String> names, Map<String, String> values) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String key : names) {
            // Symbols that aapt did not produce in the merged table are left out of the library R.
            String value = values.get(key);
            if (value == null) continue;
            String[] parts = key.split(" ");
            // The TreeMap sorts the nested classes by type. For example, key "int string title"
            // with value 0x7f0b0001 adds "public static final int title = 0x7f0b0001;" to class
            // string, and an int[] value gets "new int[] " in front of its braces.
            types.computeIfAbsent(parts[1], t -> new StringBuilder()).append("        public static final ")
                    .append(parts[0]).append(' ').append(parts[2]).append(" = ")
                    .append(parts[0].equals("int[]") ? "new int[] " : "").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("/* Generated by tools/AndroidRes.java. */\npackage " + pkg
                + ";\n\npublic final class R {\n");
        types.forEach((type, body) -> src.append("    public static final class ").append(type).append(" {\n")
                .append(body).append("    }\n"));
        src.append("}\n");
        Path file = rOut.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString());
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                // Entries whose normalized path would fall outside the target folder are skipped.
                if (!out.startsWith(to)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    // Copies the bytes of the current entry only, because the stream ends at the
                    // entry's boundary.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their folders; Files.delete fails on a
            // non-empty folder.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
