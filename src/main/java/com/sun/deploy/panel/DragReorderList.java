package com.sun.deploy.panel;

import java.awt.Point;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * A list, with a DefaultListModel set by its user, whose elements the user reorders by dragging
 * one onto another.
 */
public class DragReorderList extends JList {
    final DragReorderSupport dragSupport;
    
    public DragReorderList(Class flavorClass) {
        this.dragSupport = new DragReorderSupport(this, flavorClass) {
            int indexAt(Point p) { return locationToIndex(p); }
            public void drop(DropTargetDropEvent dtde) { DragReorderList.this.drop(dtde); }
        };
    }
    
    public void drop(DropTargetDropEvent dtde) {
        int index = dragSupport.move(dtde, (DefaultListModel) getModel());
        if (index >= 0) {
            setSelectedIndex(index);
        }
    }
}
