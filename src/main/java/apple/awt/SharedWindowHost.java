package apple.awt;

public class SharedWindowHost {
    
    private static native long nativeGetConnectionHandle();
    private static native void nativeLinkSharedWindowTo(long connectionHandle, long windowHandle);
    private static native void nativeUnlinkSharedWindowFrom(long connectionHandle, long windowHandle);
    
    /** Gets the host's connection handle */
    public static long getConnectionHandle(){
        return nativeGetConnectionHandle();
    }
    
    /** Links the given NSWindow to the host connection and wraps it. */
    public static SharedWindow linkSharedWindowTo(long connectionHandle, long windowHandle) {
        // The native link runs before wrapping, so a wrapper is returned only after linking
        // returns; each call builds a new wrapper, even for the same handle.
        nativeLinkSharedWindowTo(connectionHandle, windowHandle );
        return new SharedWindow(windowHandle);
    }
    
    /** Removes the linked NSWindow from the host. */
    public static void unlinkSharedWindowFrame(long connectionHandle, SharedWindow win){
        // win must not be null; only its handle is used and the wrapper object itself is not
        // changed.
        nativeUnlinkSharedWindowFrom(connectionHandle, win.windowHandle );
    }
    
    
}
