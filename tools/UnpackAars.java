import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks every *.aar in FROM_DIR into TO_DIR/<aar name without .aar>/.
 * (maven-dependency-plugin cannot unpack the "aar" type, and plain Ant has no loop.)
 * Also rewrites the aapt2-only shorthand {@code <id name="x"/>} in res/values*&#47;*.xml to
 * {@code <item type="id" name="x"/>}, which aapt (v1) understands, and drops the format of
 * {@code <attr format="..." name="android:x"/>} inside a styleable, which aapt (v1) reads as a
 * second definition of the framework attribute.
 * Run with the JDK's single-file source launcher: java tools/UnpackAars.java FROM_DIR TO_DIR
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path from = Paths.get(args[0]);
        Path to = Paths.get(args[1]);
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(from, "*.aar")) {
            for (Path aar : aars) {
                String name = aar.getFileName().toString();
                Path dest = to.resolve(name.substring(0, name.length() - 4)).normalize();
                unzip(aar, dest);
            }
        }
    }

    static void fixValues(Path xml) throws IOException {
        String s = Files.readString(xml);
        String t = s.replaceAll("<id(\\s+name=\"[^\"]+\")\\s*/>", "<item type=\"id\"$1/>")
                    .replaceAll("<id(\\s+name=\"[^\"]+\")\\s*>\\s*</id>", "<item type=\"id\"$1/>")
                    .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
        if (!t.equals(s)) Files.writeString(xml, t);
    }

    static void unzip(Path zip, Path dest) throws IOException {
        Files.createDirectories(dest);
        try (InputStream in = Files.newInputStream(zip); ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad entry " + e.getName() + " in " + zip);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                    if (e.getName().matches("res/values[^/]*/[^/]+\\.xml")) fixValues(out);
                }
            }
        }
    }
}
