/*
 * Builds the general tab: two titled sections stacked vertically, one for applets and one for
 * other applications, each with a JVM order list in a scroll pane, a description, action buttons
 * and a drag hint. Lists and actions come from an AppleSettingsController created with this panel;
 * the applet section also gets the plug-in selector row and an extra settings button. Before
 * building, the constructor puts the Aqua titled border variant, when the look and feel has one,
 * and an 11-point titled border font into UIManager, so the titled borders created afterwards pick
 * them up; these defaults are global, not limited to this panel.
 */
package com.sun.deploy.panel;

import apple.util.JavaVMInfo;

import com.sun.deploy.resources.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class AppleGeneralPanel extends JPanel {
    
    /**
     * Created during field initialisation, before the constructor body runs, so the section
     * builders can already ask it for lists and actions.
     */
    final AppleSettingsController controller = new AppleSettingsController(this);
    
    /**
     * Minimum width of each JVM list and the width of the plug-in selector's caption column.
     */
    static final int LEFT_WIDTH = 220;
    
    public AppleGeneralPanel() {
        Border defaultBorder = UIManager.getBorder("TitledBorder.aquaVariant");
        if (defaultBorder != null) {
            UIManager.put("TitledBorder.border", defaultBorder);
        }
        UIManager.put("TitledBorder.font", this.getFont().deriveFont(11f));
        
        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(new Insets(0, 8, 8, 8)));
        
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
        
        listPanel.add(getAppletPanel(), BorderLayout.NORTH);
        listPanel.add(getApplicationPanel(), BorderLayout.SOUTH);
        
        add(listPanel, BorderLayout.CENTER);
    }
    
    // Returns a panel for dealing with Java applets.
    private JPanel getAppletPanel() {
        JComponent jvmChooser = controller.getAppletJVMList();
        
        JButton reset = new JButton(controller.getAppletJVMListResetAction());
        JButton advanced = new JButton(controller.getShowAppletSettingsAction());
        
        JComponent jvmOrderList = createJVMOrderPanel(LEFT_WIDTH, getMessage("java.panel.plugin.text"), jvmChooser, reset, advanced);
        
        JPanel pluginPanel = new AppleAppletPluginSelector(LEFT_WIDTH);
        return getPanel("java.panel.plugin.border", pluginPanel, jvmOrderList);
    }
    
    // Returns a panel for dealing with other applications.
    private JPanel getApplicationPanel() {
        JComponent jvmChooser = controller.getAppJVMList();
        
        JButton reset = new JButton(controller.getAppJVMListResetAction());
        
        // Passes null as the second button, so createJVMOrderPanel adds only the reset button for
        // applications.
        JComponent jvmOrderList = createJVMOrderPanel(LEFT_WIDTH, getMessage("java.panel.javaws.text"), jvmChooser, reset, null);
        
        // No extra top row here: getPanel leaves the NORTH slot empty when extra is null.
        return getPanel("java.panel.javaws.border", null, jvmOrderList);
    }
    
    /**
     * Assembles one titled section: the optional extra row on top, the JVM chooser in the centre
     * and the drag hint at the bottom.
     */
    private JPanel getPanel(String borderKey, JPanel extra, JComponent jvmChooser) {
        JPanel p = new JPanel(new BorderLayout());
        
        if (extra != null) {
            p.add(extra, BorderLayout.NORTH);
        }
        
        TitledBorder border = BorderFactory.createTitledBorder(getMessage(borderKey));
        p.setBorder(border);
        
        p.add(jvmChooser, BorderLayout.CENTER);
        
        JSmartTextArea dragText = new JSmartTextArea(getMessage("java.panel.order.drag.text"));
        p.add(dragText, BorderLayout.SOUTH);
        
        return p;
    }
    
    private static JComponent createJVMOrderPanel(int panelWidth, String description, JComponent list, JComponent west, JComponent southEast) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(6, 0, 0, 0));
        
        Dimension preferredSize = list.getPreferredSize();
        // Width is at least panelWidth: a list wanting 180 pixels gets 220, one wanting 260 keeps
        // 260. The fixed height of 84 goes to the scroll pane and as the list's minimum, not to
        // the list's preferred size.
        preferredSize.width = preferredSize.width < panelWidth ? panelWidth : preferredSize.width;
        preferredSize.height = 84;  // instead of setting preferred height on list, set minimum size and preferred size on scroll pane
        list.setMinimumSize(preferredSize);
        
        Dimension d = list.getPreferredSize();
        d.height += 4;
        list.setPreferredSize(d);
        
        JScrollPane listScrollPane = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listScrollPane.setPreferredSize(preferredSize);
        
        panel.add(listScrollPane, BorderLayout.WEST);
        
        JSmartTextArea text = new JSmartTextArea(description);
        text.setPreferredWidth(330);
        
        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setBorder(new EmptyBorder(0, 10, 0, 0));
        textPanel.add(text, BorderLayout.NORTH);
        
        JPanel buttons = new JPanel(new BorderLayout());
        // The required button goes on the right edge; the optional second one, when present, on
        // the left.
        buttons.add(west, BorderLayout.EAST);
        buttons.add(Box.createHorizontalGlue());
        if (southEast != null) {
            buttons.add(southEast, BorderLayout.WEST);
        }
        
        textPanel.add(buttons, BorderLayout.SOUTH);
        panel.add(textPanel, BorderLayout.CENTER);
        
        return panel;
    }
    
    private static String getMessage(String key) { return ResourceManager.getMessage(key); }
    
    public JButton makeButton(String key) { return new JButton(getMessage(key)); }
    
    /**
     * Maps a JVM's architecture string to the localized 32- or 64-bit label; both texts are read
     * once, when the class is first used.
     */
    static class ArchUtil {
        static String thirtyTwoBitText = AppleGeneralPanel.getMessage("java.panel.jnlp.32bit");
        static String sixtyFourBitText = AppleGeneralPanel.getMessage("java.panel.jnlp.64bit");
        
        static String getLocalizedArchFor(JavaVMInfo i) {
            String arch = i.getArchitecture();
            // Only "x86_64" and "ppc64" count as 64-bit; any other value, including null, yields
            // the 32-bit text.
            return ("x86_64".equals(arch) || "ppc64".equals(arch)) ? sixtyFourBitText : thirtyTwoBitText;
        }
    }
}
