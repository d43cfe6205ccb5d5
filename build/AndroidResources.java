/*
 * Rebuilds Android resources only when a signature of the inputs differs from the stamp file. main
 * runs the steps in a fixed order: read the AAR lists, compare signatures, unpack every AAR, run
 * aapt as a child process, compile the generated sources with the in-process Java compiler, and
 * write the stamp last. Because the stamp comes last, any failure makes the next build start over.
 * aar-res and generated-sources/r are emptied and rebuilt on every run, while classes and
 * test-classes get files copied over what they already hold.
 */
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * The build step that Maven has no plugin for: unpacks the AARs that maven-dependency-plugin listed
 * (classes into target/classes, test-only ones into target/test-classes), runs Debian's aapt over
 * src/main/res and the AARs' res to make target/resources.ap_ and the R classes, and compiles those
 * R classes into target/classes. It does nothing when its inputs are unchanged.
 *
 * Run by exec-maven-plugin: java build/AndroidResources.java basedir targetDir framework-res.apk
 */
public class AndroidResources {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String frameworkRes = args[2];
        List<Path> mainAars = readList(target.resolve("aars-main.txt"));
        List<Path> testAars = new ArrayList<>(readList(target.resolve("aars-test.txt")));
        // An AAR on both lists counts as main, so it is unpacked once, into classes.
        testAars.removeAll(mainAars);

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path stamp = target.resolve("android-resources.stamp");
        // The script's own source is an input, so editing this build step also forces a rebuild.
        String signature = signature(mainAars, testAars, manifest, res, base.resolve("build/AndroidResources.java"));
        // A matching stamp is not enough: if the compiled R class is missing from classes, the
        // whole step runs again.
        if (Files.exists(stamp) && Files.readString(stamp).equals(signature)
                && Files.exists(target.resolve("classes/com/faceid/lockapp/R.class"))) {
            System.out.println("Android resources are up to date");
            return;
        }

        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        Path aarRes = target.resolve("aar-res");
        // Emptied first so resources from an AAR that left the lists don't stay behind.
        deleteTree(aarRes);
        Set<String> extraPackages = new LinkedHashSet<>();
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(res);
        // One counter for main and test AARs keeps their directories apart. With two main AARs
        // they get 0 and 1, and the first test AAR gets 2.
        int index = 0;
        for (Path aar : mainAars) {
            Path out = aarRes.resolve(String.valueOf(index++));
            String pkg = unpack(aar, classes, out);
            // Only main AARs add -S directories; a test AAR's res is unpacked but never passed to
            // aapt.
            if (Files.isDirectory(out.resolve("res"))) {
                resDirs.add(out.resolve("res"));
            }
            Path rTxt = out.resolve("R.txt");
            // A package is added only when its AAR ships a non-empty R.txt, so aapt also writes an
            // R class under that package. The set drops repeats and keeps first-seen order.
            if (pkg != null && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                extraPackages.add(pkg);
            }
        }
        for (Path aar : testAars) {
            unpack(aar, testClasses, aarRes.resolve(String.valueOf(index++)));
        }

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m writes R.java into a directory per package inside -J, and -f overwrites old output.
        // --auto-add-overlay lets later -S directories add resources the earlier ones lack.
        // src/main/res is the first -S, and aapt gives earlier directories precedence when names
        // clash.
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        for (Path dir : resDirs) {
            aapt.add("-S");
            aapt.add(dir.toString());
        }
        // The app's own package, whose R class is the one checked above, is not passed again as an
        // extra package.
        extraPackages.remove("com.faceid.lockapp");
        if (!extraPackages.isEmpty()) {
            aapt.add("--extra-packages");
            aapt.add(String.join(":", extraPackages));
        }
        // inheritIO sends aapt's output to the build log. A nonzero exit stops the run before
        // compiling and before the stamp is written.
        Process process = new ProcessBuilder(aapt).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }

        // The R classes are compiled into classes, next to the unpacked AAR classes.
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-d", classes.toString(), "--release", "17"));
        try (Stream<Path> files = Files.walk(gen)) {
            files.filter(p -> p.toString().endsWith(".java")).forEach(p -> javac.add(p.toString()));
        }
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        if (compiler.run(null, null, null, javac.toArray(new String[0])) != 0) {
            throw new IllegalStateException("compiling R failed");
        }
        // Written last, so the stamp only ever records a run that got through both aapt and javac.
        Files.writeString(stamp, signature);
    }

    /**
     * Splits on the platform path separator, ':' on Unix and ';' on Windows. A missing file gives
     * an empty list, and blank parts are skipped, so "a.aar::b.aar" gives two paths.
     */
    private static List<Path> readList(Path file) throws IOException {
        List<Path> paths = new ArrayList<>();
        if (Files.exists(file)) {
            for (String part : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!part.isBlank()) {
                    paths.add(Path.of(part.trim()));
                }
            }
        }
        return paths;
    }

    /**
     * The text holds the two AAR lists, then each walked path with its modification time in
     * milliseconds and its size (0 for directories). It changes when a file under an input is
     * added, removed, touched or resized. A missing input, such as an absent res directory, adds
     * nothing.
     */
    private static String signature(List<Path> mainAars, List<Path> testAars, Path... inputs) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append(mainAars).append('\n').append(testAars).append('\n');
        for (Path input : inputs) {
            if (!Files.exists(input)) {
                continue;
            }
            try (Stream<Path> files = Files.walk(input)) {
                // Sorted because Files.walk promises no order; otherwise the same tree could give
                // a different text and force a needless rebuild.
                for (Path p : (Iterable<Path>) files.sorted()::iterator) {
                    sb.append(p).append(' ').append(Files.getLastModifiedTime(p).toMillis()).append(' ')
                            .append(Files.isDirectory(p) ? 0 : Files.size(p)).append('\n');
                }
            }
        }
        return sb.toString();
    }

    /** Unpacks one AAR and returns the package its manifest names. */
    private static String unpack(Path aar, Path classesDir, Path out) throws IOException {
        String pkg = null;
        // Jars go into classesDir, and res/ files and R.txt go under out with their entry paths;
        // the manifest is only scanned, and other entries are skipped. The result stays null when
        // there is no manifest or no package attribute in it.
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                String name = entry.getName();
                if (entry.isDirectory()) {
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        // The nested jar is read fully into memory, because unzipJar takes a byte
                        // array.
                        unzipJar(in.readAllBytes(), classesDir);
                    } else if (name.startsWith("res/") || name.equals("R.txt")) {
                        Path dest = out.resolve(name);
                        Files.createDirectories(dest.getParent());
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    } else if (name.equals("AndroidManifest.xml")) {
                        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"")
                                .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                        if (m.find()) {
                            pkg = m.group(1);
                        }
                    }
                }
            }
        }
        return pkg;
    }

    /**
     * Entries keep their paths under dir. A later entry or a later jar overwrites a file of the
     * same name, so the jar unpacked last wins.
     */
    private static void unzipJar(byte[] jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                // Each jar's MANIFEST.MF is left out so the jars don't overwrite one another's in
                // the shared output.
                if (entry.isDirectory() || entry.getName().equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                Path dest = dir.resolve(entry.getName()).normalize();
                // An entry whose normalized path leaves dir, such as ../x.class, is skipped.
                if (!dest.startsWith(dir)) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order puts each path after its children, because a child's path sorts after
            // its parent's: a/b/c, then a/b, then a. This way each directory is already empty when
            // it is deleted.
            for (Path p : (Iterable<Path>) files.sorted((a, b) -> b.compareTo(a))::iterator) {
                Files.delete(p);
            }
        }
    }
}
