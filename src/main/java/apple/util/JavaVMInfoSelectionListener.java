package apple.util;

/**
 * Told when a JVM is selected in one of the lists; info is null when the source's selection
 * was cleared.
 */
public interface JavaVMInfoSelectionListener {
    public void javaVMInfoSelected(Object source, JavaVMInfo info);
}
