/*
 * Builds the control panel on the Swing event thread. It is one window holding a tabbed pane with
 * the General panel and the Security panel, and the Security panel is given the frame. The window
 * is then sized to its contents and shown.
 */
package com.sun.deploy.panel;

import com.sun.deploy.resources.ResourceManager;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Starts the panels: the General and Security tabs in one window.
 */
public class AppleControlPanel {
    
    public static void main(String[] args) {
        // Swing components are created and shown on the event dispatch thread, and main returns at
        // once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame(getMessage("control.panel.title"));
                JTabbedPane tabs = new JTabbedPane();
                tabs.addTab(getMessage("control.panel.general"), new AppleGeneralPanel());
                tabs.addTab(getMessage("control.panel.security"), new AppleSecurityPanel(frame));
                frame.getContentPane().add(tabs);
                // Closing the window ends the program.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            }
        });
    }
    
    private static String getMessage(String key) { return ResourceManager.getMessage(key); }
}
