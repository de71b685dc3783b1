package com.sun.deploy.panel;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.DefaultListModel;
import javax.swing.JTable;

/**
 * A table over the elements of a list model, whose rows the user reorders by dragging one onto
 * another. The table model is set by the subclass.
 */
public class DragReorderTable extends JTable {
    protected DefaultListModel model;
    final DragReorderSupport dragSupport;
    
    public DragReorderTable(DefaultListModel model, Class flavorClass) {
        this.model = model;
        this.dragSupport = new DragReorderSupport(this, flavorClass) {
            int indexAt(Point p) { return rowAtPoint(p); }
            public void drop(DropTargetDropEvent dtde) { DragReorderTable.this.drop(dtde); }
        };
    }
    
    public void drop(DropTargetDropEvent dtde) {
        int row = dragSupport.move(dtde, model);
        if (row >= 0) {
            getSelectionModel().setSelectionInterval(row, row);
        }
    }
}
