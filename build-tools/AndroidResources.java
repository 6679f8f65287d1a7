/*
 * Unpacks AARs, links resources and writes R classes in one pass. It first clears the previous
 * unpack and generated-source directories. It then walks every AAR listed under aar/test, unpacks
 * each one, and sends its classes to main or test output depending on whether the same file name
 * also sits under aar/main. The patched res folders of the main AARs go to a single aapt package
 * call after the app's own res. aapt's symbol table for the merged result is read back into a map
 * keyed by type and name, and writeLibraryR filters that map per library. The final step writes
 * the properties file that Robolectric reads from the test classpath.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step that stands in for the Android Gradle plugin: unpacks the AARs that Maven copied to
 * target/aar (classes into target/classes, test-only ones into target/test-classes), links the app's
 * and the libraries' resources with Debian's aapt into target/resources.ap_, writes R for the app and
 * for each library (only the library's own symbols, at the app's ids), and points Robolectric at the
 * result. Usage: java AndroidResources.java TARGET_DIR FRAMEWORK_RES_APK
 */
public class AndroidResources {
    static final String APP_PACKAGE = "com.welvelin.nocontactwhatappmessage";

    public static void main(String[] args) throws Exception {
        // args[0] is the target directory, and its parent is taken as the project root that holds
        // src/main.
        Path target = Path.of(args[0]).toAbsolutePath();
        Path project = target.getParent();
        Path work = target.resolve("aar-unpacked");
        Path generated = target.resolve("generated-sources/aapt");
        // Both outputs are wiped first so files from AARs dropped since the last run do not
        // linger; delete returns at once when a directory is absent.
        delete(work);
        delete(generated);
        Files.createDirectories(generated);

        // These are file names only. The loop below walks aar/test alone, so a main AAR is
        // processed only when its file also appears there; membership in this list just marks it
        // as main.
        List<String> mainAars = list(target.resolve("aar/main"));
        List<Path> resDirs = new ArrayList<>();
        // The TreeMap keeps library packages sorted so R files are written in a stable order. One
        // package collects several R.txt files when more than one AAR declares it.
        Map<String, List<Path>> libraryRTxt = new TreeMap<>();
        for (String name : list(target.resolve("aar/test"))) {
            boolean testOnly = !mainAars.contains(name);
            Path dir = work.resolve(name);
            unzip(target.resolve(testOnly ? "aar/test" : "aar/main").resolve(name), dir);
            Path classes = target.resolve(testOnly ? "test-classes" : "classes");
            // classes.jar and every jar under libs are unpacked straight into the class output
            // directory. unzip replaces existing files, so a later entry with the same path
            // overwrites an earlier one.
            if (Files.exists(dir.resolve("classes.jar"))) unzip(dir.resolve("classes.jar"), classes);
            for (String lib : list(dir.resolve("libs"))) unzip(dir.resolve("libs").resolve(lib), classes);
            // Test-only AARs contribute classes only; their resources and symbols stay out of the
            // link and out of every R class.
            if (testOnly) continue;
            Path res = dir.resolve("res");
            // An empty res directory is skipped rather than passed to aapt as another -S.
            if (Files.isDirectory(res) && !list(res).isEmpty()) {
                fixResources(res);
                resDirs.add(res);
            }
            Path rTxt = dir.resolve("R.txt");
            // A missing or empty R.txt is skipped, so such a library gets no R class.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
                // The package comes from the first package="..." attribute in the library
                // manifest; a manifest without one leaves that library without an R class.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) libraryRTxt.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rTxt);
            }
        }

        Path symbols = target.resolve("aapt-symbols");
        Files.createDirectories(symbols);
        // -m makes aapt create package directories under -J. The first -S, the app's res, wins
        // over the library dirs that follow, and --auto-add-overlay lets those later dirs add
        // resources the app lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1], "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", project.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.add("--output-text-symbols");
        cmd.add(symbols.toString());
        // inheritIO sends aapt's messages to this build's console. A non-zero exit aborts before
        // any library R or config file is written.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> appSymbols = new LinkedHashMap<>();
        // Each line reads like "int string app_name 0x7f0b001c". Splitting with limit 4 keeps a
        // styleable array value such as "{ 0x7f030001, 0x7f030002 }" whole in parts[3], and the
        // key becomes "string app_name".
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appSymbols.put(parts[1] + " " + parts[2], parts[3]);
        }
        for (Map.Entry<String, List<Path>> library : libraryRTxt.entrySet()) {
            // The app's own R comes from aapt's -J output, so a library declaring the app package
            // is skipped and no second R.java is written at that path.
            if (!library.getKey().equals(APP_PACKAGE)) writeLibraryR(library.getKey(), library.getValue(), appSymbols, generated);
        }

        // The file is written under test-classes so it lands on the test classpath; the apk and
        // manifest paths in it are absolute.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_merged_manifest=" + project.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /** Meaning-preserving rewrites of library resources that aapt v1 rejects as they are. */
    static void fixResources(Path res) throws IOException {
        // Walks every XML file under res. In values folders, a bare <id name="x"/> becomes <item
        // type="id" name="x"/>. The format attribute is also dropped from any <attr> that
        // redeclares an android: attribute, whichever of the two attributes comes first. In other
        // folders, each "@id/ reference becomes "@+id/, which declares the id where it is used.
        try (Stream<Path> files = Files.walk(res)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".xml"))::iterator) {
                String text = Files.readString(file);
                String fixed;
                // The decision rests on the parent folder name, so qualified folders such as
                // values-v21 or values-night count as values folders too.
                if (file.getParent().getFileName().toString().startsWith("values")) {
                    fixed = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                            .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                            .replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
                } else {
                    fixed = text.replace("\"@id/", "\"@+id/");
                }
                // A file is rewritten only when some pattern changed it.
                if (!fixed.equals(text)) Files.writeString(file, fixed);
            }
        }
    }

    /**
     * Emits a library R that holds only the symbols listed in that library's own R.txt files, each
     * with the value aapt gave it in the merged app table, so library and app code agree on ids. A
     * symbol missing from appSymbols is left out. A type and name key already seen in an earlier
     * R.txt of the same package is written once. Example: "int id toolbar 0x7f080001" becomes
     * "public static final int toolbar = <app value>;" inside class id.
     */
    static void writeLibraryR(String pkg, List<Path> rTxts, Map<String, String> appSymbols, Path out) throws IOException {
        // The TreeMap orders the nested classes by type name, for example attr before id before
        // string.
        Map<String, StringBuilder> types = new TreeMap<>();
        Map<String, Boolean> seen = new LinkedHashMap<>();
        for (Path rTxt : rTxts) {
            for (String line : Files.readAllLines(rTxt)) {
                String[] parts = line.split(" ", 4);
                // Lines with fewer than three fields, such as blank ones, are skipped.
                if (parts.length < 3) continue;
                String key = parts[1] + " " + parts[2];
                String value = appSymbols.get(key);
                // seen.put returns the earlier mapping, so a non-null result marks a duplicate
                // key.
                if (value == null || seen.put(key, true) != null) continue;
                types.computeIfAbsent(parts[1], k -> new StringBuilder())
                        .append("    public static final ").append(parts[0]).append(' ').append(parts[2])
                        .append(" = ").append(value).append(";\n");
            }
        }
        StringBuilder java = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> type : types.entrySet()) {
            java.append("  public static final class ").append(type.getKey()).append(" {\n")
                    .append(type.getValue()).append("  }\n");
        }
        java.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, java.toString(), StandardCharsets.UTF_8);
    }

    /**
     * A missing directory gives an empty mutable list, so callers can iterate optional folders
     * such as libs without a check. Names are sorted for a stable processing order.
     */
    static List<String> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return new ArrayList<>(s.map(p -> p.getFileName().toString()).sorted().toList());
        }
    }

    /**
     * Skips any entry whose normalized path falls outside the destination, and any jar manifest or
     * .SF, .RSA or .DSA signature file under META-INF.
     */
    static void unzip(Path zip, Path to) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path dest = to.resolve(e.getName()).normalize();
                if (!dest.startsWith(to) || e.getName().matches("META-INF/(MANIFEST\\.MF|.*\\.(SF|RSA|DSA))")) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(dest);
                } else {
                    Files.createDirectories(dest.getParent());
                    // Copies from the zip stream, which yields only the current entry's bytes,
                    // replacing any existing file.
                    Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void delete(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse ordering of the walked paths puts children before their parent, so each
            // directory is already empty when Files.delete reaches it.
            for (Path p : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
