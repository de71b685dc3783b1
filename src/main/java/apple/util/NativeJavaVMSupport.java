package apple.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The host's registry of installed JVMs, per task: their order and the user data of each.
 */
public class NativeJavaVMSupport {
    
    public static final String APPLET_TASK = "Applets", APPLICATION_TASK = "Applications";
    
    // Only this class makes JavaVMInfo objects, so JavaVMInfo's own native is bound by the time
    // that class loads.
    static {
        System.loadLibrary("hostnatives");
    }
    
    private static native Map[] nativeGetOrderedJavaVMInfoForTask(String task);
    private static native void nativeSetJavaVMOrderForTask(String task, Map[] vmInfos);
    
    /** The task's JVMs in their stored order, those not stored after them. */
    public static List getOrderedJavaVMInfoForTask(String task) {
        final Map[] vmInfos = nativeGetOrderedJavaVMInfoForTask(task);
        final List list = new ArrayList();
        for (int i = 0; i < vmInfos.length; i++) {
            list.add(new JavaVMInfo(vmInfos[i]));
        }
        return list;
    }
    
    /**
     * Stores the order of the given JavaVMInfos and their user data for the task; null clears
     * what is stored for it.
     */
    public static void setJavaVMOrderForTask(String task, List javaVMInfos) {
        Map[] vmInfos = null;
        if (javaVMInfos != null) {
            vmInfos = new Map[javaVMInfos.size()];
            for (int i = 0; i < vmInfos.length; i++) {
                vmInfos[i] = ((JavaVMInfo) javaVMInfos.get(i)).getRawInfo();
            }
        }
        nativeSetJavaVMOrderForTask(task, vmInfos);
    }
}
