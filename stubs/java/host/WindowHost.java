/*
 * Stand-in for the window host behind apple.awt.SharedWindowHost and apple.awt.SharedWindow
 * (stubs/native/hostnatives.c hands each call here). No host program is here to show the
 * windows, so it prints one line for each thing it is asked to do.
 */
package host;

public class WindowHost {

    /** The one connection this host offers. */
    static final long CONNECTION = 1;

    public static long getConnectionHandle() {
        return CONNECTION;
    }

    public static void link(long connection, long window) {
        say(window, "linked to connection " + connection);
    }

    public static void unlink(long connection, long window) {
        say(window, "unlinked from connection " + connection);
    }

    public static void setVisible(long window, boolean visible) {
        say(window, visible ? "shown" : "hidden");
    }

    public static void setLocation(long window, double x, double y) {
        say(window, "at " + x + "," + y);
    }

    public static void setClip(long window, double x, double y, double width, double height) {
        say(window, "clipped to " + x + "," + y + " " + width + " by " + height);
    }

    public static void setLocationAndClip(long window, double locX, double locY, double clipX, double clipY, double width, double height) {
        say(window, "at " + locX + "," + locY + ", clipped to " + clipX + "," + clipY + " " + width + " by " + height);
    }

    public static void setEventTransparent(long window, boolean enable) {
        say(window, enable ? "events pass through" : "events stop here");
    }

    public static void orderOnTopOf(long window, long otherWindow) {
        say(window, "above window " + otherWindow);
    }

    static void say(long window, String what) {
        System.out.println("window " + window + ": " + what);
    }
}
