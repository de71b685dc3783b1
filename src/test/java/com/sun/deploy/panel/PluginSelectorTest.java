package com.sun.deploy.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import apple.util.JavaPluginSelector;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/** Relinks the plug-ins in /Library/Internet Plug-Ins, so it needs to write there (root). */
public class PluginSelectorTest {
    AppleAppletPluginSelector.PluginSelectionButton inProcess, outOfProcess;

    @BeforeClass
    public static void layOutThePlugIns() throws Exception {
        assertEquals(0, new ProcessBuilder("sh", "stubs/host-layout.sh").inheritIO().start().waitFor());
    }

    void findButtons(Container c) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof AppleAppletPluginSelector.PluginSelectionButton) {
                AppleAppletPluginSelector.PluginSelectionButton b = (AppleAppletPluginSelector.PluginSelectionButton) children[i];
                if (b.plugin.equals(JavaPluginSelector.PLUGIN_COCOA)) outOfProcess = b; else inProcess = b;
            } else if (children[i] instanceof Container) {
                findButtons((Container) children[i]);
            }
        }
    }

    /** The selector reports the links it finds from a thread of its own, through the event queue. */
    static void awaitSelected(AbstractButton b) throws Exception {
        for (int i = 0; i < 50 && !b.isSelected(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
        }
    }

    void choose(final Action action, AppleAppletPluginSelector.PluginSelectionButton chosen, String links) throws Exception {
        // On the event thread, as the radio buttons run it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                action.actionPerformed(null);
            }
        });
        awaitSelected(chosen);
        String[] names = new File("/Library/Internet Plug-Ins").list();
        Arrays.sort(names);
        assertEquals(links, Arrays.asList(names).toString());
        assertTrue(chosen.isSelected());
        assertTrue(chosen.isEnabled());
    }

    @Test
    public void eachChoiceLeavesItsLinksAndSelectsItsButton() throws Exception {
        findButtons(new AppleAppletPluginSelector(220));
        // The report of the links as the layout left them comes first.
        awaitSelected(inProcess);
        JavaPluginSelector selector = JavaPluginSelector.getInstance();
        choose(selector.selectCocoaPlugin, outOfProcess, "[JavaPluginCocoa.bundle]");
        assertFalse(inProcess.isSelected());
        choose(selector.selectPlugin2, inProcess, "[JavaPlugin2_NPAPI.plugin, JavaPlugin2_WebKit.bundle]");
        assertFalse(outOfProcess.isSelected());
    }

    /** With no plug-in linked, as on a fresh host, the selector reports null to each button. */
    @Test
    public void noLinkedPlugInSelectsNoButton() {
        assertFalse(JavaPluginSelector.compare(JavaPluginSelector.PLUGIN_COCOA, null));
    }
}
