package apple.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Lays out a JVM folder, one JVM a version (the last one 32-bit), beside an empty store, and
 * points the host's JVM registry at them.
 */
public class JVMFolder {
    public static void make(File dir, String[] versions) throws IOException {
        File jvms = new File(dir, "jvm");
        for (int i = 0; i < versions.length; i++) {
            File home = new File(jvms, "jdk-" + versions[i]);
            home.mkdirs();
            Writer w = new FileWriter(new File(home, "release"));
            w.write("IMPLEMENTOR=\"Test\"\nJAVA_VERSION=\"" + versions[i] + "\"\nOS_ARCH=\""
                    + (i == versions.length - 1 ? "x86" : "x86_64") + "\"\n");
            w.close();
        }
        System.setProperty("host.jvm.dir", jvms.getPath());
        System.setProperty("host.jvm.store", new File(dir, "store").getPath());
    }
}
