/*
 * Exercises the General panel's controller: the stored JVM order per task, the enable column of
 * the applet table and the applet settings sheet. Each result is read back from the store through
 * a new model. Every test starts from a new temporary folder of three JVMs, so no stored order or
 * user data carries over between tests.
 */
package com.sun.deploy.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import apple.util.JVMFolder;
import apple.util.JavaVMInfo;
import apple.util.NativeJavaVMSupport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JVMListTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    AppleSettingsController controller;

    @Before
    public void setUp() throws Exception {
        JVMFolder.make(tmp.getRoot(), new String[] { "11.0.1", "21.0.1", "17.0.2" });
        controller = new AppleGeneralPanel().controller;
    }

    /**
     * Versions in model order separated by spaces, such as "21.0.1 17.0.2 11.0.1"; the trim drops
     * the trailing space.
     */
    static String versions(AppleJVMOrderListModel model) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < model.getSize(); i++) {
            s.append(((JavaVMInfo) model.get(i)).getVersion()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * A new model reads the task's order from the store instead of reusing the controller's
     * models.
     */
    static AppleJVMOrderListModel reload(String task) {
        return new AppleJVMOrderListModel(task);
    }

    @Test
    public void storedOrderIsReadBackAndRestoreDefaultsClearsOnlyItsList() {
        assertEquals("21.0.1 17.0.2 11.0.1", versions(controller.appletModel));
        // Applets: 11.0.1 moves from index 2 to the front, giving 11.0.1 21.0.1 17.0.2.
        // Applications: 17.0.2 moves from index 1, giving 17.0.2 21.0.1 11.0.1. Each is saved.
        controller.appletModel.add(0, controller.appletModel.remove(2));
        controller.appletModel.save();
        controller.appModel.add(0, controller.appModel.remove(1));
        controller.appModel.save();
        assertEquals("11.0.1 21.0.1 17.0.2", versions(reload(NativeJavaVMSupport.APPLET_TASK)));

        // Resetting the applet list restores the initial order in the model and in the store,
        // while the applications order saved above is left alone.
        controller.appletListResetAction.actionPerformed(null);
        assertEquals("21.0.1 17.0.2 11.0.1", versions(controller.appletModel));
        assertEquals("21.0.1 17.0.2 11.0.1", versions(reload(NativeJavaVMSupport.APPLET_TASK)));
        assertEquals("17.0.2 21.0.1 11.0.1", versions(reload(NativeJavaVMSupport.APPLICATION_TASK)));
    }

    @Test
    public void enableCheckboxSwitchesTheJVMAndSurvivesAReload() {
        // Unchecks column 0 of row 1 (17.0.2) in the applet table; the change is stored for
        // applets only. Checking it again leaves no user data.
        controller.appletJVMList.setValueAt(Boolean.FALSE, 1, 0);
        assertEquals(Boolean.FALSE, controller.appletJVMList.getValueAt(1, 0));
        JavaVMInfo stored = (JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(1);
        assertFalse(stored.isEnabled());
        assertTrue(((JavaVMInfo) reload(NativeJavaVMSupport.APPLICATION_TASK).get(1)).isEnabled());

        controller.appletJVMList.setValueAt(Boolean.TRUE, 1, 0);
        stored = (JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(1);
        assertTrue(stored.isEnabled());
        assertFalse(stored.hasUserData());
    }

    @Test
    public void settingsSheetStoresOnOkAndBlankRemoves() {
        // An array, so the anonymous listener can count how often the sheet closes.
        final int[] closed = new int[1];
        ActionListener close = new ActionListener() {
            public void actionPerformed(ActionEvent e) { closed[0]++; }
        };
        JavaVMInfo info = (JavaVMInfo) controller.appletModel.get(0);
        AppleAppletSettingsPanel sheet = new AppleAppletSettingsPanel(controller.appletModel, info, close);
        // Options on separate lines are stored joined by one space, and the checked antialias box
        // as the string "true".
        sheet.optionsTextArea.setText("-Xmx512m\n-Dx=1\n");
        sheet.antialias.setSelected(true);
        sheet.okButton.doClick();
        assertEquals(1, closed[0]);

        info = (JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(0);
        assertEquals("-Xmx512m -Dx=1", info.getUserData("deployment.javapi.jre.args"));
        assertEquals("true", info.getUserData("deployment.javapi.jre.smoothtext"));

        // A new sheet shows the stored values again.
        sheet = new AppleAppletSettingsPanel(controller.appletModel, (JavaVMInfo) controller.appletModel.get(0), close);
        assertEquals("-Xmx512m -Dx=1", sheet.optionsTextArea.getText());
        assertTrue(sheet.antialias.isSelected());
        // Escape drops what was typed.
        sheet.optionsTextArea.setText("-Xmx1g");
        // Escape is delivered by calling each key listener directly. It closes the sheet without
        // storing, so the earlier arguments stay.
        KeyListener[] keys = sheet.optionsTextArea.getKeyListeners();
        for (int i = 0; i < keys.length; i++) {
            keys[i].keyPressed(new KeyEvent(sheet.optionsTextArea, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        }
        assertEquals(2, closed[0]);
        assertEquals("-Xmx512m -Dx=1", ((JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(0)).getUserData("deployment.javapi.jre.args"));

        // Whitespace-only options and an unchecked box remove both keys, leaving the JVM with no
        // user data.
        sheet.optionsTextArea.setText(" \n ");
        sheet.antialias.setSelected(false);
        sheet.okButton.doClick();
        assertNull(((JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(0)).getUserData("deployment.javapi.jre.args"));
        assertFalse(((JavaVMInfo) reload(NativeJavaVMSupport.APPLET_TASK).get(0)).hasUserData());
    }
}
