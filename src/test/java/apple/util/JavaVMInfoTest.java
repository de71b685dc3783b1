/*
 * Checks how a JVM's enabled state combines a system value in its raw info with user data. A user
 * setting wins over the system value, and user data is kept only while it differs from it.
 */
package apple.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import host.JavaVMRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaVMInfoTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    JavaVMInfo info;
    String enabledKey;

    @Before
    public void setUp() throws Exception {
        // The registry points at a folder holding one JVM, read back as the first entry of the
        // applet task's list.
        JVMFolder.make(tmp.getRoot(), new String[] { "17.0.2" });
        info = (JavaVMInfo) NativeJavaVMSupport.getOrderedJavaVMInfoForTask(NativeJavaVMSupport.APPLET_TASK).get(0);
        enabledKey = JavaVMRegistry.keyFor(2006);
    }

    @Test
    public void userSettingWinsOverSystemSettingAndOnlyADifferenceIsStored() {
        // A system value of off, put straight into the raw info, makes the JVM read as disabled.
        info.getRawInfo().put(enabledKey, Boolean.FALSE);
        assertFalse(info.isEnabled());
        info.setEnabled(true);
        assertEquals(new Integer(1), info.getUserData(enabledKey));
        assertTrue(info.isEnabled());
        // Going back to the system value drops the user data entirely instead of storing 0.
        info.setEnabled(false);
        assertFalse(info.hasUserData());
        assertFalse(info.isEnabled());
    }

    @Test
    public void withoutSystemSettingOnlySwitchingOffIsStored() {
        assertTrue(info.isEnabled());
        info.setEnabled(true);
        assertFalse(info.hasUserData());
        info.setEnabled(false);
        assertEquals(new Integer(0), info.getUserData(enabledKey));
        assertFalse(info.isEnabled());
    }
}
