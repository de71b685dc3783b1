/*
 * Stand-in for the host system's registry of installed Java runtimes, which answers the natives
 * of apple.util.JavaVMInfo and apple.util.NativeJavaVMSupport (stubs/native/hostnatives.c hands
 * each call here). Every folder directly inside the JVM folder (property host.jvm.dir, default
 * /usr/lib/jvm) that holds a release file is one JVM; each task's order and the user data of its
 * JVMs are kept in one file (property host.jvm.store, default ~/.hostjvms).
 */
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class JavaVMRegistry {

    /** The keys of a JVM's map, for the codes 2000 to 2007 of apple.util.JavaVMInfo. */
    public static final String[] KEYS = { "JVMName", "JVMBundleID", "JVMVersion", "JVMPlatformVersion",
            "JVMArch", "JVMHomePath", "JVMEnabled", "JVMUserData" };
    static final int NAME = 0, BUNDLE_ID = 1, VERSION = 2, PLATFORM_VERSION = 3, ARCH = 4, HOME = 5, USER_DATA = 7;

    public static String keyFor(int code) {
        return KEYS[code - 2000];
    }

    /** The task's stored JVMs that are still installed, in stored order, then the others. */
    public static Map[] getOrderedJavaVMInfoForTask(String task) throws IOException, ClassNotFoundException {
        final List installed = listInstalled();
        final List ordered = new ArrayList();
        final List stored = (List) readStore().get(task);
        for (Iterator it = stored == null ? Collections.EMPTY_LIST.iterator() : stored.iterator(); it.hasNext(); ) {
            final Object[] entry = (Object[]) it.next(); // home, user data
            for (Iterator j = installed.iterator(); j.hasNext(); ) {
                final Map info = (Map) j.next();
                if (info.get(KEYS[HOME]).equals(entry[0])) {
                    if (entry[1] != null) info.put(KEYS[USER_DATA], entry[1]);
                    ordered.add(info);
                    j.remove();
                }
            }
        }
        ordered.addAll(installed);
        return (Map[]) ordered.toArray(new Map[ordered.size()]);
    }

    /** Stores the order and user data of the given JVMs for the task; null forgets the task. */
    public static void setJavaVMOrderForTask(String task, Map[] vmInfos) throws IOException, ClassNotFoundException {
        final Map store = readStore();
        if (vmInfos == null) {
            store.remove(task);
        } else {
            final List entries = new ArrayList();
            for (int i = 0; i < vmInfos.length; i++) {
                entries.add(new Object[] { vmInfos[i].get(KEYS[HOME]), vmInfos[i].get(KEYS[USER_DATA]) });
            }
            store.put(task, entries);
        }
        // Serialized, so that the values keep their types: JavaVMInfo reads an Integer and a
        // String "1" differently.
        final ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile()));
        try {
            out.writeObject(store);
        } finally {
            out.close();
        }
    }

    static File storeFile() {
        return new File(System.getProperty("host.jvm.store", new File(System.getProperty("user.home"), ".hostjvms").getPath()));
    }

    static Map readStore() throws IOException, ClassNotFoundException {
        if (!storeFile().exists()) return new HashMap();
        final ObjectInputStream in = new ObjectInputStream(new FileInputStream(storeFile()));
        try {
            return (Map) in.readObject();
        } finally {
            in.close();
        }
    }

    /** The installed JVMs, newest version first; folders that resolve to one place count once. */
    static List listInstalled() throws IOException {
        final File[] dirs = new File(System.getProperty("host.jvm.dir", "/usr/lib/jvm")).listFiles();
        final List infos = new ArrayList();
        final Set homes = new HashSet();
        for (int i = 0; dirs != null && i < dirs.length; i++) {
            final File home = dirs[i].getCanonicalFile();
            final File release = new File(home, "release");
            if (!release.isFile() || !homes.add(home)) continue;
            final Properties p = new Properties();
            final InputStream in = new FileInputStream(release);
            try {
                p.load(in);
            } finally {
                in.close();
            }
            final String version = unquote(p.getProperty("JAVA_VERSION"));
            final Map info = new HashMap();
            info.put(KEYS[NAME], unquote(p.getProperty("IMPLEMENTOR")) + " " + version);
            info.put(KEYS[BUNDLE_ID], home.getName());
            info.put(KEYS[VERSION], version);
            info.put(KEYS[PLATFORM_VERSION], Integer.toString(versionNumbers(version)[0]));
            info.put(KEYS[ARCH], unquote(p.getProperty("OS_ARCH")));
            info.put(KEYS[HOME], home.getPath());
            infos.add(info);
        }
        Collections.sort(infos, new Comparator() {
            public int compare(Object o1, Object o2) {
                final int[] v1 = versionNumbers((String) ((Map) o1).get(KEYS[VERSION]));
                final int[] v2 = versionNumbers((String) ((Map) o2).get(KEYS[VERSION]));
                for (int i = 0; i < Math.min(v1.length, v2.length); i++) {
                    if (v1[i] != v2[i]) return v2[i] - v1[i];
                }
                return v2.length - v1.length;
            }
        });
        return infos;
    }

    /** The numbers of a version, the feature number first: "1.8.0_402" gives 8, 0, 402. */
    static int[] versionNumbers(String version) {
        final String[] parts = version.replaceFirst("^1\\.", "").split("\\D+");
        final int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = parts[i].length() == 0 ? 0 : Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    static String unquote(String value) {
        return value == null ? "" : value.replaceAll("^\"|\"$", "");
    }
}
