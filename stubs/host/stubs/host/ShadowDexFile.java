package stubs.host;

import dalvik.system.DexFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host's dex file: under Robolectric the app has no dex, so entries() lists the
 * app's own classes from the class path instead (the packages that hold the project's sources,
 * src/main/java or the "app.sources" system property), for ModulesController's module scan.
 * Registered for every run in robolectric.properties.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        File sources = new File(System.getProperty("app.sources", "src/main/java"));
        Set<String> packages = new TreeSet<>();
        collectPackages(sources, "", packages);
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File root = new File(entry);
            if (!root.isDirectory() || root.getName().equals("test-classes")) {
                continue;
            }
            for (String pkg : packages) {
                File[] files = new File(root, pkg.replace('.', '/')).listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.getName().endsWith(".class")) {
                        names.add(pkg + "." + file.getName().substring(0, file.getName().length() - 6));
                    }
                }
            }
        }
        Collections.sort(names);
        return Collections.enumeration(names);
    }

    private static void collectPackages(File dir, String pkg, Set<String> packages) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectPackages(file, pkg.isEmpty() ? file.getName() : pkg + "." + file.getName(), packages);
            } else if (file.getName().endsWith(".java") && !pkg.isEmpty()) {
                packages.add(pkg);
            }
        }
    }
}
