import apple.awt.SharedWindow;
import apple.awt.SharedWindowHost;

/**
 * The host program's part: links two native windows to the host connection and asks the host
 * to show, move, clip, order and hide one of them, then unlinks both.
 */
public class SharedWindowExample {
    public static void main(String[] args) throws Exception {
        // A library is bound to the class loader that loads it, and this file has a loader of its
        // own: NativeJavaVMSupport loads the library for the classes beside it.
        Class.forName("apple.util.NativeJavaVMSupport");
        long connection = SharedWindowHost.getConnectionHandle();
        SharedWindow first = SharedWindowHost.linkSharedWindowTo(connection, 101);
        SharedWindow second = SharedWindowHost.linkSharedWindowTo(connection, 102);
        first.setVisible(true);
        first.setLocation(40, 30);
        first.setClip(0, 0, 320, 200);
        first.setLocationAndClip(60, 50, 10, 10, 300, 180);
        first.orderOnTopOf(102);
        first.setEventTransparent(true);
        first.setVisible(false);
        SharedWindowHost.unlinkSharedWindowFrame(connection, first);
        SharedWindowHost.unlinkSharedWindowFrame(connection, second);
    }
}
