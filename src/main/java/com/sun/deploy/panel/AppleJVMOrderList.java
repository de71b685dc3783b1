/*
 * Draggable JVM order list whose rows show an enabled checkbox, the JVM name, its architecture
 * label and an ellipsis when the JVM has user data. After a drop the new order is saved through
 * the list's AppleJVMOrderListModel, and a JVM selected in another list clears this list's
 * selection. The renderer is one reusable panel: getListCellRendererComponent stores the row's
 * JavaVMInfo in its value field, and the inner name renderer reads that field while painting and
 * sizing, so both work on the row configured last.
 */
package com.sun.deploy.panel;

import apple.util.JavaVMInfo;
import apple.util.JavaVMInfoSelectionListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public class AppleJVMOrderList extends DragReorderList implements JavaVMInfoSelectionListener {
    int textInset;
    
    public AppleJVMOrderList(Class flavorClass) {
        super(flavorClass);
        setCellRenderer(new CheckBoxListCellRenderer());
    }
    
    /**
     * Saves after the superclass has reordered the elements; the cast requires the model to be an
     * AppleJVMOrderListModel.
     */
    public void drop(DropTargetDropEvent dtde) {
        super.drop(dtde);
        
        AppleJVMOrderListModel model = (AppleJVMOrderListModel)getModel();
        model.save();
    }
    
    public void javaVMInfoSelected(Object source, JavaVMInfo info) {
        // Events from this list itself or without an info leave the selection alone, so only the
        // list where the user picked a JVM keeps a selection.
        if (source != this && info != null) {
            clearSelection();
        }
    }
    
    /**
     * Width of the 32-bit label in the list's font, reserved for the architecture column. Computed
     * on first use and cached, with zero meaning not yet computed, so a later font change is not
     * picked up.
     */
    int getTextInset() {
        if (textInset > 0) return textInset;
        return textInset = SwingUtilities.computeStringWidth(getFontMetrics(getFont()), AppleGeneralPanel.ArchUtil.thirtyTwoBitText);
    }
    
    // Renderer for the ListCellRenderer
    class CheckBoxListCellRenderer extends JPanel implements ListCellRenderer {
        JVMInfoCellRenderer defaultComp;
        JCheckBox checkbox;
        JavaVMInfo value;
        
        public CheckBoxListCellRenderer() {
            setLayout(new BorderLayout());
            defaultComp = new JVMInfoCellRenderer();
            checkbox = new JCheckBox();
            Dimension cbPS = checkbox.getPreferredSize();
            // Four pixels shorter than its natural height to keep the rows compact.
            cbPS.height -= 4;
            checkbox.setPreferredSize(cbPS);
            
            add(checkbox, BorderLayout.WEST);
            add(defaultComp, BorderLayout.CENTER);
        }
        
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            this.value = (JavaVMInfo)value;
            defaultComp.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            // The box is checked when the JVM is enabled, as in the table's checkbox column.
            checkbox.setSelected(this.value.isEnabled());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            // Opaque only when selected, so unselected rows let the list background show through.
            setOpaque(isSelected);
            return this;
        }
        
        class JVMInfoCellRenderer extends DefaultListCellRenderer {
            
            /**
             * Non-opaque so the enclosing panel's selection background shows behind the text.
             */
            public JVMInfoCellRenderer() {
                setOpaque(false);
            }
            
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Renders the JVM name string instead of the JavaVMInfo object, using the value
                // the enclosing renderer stored.
                return super.getListCellRendererComponent(list, CheckBoxListCellRenderer.this.value.getName(), index, isSelected, cellHasFocus);
            }
            
            protected void paintComponent(Graphics g) {
                final int hgap = 6;
                final int archWidth = 23;
                final int indicator = 12;
                setText(CheckBoxListCellRenderer.this.value.getName());
                // Translations accumulate: the name is drawn at x=6, the architecture label at 6 +
                // width - inset - 35, and the ellipsis a further inset + 7 to the right. With
                // width 300 and inset 40 these are 6, 231 and 278.
                g.translate(hgap, 0);
                super.paintComponent(g);
                int inset = getTextInset();
                g.translate(getWidth() - inset - archWidth - indicator, 0);
                setText(AppleGeneralPanel.ArchUtil.getLocalizedArchFor(CheckBoxListCellRenderer.this.value));
                super.paintComponent(g);
                
                if (CheckBoxListCellRenderer.this.value.hasUserData()) {
                    setText("\u2026" /* ellipsis */);
                    g.translate(inset + 7, 0);
                    super.paintComponent(g);
                }
            }
            
            public Dimension getPreferredSize() {
                final int hgap = 6;
                final int archWidth = 23;
                final int indicator = 12;
                Dimension d = super.getPreferredSize();
                // Reserves room for the shifted name and the architecture column: a name needing
                // 100 pixels with inset 40 asks for 100 + 40 + 23 + 12 + 6 = 181.
                d.width += getTextInset() + archWidth + indicator + hgap;
                return d;
            }
        } // class JVMInfoCellRenderer
    } // class CheckBoxListCellRenderer
}
