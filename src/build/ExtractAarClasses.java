import java.io.*;
import java.nio.file.*;
import java.util.zip.*;

/**
 * Build helper: Maven puts no AAR on a class path, so this copies the classes of each AAR in a
 * folder (its classes.jar and libs/*.jar, less META-INF) into a class folder.
 * Usage: java ExtractAarClasses.java AAR_FOLDER CLASS_FOLDER
 */
public class ExtractAarClasses {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]), out = Paths.get(args[1]);
        if (!Files.isDirectory(aars))
            return;
        try (DirectoryStream<Path> list = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path aar : list)
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; )
                        if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar"))
                            extract(new ZipInputStream(zip), out);
                }
        }
    }

    private static void extract(ZipInputStream jar, Path out) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            if (e.isDirectory() || e.getName().startsWith("META-INF/"))
                continue;
            Path target = out.resolve(e.getName());
            Files.createDirectories(target.getParent());
            Files.copy(jar, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
