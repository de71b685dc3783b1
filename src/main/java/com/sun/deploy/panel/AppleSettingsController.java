package com.sun.deploy.panel;

import apple.util.JavaVMInfo;
import apple.util.JavaVMInfoSelectionListener;
import apple.util.JavaVMInfoSelectionListenerList;
import apple.util.NativeJavaVMSupport;

import com.sun.deploy.config.Config;
import com.sun.deploy.resources.ResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AppleSettingsController implements JavaVMInfoSelectionListener {
    
    final JavaVMInfoSelectionListenerList selectionManager = new JavaVMInfoSelectionListenerList();
    
    // Applet tab
    final AppleJVMOrderListModel appletModel;
    final AppleJVMOrderTable appletJVMList;
    final Action appletListResetAction;
    final Action showAppletSettingsAction;
    /**
     * Holds a JVM only while a row is selected in the applet table; otherwise it is null.
     */
    JavaVMInfo selectedAppletJVMInfo;
    
    // Application tab
    final AppleJVMOrderListModel appModel;
    final AppleJVMOrderTable appJVMList;
    final Action appListResetAction;

    public AppleSettingsController(final JComponent parentComponent) {
        // Applet JVM selection
        // ===========================================================================================
        this.appletModel         = new AppleJVMOrderListModel(NativeJavaVMSupport.APPLET_TASK);
        // Each "new Object() { }.getClass()" expression defines its own anonymous class, so the
        // applet and application tables receive two different Class values.
        this.appletJVMList       = new AppleJVMOrderTable(appletModel, selectionManager, new Object() { }.getClass());
        selectionManager.addJVMSelectionListener(this.appletJVMList);
        
        // Forward list selection changes to all registered selection listeners
        this.appletJVMList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                final int selectedRow = appletJVMList.getSelectedRow();
                // getSelectedRow returns -1 when nothing is selected, and listeners are then told
                // the selection is null.
                if (selectedRow<0) {
                    selectionManager.javaVMInfoSelected(appletJVMList, null);
                } else {
                    selectionManager.javaVMInfoSelected(appletJVMList, (JavaVMInfo) appletModel.getElementAt(selectedRow));                    
                }
            }
        });
        
        // Reset the Java lookup order by clearing the stored JVM order
        this.appletListResetAction =  new AbstractAction(ResourceManager.getMessage("cache.settings.dialog.restore_btn")) {
            public void actionPerformed(ActionEvent e) {
                NativeJavaVMSupport.setJavaVMOrderForTask(NativeJavaVMSupport.APPLET_TASK, null);
                // The model is reloaded after the stored order is cleared so the table shows the
                // resulting order.
                appletModel.refresh();
            }
        };

        // When pressing the settings button, a selected JavaVMInfo is required!
        this.showAppletSettingsAction = new AbstractAction(getMessage("java.panel.plugin.settings.Button.text")) {
            public void actionPerformed(ActionEvent e) {
                AppleSettingsController.this.showAppletSettingsDialog(parentComponent);
            }
        };
        
        
        // Application JVM selection
        // ===========================================================================================
        this.appModel         = new AppleJVMOrderListModel(NativeJavaVMSupport.APPLICATION_TASK);
        // This is a separate anonymous class from the one given to the applet table.
        this.appJVMList       = new AppleJVMOrderTable(appModel, selectionManager, new Object() { }.getClass());
        selectionManager.addJVMSelectionListener(this.appJVMList);
        
        // Forward list selection changes to all registered selection listeners
        this.appJVMList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent evt) {
                final int selectedRow = appJVMList.getSelectedRow();
                if (selectedRow<0) {
                    selectionManager.javaVMInfoSelected(appJVMList, null);
                } else {
                    selectionManager.javaVMInfoSelected(appJVMList, (JavaVMInfo) appModel.getElementAt(selectedRow));                    
                }
            }
        });
        
        // Reset the Java lookup order by clearing the stored JVM order
        this.appListResetAction = new AbstractAction(ResourceManager.getMessage("cache.settings.dialog.restore_btn")) {
            public void actionPerformed(ActionEvent e) {
                NativeJavaVMSupport.setJavaVMOrderForTask(NativeJavaVMSupport.APPLICATION_TASK, null);
                appModel.refresh();
            }
        };
        
        // Register for selection changes, so we can forward them to other components
        // and enable and disable the settings button. Added after the tables, so that the
        // cleared selection of the other table reaches this before the selection that cleared it.
        selectionManager.addJVMSelectionListener(this);

        // Make sure the button states are initialized (disabled)
        javaVMInfoSelected(null, null);
    }
    

    public void javaVMInfoSelected(Object source, JavaVMInfo javaVMInfo) {
        // Any source other than the applet table clears the selection, including the application
        // table and the null source used at construction. Selecting a JVM in the application list
        // therefore disables the applet settings button.
        if (source != appletJVMList) {
            // Applet settings are only supported for the applet JRE list,
            // so no matter what is selected in other components, reset the applet to null
            javaVMInfo = null;
        }
        
        // Remember the latest selection, and update the related button states
        this.selectedAppletJVMInfo = javaVMInfo;
        this.showAppletSettingsAction.setEnabled(javaVMInfo!=null);
    }
    

    public JComponent getAppletJVMList() {
        return appletJVMList;
    }
    
    public Action getAppletJVMListResetAction() {
        return appletListResetAction;
    }
    
    public Action getShowAppletSettingsAction() {
        return showAppletSettingsAction;
    }
    
    public JComponent getAppJVMList() {
        return appJVMList;
    }
    
    public Action getAppJVMListResetAction() {
        return appListResetAction;
    }

    void showAppletSettingsDialog(final JComponent parentComponent) {
        final JDialog dialog = new JDialog((Frame)SwingUtilities.getWindowAncestor(parentComponent));
        dialog.setTitle(getMessage("java.panel.plugin.settings.dialog.Title.text"));
        dialog.setModal(true);

        // Cancel button that just closes the panel
        final Action cancelButtonAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        };
        // The panel gets the selection as it is when the dialog opens; later selection changes do
        // not reach it.
        final AppleAppletSettingsPanel appSettingsPanel = new AppleAppletSettingsPanel(appletModel, selectedAppletJVMInfo, cancelButtonAction);
        dialog.setContentPane(appSettingsPanel);
        // Pressing Enter in the dialog triggers the panel's OK button.
        dialog.getRootPane().setDefaultButton(appSettingsPanel.okButton);
        
        dialog.setSize(350, 250);
        dialog.setLocationRelativeTo(parentComponent);
        dialog.setResizable(false);
        
        // Show the dialog as a document modal sheet where supported
        if (Config.isJavaVersionAtLeast16()) {
            // On Java 1.6 and later this replaces the application-wide modality set above, so only
            // the owning window is blocked. The client property asks for the dialog to appear as a
            // sheet.
            dialog.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
            dialog.getRootPane().putClientProperty("apple.awt.documentModalSheet", Boolean.TRUE);
        }
        
        // The dialog is modal, so this call blocks until the dialog is hidden, for example by the
        // cancel action; each opening makes a new dialog, so the hidden one is disposed.
        dialog.setVisible(true);
        dialog.dispose();
        // The model's save fires no change, so the row's settings ellipsis is repainted here.
        appletJVMList.repaint();
    }
    
    // Looks up a localized message
    String getMessage(String key) {
        return ResourceManager.getMessage(key);
    }
}
