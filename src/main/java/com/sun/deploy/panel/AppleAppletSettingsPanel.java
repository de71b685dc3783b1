/*
 * Dialog body for editing one JVM's applet settings: free-form JVM arguments and a smooth-text
 * checkbox, shown under an overview text and the JVM's version and architecture. The constructor
 * builds the layout, then updateUIComponents loads the current values from the JavaVMInfo user
 * data. OK runs saveChanges, which writes both values back to that user data and asks the order
 * list model to save, then calls the caller's closeAction; Cancel calls closeAction alone. A
 * shared key listener makes Enter, Escape and Tab act as OK, Cancel and focus traversal from the
 * text area, checkbox and buttons.
 */
package com.sun.deploy.panel;

import apple.util.JavaVMInfo;

import com.sun.deploy.resources.ResourceManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class AppleAppletSettingsPanel extends JPanel {
    final AppleJVMOrderListModel appletModel;
    final JavaVMInfo jvmInfo;
    final JTextArea optionsTextArea;
    final JCheckBox antialias;
    final JButton okButton;
    
    public AppleAppletSettingsPanel(final AppleJVMOrderListModel appletModel, final JavaVMInfo jvmInfo, final ActionListener closeAction) {
        this.appletModel = appletModel;
        this.jvmInfo = jvmInfo;
        
        JTextArea overviewTextArea = new JTextArea(ResourceManager.getString("java.panel.plugin.settings.dialog.Overview"));
        overviewTextArea.setEditable(false);
        overviewTextArea.setLineWrap(true);
        overviewTextArea.setWrapStyleWord(true);
        overviewTextArea.setOpaque(false);
        overviewTextArea.setFocusable(false);
        
        JLabel versionLabel = new JLabel(jvmInfo.getVersion() + ", " + AppleGeneralPanel.ArchUtil.getLocalizedArchFor(jvmInfo));
        
        JPanel topPanel = new JPanel(new BorderLayout(6, 6));
        topPanel.add(overviewTextArea, BorderLayout.CENTER);
        topPanel.add(versionLabel, BorderLayout.EAST);
        
        // Cancel discards edits just by closing; nothing has been written to jvmInfo yet, because
        // saveChanges runs only from OK.
        final JButton cancelButton = new JButton(new AbstractAction(UIManager.getString("OptionPane.cancelButtonText")) {
            public void actionPerformed(ActionEvent e) {
                closeAction.actionPerformed(e);
            }
        });
        
        this.okButton = new JButton(new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
            public void actionPerformed(ActionEvent e) {
                saveChanges();
                closeAction.actionPerformed(e);
            }
        });
        
        // Attached to the text area so Enter confirms and Tab moves focus instead of inserting a
        // newline or tab character; consuming the event keeps the component from also handling it.
        // okButton is read when a key is pressed, after the field has been assigned.
        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_ENTER:
                        okButton.doClick();
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_ESCAPE:
                        cancelButton.doClick();
                        e.consume();
                        break;
                        
                    case KeyEvent.VK_TAB:
                        FocusManager.getCurrentManager().focusNextComponent();
                        e.consume();
                        break;
                }
            }
        };
        
        optionsTextArea = new JTextArea();
        optionsTextArea.setEditable(true);
        optionsTextArea.setLineWrap(true);
        optionsTextArea.setWrapStyleWord(true);
        // Two points smaller than the text area's default font.
        optionsTextArea.setFont(optionsTextArea.getFont().deriveFont(optionsTextArea.getFont().getSize2D() - 2.0f));
        optionsTextArea.addKeyListener(keyAdapter);
        
        JScrollPane optionsScrollPane = new JScrollPane(optionsTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        antialias = new JCheckBox(ResourceManager.getString("java.panel.plugin.settings.dialog.Antialising"));
        antialias.addKeyListener(keyAdapter);
        
        JPanel mainPanel = new JPanel(new BorderLayout(0, 10));
        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(optionsScrollPane, BorderLayout.CENTER);
        mainPanel.add(antialias, BorderLayout.SOUTH);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 12, 0));
        
        cancelButton.addKeyListener(keyAdapter);
        okButton.addKeyListener(keyAdapter);
        
        AppleSecurityPanel.resizeButtons(new JButton[] { cancelButton, okButton });
        
        JPanel buttonsPanel = new JPanel();
        buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
        buttonsPanel.add(Box.createHorizontalGlue());
        buttonsPanel.add(cancelButton);
        buttonsPanel.add(okButton);
        
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(mainPanel);
        add(Box.createVerticalGlue());
        add(buttonsPanel);
        
        setBorder(BorderFactory.createEmptyBorder(16, 16, 16, 16));
        
        // Must run last: it fills optionsTextArea and antialias, which are only assigned above.
        updateUIComponents();
    }
    
    /**
     * Joins lines into one argument string: each CR or LF becomes a space, then outer whitespace
     * is trimmed, so "-Xmx512m\r\n-Dx=1\n" becomes "-Xmx512m  -Dx=1" with two spaces inside.
     */
    static String sanitizeArgs(String args) {
        return args.replace('\n', ' ').replace('\r', ' ').trim();
    }
    
    void saveChanges() {
        String options = sanitizeArgs(optionsTextArea.getText());
        
        // An empty or whitespace-only entry stores null for the key rather than an empty string.
        if ("".equals(options)) {
            jvmInfo.setUserData("deployment.javapi.jre.args", null);
        } else {
            jvmInfo.setUserData("deployment.javapi.jre.args", options);
        }
        
        // Smooth text is stored as the string "true" when checked and as null otherwise, matching
        // what updateUIComponents parses.
        if (antialias.isSelected()) {
            jvmInfo.setUserData("deployment.javapi.jre.smoothtext", "true");
        } else {
            jvmInfo.setUserData("deployment.javapi.jre.smoothtext", null);
        }
        
        // Runs after both user data values are set, so the save sees the edited values; the model
        // hands its current order to NativeJavaVMSupport.
        appletModel.save();
    }
    
    void updateUIComponents() {
        try {
            Object options = jvmInfo.getUserData("deployment.javapi.jre.args");
            // Only a String value is shown; null or any other type leaves the text area as it is.
            if (options instanceof String) {
                optionsTextArea.setText((String) options);
            }
            
            Object aa = jvmInfo.getUserData("deployment.javapi.jre.smoothtext");
            // Concatenating with "" turns null into "null", which parses as false; only a value
            // whose text is "true", ignoring case, checks the box.
            antialias.setSelected(Boolean.parseBoolean("" + aa));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
