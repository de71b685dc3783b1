package com.sun.deploy.panel;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;

/**
 * The dragging shared by DragReorderTable and DragReorderList: a drag carries the index of the
 * element pressed on, and a drop moves that element of the component's DefaultListModel to the
 * index it lands on. The component's own drop is called for the drop, so that it can add to it.
 */
abstract class DragReorderSupport extends DropTargetAdapter implements DragGestureListener {
    final DataFlavor flavor;
    
    DragReorderSupport(JComponent component, Class flavorClass) {
        // Each component is given its own class, so an element can't be dropped into another one.
        flavor = new DataFlavor(flavorClass, flavorClass.getName());
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, DnDConstants.ACTION_MOVE, this);
        new DropTarget(component, DnDConstants.ACTION_MOVE, this);
    }
    
    /** The index of the element at p, or -1. */
    abstract int indexAt(Point p);
    
    public void dragGestureRecognized(DragGestureEvent dge) {
        final Integer index = new Integer(indexAt(dge.getDragOrigin()));
        if (index.intValue() < 0) return;
        dge.startDrag(DragSource.DefaultMoveDrop, new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] { flavor }; }
            public boolean isDataFlavorSupported(DataFlavor f) { return flavor.equals(f); }
            public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException {
                if (!isDataFlavorSupported(f)) throw new UnsupportedFlavorException(f);
                return index;
            }
        });
    }
    
    public void dragEnter(DropTargetDragEvent dtde) {
        if (!dtde.isDataFlavorSupported(flavor)) dtde.rejectDrag();
    }
    
    public void dragOver(DropTargetDragEvent dtde) {
        dragEnter(dtde);
    }
    
    /**
     * Moves the dragged element of model to the index dropped on, or to the end when dropped
     * below the last one. Returns that index, or -1 when the drop is refused.
     */
    int move(DropTargetDropEvent dtde, DefaultListModel model) {
        if (!dtde.isDataFlavorSupported(flavor)) {
            dtde.rejectDrop();
            return -1;
        }
        dtde.acceptDrop(DnDConstants.ACTION_MOVE);
        try {
            int from = ((Integer) dtde.getTransferable().getTransferData(flavor)).intValue();
            int to = indexAt(dtde.getLocation());
            if (to < 0) to = model.getSize() - 1;
            model.add(to, model.remove(from));
            dtde.dropComplete(true);
            return to;
        } catch (Exception e) {
            e.printStackTrace();
            dtde.dropComplete(false);
            return -1;
        }
    }
}
