package apple.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Hands every selection on to the listeners added, in the order they were added.
 */
public class JavaVMInfoSelectionListenerList implements JavaVMInfoSelectionListener {
    final List listeners = new ArrayList();
    
    public void addJVMSelectionListener(JavaVMInfoSelectionListener l) {
        listeners.add(l);
    }
    
    public void javaVMInfoSelected(Object source, JavaVMInfo info) {
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((JavaVMInfoSelectionListener) it.next()).javaVMInfoSelected(source, info);
        }
    }
}
