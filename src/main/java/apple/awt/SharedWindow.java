package apple.awt;

/**
 * A native window identified by its handle, linked to a host connection through {@link SharedWindowHost}.
 * <p/>
 * Code should hold strong references to the window for stable use.
 */
public class SharedWindow {

    /**
     * The handle is passed unchanged to every native call and is the only state, so two instances
     * built from the same handle act on the same window.
     */
    final long windowHandle;
    
    private static native void nativeSetVisible(long windowHandle, boolean visible);
    private static native void nativeSetLocation(long windowHandle, double x, double y);
    private static native void nativeSetClip(long windowHandle, double x, double y, double width, double height);
    /**
     * Does the move and the clip in one native call, where setLocation followed by setClip would
     * take two.
     */
    private static native void nativeSetLocationAndClip(long windowHandle, double locX, double locY, double clipX, double clipY, double width, double height);
    private static native void nativeSetEventTransparent(long windowHandle, boolean enable);
    private static native void nativeOrderOnTopOf(long windowHandle, long otherWindowHandle);
    
    /**
     * Wrapping a handle here does not link it to a host; SharedWindowHost.linkSharedWindowTo links
     * first and then wraps.
     */
    public SharedWindow( final long windowHandle ) {
        this.windowHandle = windowHandle;
    }

    /** Shows or hides this NSWindow */
    public void setVisible( final boolean visible ) {
        nativeSetVisible( windowHandle, visible );
    }
    
    /** Moves this NSWindow to the specified location within its parent. */
    public void setLocation( final double x, final double y ){
        nativeSetLocation(windowHandle, x, y );
    }
    
    /** Sets a clipping rect for this NSWindow. */
    public void setClip( final double x, final double y, final double width, final double height ) {
        nativeSetClip(windowHandle, x, y, width, height );
    }
    
    /** Moves the NSWindow and sets clipping in one call. */
    public void setLocationAndClip( final double locX, final double locY, final double clipX, final double clipY, final double clipWidth, final double clipHeight ) {
        nativeSetLocationAndClip( windowHandle, locX, locY, clipX, clipY, clipWidth, clipHeight );
    }
    
    /** Prevents the NSWindow from handling any user events. */
    public void setEventTransparent(boolean enabled){
        nativeSetEventTransparent( windowHandle, enabled );
    }
    
    /** Places this NSWindow on top of a specified NSWindow in the z-order. */
    public void orderOnTopOf(long otherWindowHandle){
        // Takes a raw handle rather than a SharedWindow, so any window handle can serve as the
        // reference.
        nativeOrderOnTopOf(windowHandle, otherWindowHandle );
    }

}
