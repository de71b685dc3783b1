/*
 * Shows a drag-reorderable three-column table of Java VM entries: an enable checkbox, a name, and
 * a cell that renders a JavaVMInfo as a localized architecture label. When that VM has user data,
 * the label is followed by a trailing ellipsis. The AppleJVMOrderListModel passed in supplies the
 * table model and is also handed to the DragReorderTable superclass, and it is saved after every
 * drop so a new order persists. As a JavaVMInfoSelectionListener, the table clears its own
 * selection when another source reports a non-null VM selection.
 */
package com.sun.deploy.panel;

import apple.util.JavaVMInfo;
import apple.util.JavaVMInfoSelectionListener;
import apple.util.JavaVMInfoSelectionListenerList;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AppleJVMOrderTable extends DragReorderTable implements JavaVMInfoSelectionListener {


    /**
     * Static, so every instance of this table shares it. A cell paints its own background only
     * while selected or focused; otherwise the label is transparent and the table background shows
     * through.
     */
    static TableCellRenderer defaultRenderer = new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                setOpaque(isSelected || hasFocus);
                return c;
            }
        };


    /**
     * A single JCheckBox is stamped for every cell, so each call must reset the selected state,
     * opacity and background, or values would leak from the previously painted row.
     */
    static TableCellRenderer checkboxRenderer = new TableCellRenderer() {
            final JCheckBox cb = new JCheckBox() {
                    // init runs from the JCheckBox constructor, so the 3 px top and 5 px left
                    // empty border is in place before the first paint.
                    protected void init(String text, Icon icon) {
                        super.init(text, icon);
                        setBorder(BorderFactory.createEmptyBorder(3,5,0,0));
                    } };

            public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
                // Any value that is not Boolean.TRUE, null included, shows as unchecked.
                cb.setSelected(Boolean.TRUE.equals(value));
                cb.setOpaque(isSelected || hasFocus);
                cb.setBackground(!(isSelected || hasFocus) ? table.getBackground() 
                                 : table.getSelectionBackground());
                return cb; }};


    static TableCellRenderer archAndSettingsRenderer = new DefaultTableCellRenderer() {
            // Written on each render call and read back in paintComponent, which relies on Swing
            // painting this component right after configuring it for the same cell.
            boolean hasUserData;
            public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
                // Column 2 values must be JavaVMInfo instances; any other type fails this cast
                // with a ClassCastException.
                JavaVMInfo jvminfo = (JavaVMInfo)value;
                this.hasUserData = jvminfo.hasUserData();
                Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Replaces the toString text that super just set.
                setText(AppleGeneralPanel.ArchUtil.getLocalizedArchFor(jvminfo));
                setOpaque(isSelected || hasFocus);
                setBackground(!(isSelected || hasFocus) ? table.getBackground() 
                              : table.getSelectionBackground());
                return c;
            } 
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if(!hasUserData)
                    return;
                g.setColor(getForeground());
                // Draws the ellipsis 14 px from the right edge and 4 px above the bottom, in the
                // current foreground colour.
                g.drawString("\u2026", getWidth()-14, getHeight()-4); } };


    public AppleJVMOrderTable(AppleJVMOrderListModel orderedSpec, JavaVMInfoSelectionListenerList selectionListenerList, Class flavorClass) { 
        super(orderedSpec, flavorClass);
        setModel(orderedSpec.getTableModel());
        setDefaultRenderer(Object.class, defaultRenderer);
        // Columns 0, 1 and 2 are looked up by index, so the model must expose at least three
        // columns.
        TableColumn checkboxColumn = columnModel.getColumn(0);
        checkboxColumn.setCellEditor(new DefaultCellEditor(new JCheckBox()));
        checkboxColumn.setCellRenderer(checkboxRenderer);
        checkboxColumn.setPreferredWidth(32);
        TableColumn nameColumn = columnModel.getColumn(1);
        nameColumn.setPreferredWidth(100);

        TableColumn archAndSettingsColumn = columnModel.getColumn(2);
        archAndSettingsColumn.setCellRenderer(archAndSettingsRenderer);
        archAndSettingsColumn.setPreferredWidth(80);
        // A zero-height header hides the column titles entirely.
        getTableHeader().setPreferredSize(new Dimension(0, 0));

        setIntercellSpacing(new Dimension(0,0));
        setRowHeight(18);

        getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // Every selection change forces the column selection back to column 0, whichever
                // cell was clicked.
                AppleJVMOrderTable.this.setColumnSelectionInterval(0,0);
            }
        });
    }



    /**
     * The superclass performs the reorder first and the model is saved afterwards. The cast
     * assumes `model` still holds the AppleJVMOrderListModel given to the constructor.
     */
    public void drop(DropTargetDropEvent evt) {
        super.drop(evt);
        ((AppleJVMOrderListModel)model).save();
    }


    public void javaVMInfoSelected(Object source, JavaVMInfo select) {
        // Ignores events this table sent itself and null selections, so a selection here is
        // cleared only when some other source picks a VM.
        if(source==this || select==null)
            return;
        else 
            clearSelection();
    }

}
