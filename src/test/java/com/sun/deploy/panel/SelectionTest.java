/*
 * Checks that the general panel's controller never keeps a row selected in both JVM lists, and
 * that the applet settings action is enabled only while an applet-list row is selected.
 */
package com.sun.deploy.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import apple.util.JVMFolder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SelectionTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aSelectionClearsTheOtherListAndOnlyAnAppletJVMEnablesSettings() throws Exception {
        JVMFolder.make(tmp.getRoot(), new String[] { "11.0.1", "17.0.2" });
        // The panel is built only after the temporary folder is laid out, and nothing starts out
        // selected, so the action begins disabled.
        AppleSettingsController c = new AppleGeneralPanel().controller;
        assertFalse(c.showAppletSettingsAction.isEnabled());

        c.appletJVMList.setRowSelectionInterval(1, 1);
        assertTrue(c.showAppletSettingsAction.isEnabled());
        assertSame(c.appletModel.get(1), c.selectedAppletJVMInfo);

        // A selection in the app list clears the applet list to row -1, and that alone disables
        // the action.
        c.appJVMList.setRowSelectionInterval(0, 0);
        assertEquals(-1, c.appletJVMList.getSelectedRow());
        assertFalse(c.showAppletSettingsAction.isEnabled());

        // In the other direction, an applet selection clears the app list and points
        // selectedAppletJVMInfo at row 0's model entry.
        c.appletJVMList.setRowSelectionInterval(0, 0);
        assertEquals(-1, c.appJVMList.getSelectedRow());
        assertTrue(c.showAppletSettingsAction.isEnabled());
        assertSame(c.appletModel.get(0), c.selectedAppletJVMInfo);
    }
}
