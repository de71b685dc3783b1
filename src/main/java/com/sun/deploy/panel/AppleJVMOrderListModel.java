/*
 * List model holding the ordered JavaVMInfo entries for one task, loaded from and saved back to
 * NativeJavaVMSupport. A SubTableModel views the same elements as a three-column table and is
 * registered as a list listener, so every list change refreshes the whole table. Editing the
 * table's checkbox column changes the enabled flag and saves at once.
 */
package com.sun.deploy.panel;

import apple.util.JavaVMInfo;
import apple.util.NativeJavaVMSupport;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

// ListModel to hold JavaVMInfo objects
@SuppressWarnings("serial")
public class AppleJVMOrderListModel extends DefaultListModel {
    final SubTableModel tableModel = new SubTableModel();
    final String task;
    
    public AppleJVMOrderListModel(String task) {
        this.task = task;
        // Registered before refresh so the table also hears the initial load.
        addListDataListener(tableModel);
        
        refresh();
    }
    
    // reload the ordered list for this task
    public void refresh() {
        // Clears first, so reloading replaces the entries instead of appending duplicates.
        removeAllElements();
        List mine = NativeJavaVMSupport.getOrderedJavaVMInfoForTask(task);
        for (int i = 0, c = mine.size(); i < c; ++i) {
            addElement(mine.get(i));        
        }
    }
    
    // store the current order for this task
    public void save() {
        // Copies the elements in their current list order; that order is what gets stored for the
        // task.
        List mine = new ArrayList();
        for (int i = 0, c = getSize(); i < c; ++i) {
            mine.add(get(i));
        }
        
        NativeJavaVMSupport.setJavaVMOrderForTask(task, mine);
    }
    
    TableModel getTableModel() { return tableModel; }
    
    class SubTableModel extends AbstractTableModel implements ListDataListener {
        public int getRowCount() {
            return getSize();
        }
        
        public int getColumnCount() {
            return 3;
        }
        
        public Object getValueAt(int row, int col) {
            JavaVMInfo info = (JavaVMInfo)get(row);
            switch (col) {
                case 0: return Boolean.valueOf(info.isEnabled());   // checkbox for enable/disable
                case 1: return info.getName();
                case 2: return info;
            }
            
            // Column indexes above 2 also return the JavaVMInfo itself.
            return info;
        }
        
        public void setValueAt(Object value, int row, int col) {
            if (col != 0) return;
            
            // enable/disable all that share the same home dir
            String home = ((JavaVMInfo)get(row)).getHomePath();
            for (int i = 0; i < getRowCount(); ++i) {
                JavaVMInfo info = (JavaVMInfo)get(i);
                if (home.equals(info.getHomePath())) {
                    info.setEnabled(Boolean.TRUE.equals(value));
                    fireTableRowsUpdated(i, i);
                }
            }
            
            // Saved after every checkbox edit, independent of any dialog's OK button.
            save();
        }
        
        public boolean isCellEditable(int row, int col) {
            return col == 0;
        }
        
        public void contentsChanged(ListDataEvent e) { fireTableDataChanged(); }
        public void intervalAdded(ListDataEvent e) { fireTableDataChanged(); }
        public void intervalRemoved(ListDataEvent e) { fireTableDataChanged(); }
    }
}
