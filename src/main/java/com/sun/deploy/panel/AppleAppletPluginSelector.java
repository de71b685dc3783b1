/*
 * Builds the applet plug-in chooser row: a right-aligned caption on the left and two radio buttons
 * on the right, one per plug-in, each wired to an Action and a plug-in File taken from the shared
 * JavaPluginSelector instance. The buttons register as that selector's listeners and sit in one
 * ButtonGroup, so the selector's notifications decide which one shows as selected. The constructor
 * stacks this content above a gray separator; the static builders only assemble components and
 * keep no state of their own.
 */
package com.sun.deploy.panel;

import apple.util.JavaPluginSelector;

import com.sun.deploy.resources.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class AppleAppletPluginSelector extends JPanel {
    
    public AppleAppletPluginSelector(int labelWidth) {
        super(new BorderLayout());
        add(createContentPane(labelWidth), BorderLayout.NORTH);
        
        JSeparator separator = new JSeparator();
        separator.setForeground(Color.gray);
        add(separator, BorderLayout.SOUTH);
    }
    
    /**
     * The caption column sits in WEST at its own width, and the radio-button panel takes the
     * remaining width in CENTER.
     */
    static JPanel createContentPane(int labelWidth) {
        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(createLeftPane(labelWidth), BorderLayout.WEST);
        contentPane.add(createRightPanel(), BorderLayout.CENTER);
        return contentPane;
    }
    
    static Component createLeftPane(int labelWidth) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        
        JLabel label = new JLabel(getMessage("java.panel.plugin.selector.label"));
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(label, BorderLayout.NORTH);
        
        // The strut makes the caption column at least labelWidth wide; AppleGeneralPanel passes
        // 220, the same value it uses as the minimum width of its JVM lists.
        panel.add(Box.createHorizontalStrut(labelWidth), BorderLayout.CENTER);
        
        return panel;
    }
    
    static Component createRightPanel() {
        JavaPluginSelector instance = JavaPluginSelector.getInstance();
        
        // each button listens for plugin selection changes to keep its selected state current
        PluginSelectionButton inprocessPluginSelectionButton = new PluginSelectionButton(instance.selectPlugin2, JavaPluginSelector.PLUGIN_2_NPAPI);
        instance.addPluginSelectionListener(inprocessPluginSelectionButton);
        inprocessPluginSelectionButton.setText(getMessage("java.panel.plugin.selector.inprocess"));
        
        PluginSelectionButton outofprocessPluginSelectionButton = new PluginSelectionButton(instance.selectCocoaPlugin, JavaPluginSelector.PLUGIN_COCOA);
        instance.addPluginSelectionListener(outofprocessPluginSelectionButton);
        outofprocessPluginSelectionButton.setText(getMessage("java.panel.plugin.selector.outofprocess"));
        
        ButtonGroup group = new ButtonGroup();
        group.add(inprocessPluginSelectionButton);
        group.add(outofprocessPluginSelectionButton);
        // Called only after both buttons are registered as listeners and grouped, so whatever
        // selection it reports reaches both of them.
        instance.update();
        
        JPanel buttonPanel = new JPanel(new BorderLayout());
        buttonPanel.add(inprocessPluginSelectionButton, BorderLayout.NORTH);
        buttonPanel.add(outofprocessPluginSelectionButton, BorderLayout.SOUTH);
        
        // Out-of-process button needs a label underneath it
        JLabel label = new JLabel(getMessage("java.panel.plugin.selector.outofprocess.description"));
        label.setFont(label.getFont().deriveFont(11f));
        // The 26-pixel left inset indents the smaller description so it reads as belonging to the
        // out-of-process button above it.
        label.setBorder(BorderFactory.createEmptyBorder(0, 26, 0, 0));
        
        JPanel rightPanel = new JPanel(new BorderLayout());
        rightPanel.add(buttonPanel, BorderLayout.NORTH);
        rightPanel.add(label, BorderLayout.SOUTH);
        rightPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 7, 0));
        return rightPanel;
    }
    
    /**
     * Radio button bound to one plug-in File; its Action supplies the click behaviour, while
     * pluginSelected only mirrors the selector's current choice.
     */
    static class PluginSelectionButton extends JRadioButton implements JavaPluginSelector.Listener {
        final File plugin;
        
        public PluginSelectionButton(Action action, File plugin) {
            super(action);
            
            this.plugin = plugin;
        }
        
        public void pluginSelected(File plugin) {
            // Selected exactly when JavaPluginSelector.compare matches this button's plug-in to
            // the one just reported; a non-matching report deselects it.
            setSelected(JavaPluginSelector.compare(this.plugin, plugin));
        }
    }
    
    /**
     * Every caption in this panel goes through this ResourceManager message lookup.
     */
    private static String getMessage(String key) { return ResourceManager.getMessage(key); }
}
