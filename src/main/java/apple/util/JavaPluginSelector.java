/*
 * Switches which browser plugin is active by deleting and recreating symlinks in the system
 * Internet Plug-Ins directory that point at bundles inside the JavaVM framework, and offers the
 * two choices as Swing Actions. Each action clears all four links, creates its own links by
 * running ln and chmod, then calls update. update probes on a new thread whether the plugin
 * directory is writable, then on the event dispatch thread enables or disables both actions and
 * tells every registered Listener which link now exists. Both actions stay disabled until the
 * first update result arrives.
 */
package apple.util;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

public class JavaPluginSelector {
    
    /**
     * Each bundle name is used twice: once for the link in the plugin directory and once for the
     * link's target under the framework.
     */
    private static final String
        NAME_PLUGIN_COCOA    = "JavaPluginCocoa.bundle",
        NAME_PLUGIN_2_OLD    = "JavaPlugin2.plugin",
        NAME_PLUGIN_2_WEBKIT = "JavaPlugin2_WebKit.bundle",
        NAME_PLUGIN_2_NPAPI  = "JavaPlugin2_NPAPI.plugin";
        
    /**
     * TEST_FILE is never kept; it is created and deleted only to probe write access to the plugin
     * directory.
     */
    private static final File
        PLUGIN_DIR           = new File( "/Library/Internet Plug-Ins" ),
        LINK_PLUGIN_COCOA    = new File( PLUGIN_DIR, NAME_PLUGIN_COCOA),
        LINK_PLUGIN_2_OLD    = new File( PLUGIN_DIR, NAME_PLUGIN_2_OLD),
        LINK_PLUGIN_2_WEBKIT = new File( PLUGIN_DIR, NAME_PLUGIN_2_WEBKIT),
        LINK_PLUGIN_2_NPAPI  = new File( PLUGIN_DIR, NAME_PLUGIN_2_NPAPI ),
        TEST_FILE            = new File( PLUGIN_DIR, ".Java Plugin.check" ),
        
        FRAMEWORK_RESOURCES  = new File( "/System/Library/Frameworks/JavaVM.framework/Resources" );
    /**
     * Link targets: the Cocoa and old Plugin2 bundles sit directly in the framework Resources, and
     * the two Plugin2 bundles in Deploy.bundle's Resources.
     */
    public static final File
        PLUGIN_COCOA         = new File( FRAMEWORK_RESOURCES, NAME_PLUGIN_COCOA  ),
        PLUGIN_2_OLD         = new File( FRAMEWORK_RESOURCES, NAME_PLUGIN_2_OLD );
        
    private static final File
        DEPLOY_BUNDLE_RESOURCES = new File( FRAMEWORK_RESOURCES, "Deploy.bundle/Contents/Resources" );
    public static final File
        PLUGIN_2_WEBKIT         = new File( DEPLOY_BUNDLE_RESOURCES, NAME_PLUGIN_2_WEBKIT ),
        PLUGIN_2_NPAPI          = new File( DEPLOY_BUNDLE_RESOURCES, NAME_PLUGIN_2_NPAPI );

    /**
     * Built eagerly when the class loads; the package-private constructor keeps outside code on
     * getInstance.
     */
    static JavaPluginSelector instance = new JavaPluginSelector();
    public static JavaPluginSelector getInstance(){
        final SecurityManager sm = System.getSecurityManager();
        // With a security manager installed, a caller without permission to exec /bin/sh gets a
        // SecurityException here instead of the instance.
        if(sm != null) sm.checkExec("/bin/sh");
        
        return instance;
    }
    /**
     * Raw list, so the same listener can be added twice and is then notified twice; remove drops
     * one occurrence.
     */
    final List listeners = new ArrayList();
    public final Action selectPlugin2, selectCocoaPlugin;
    
    JavaPluginSelector(){
        selectPlugin2 = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                clearAllSymlinks();
                // The old Plugin2 link is cleared by clearAllSymlinks but never recreated by
                // either action.
                link( PLUGIN_2_WEBKIT, LINK_PLUGIN_2_WEBKIT );
                link( PLUGIN_2_NPAPI,  LINK_PLUGIN_2_NPAPI );
                update();
            }
        };
        selectPlugin2.setEnabled(false);
        
        selectCocoaPlugin = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                clearAllSymlinks();
                link( PLUGIN_COCOA, LINK_PLUGIN_COCOA );
                update();
            }
        };
        selectCocoaPlugin.setEnabled(false);
        
        
    }
    
    public void addPluginSelectionListener( Listener l ){
        listeners.add(l);
    }
    public void removePluginSelectionListener( Listener l ){
        listeners.remove(l);
    }
    
    /**
     * The file probe runs on a new thread, so the caller is not held up by filesystem access; this
     * method's lock only covers starting the thread.
     */
    public synchronized void update(){
        final Thread t = new Thread(){
            public void run() {
                updateInternal();
            }
        };
        t.start();
    }
    /**
     * Synchronized so probes from overlapping update calls do not create and delete the shared
     * TEST_FILE at the same time.
     */
    synchronized void updateInternal(){
        
        final boolean changable = isPluginChangable();
        SwingUtilities.invokeLater( new Runnable(){
            public void run() {
                selectPlugin2.setEnabled( changable );
                selectCocoaPlugin.setEnabled( changable );
                File selected = null;
                // The Cocoa check comes second, so if both links exist Cocoa is reported; if
                // neither does, listeners get null. The WebKit and old links are not checked.
                if( LINK_PLUGIN_2_NPAPI.exists() ) selected = LINK_PLUGIN_2_NPAPI;
                if( LINK_PLUGIN_COCOA.exists() )   selected = LINK_PLUGIN_COCOA;
                for( Iterator it = listeners.iterator(); it.hasNext(); ){
                    final Listener l = (Listener) it.next();
                    l.pluginSelected( selected );
                }
            }
        });
    }
    
    public interface Listener {
        public void pluginSelected( File pluginLink );
    }
    
    /**
     * Canonical paths resolve symlinks, so a link compares equal to the plugin it points to; an
     * I/O error yields false, and so does the null that update reports when no plugin is linked.
     */
    public static boolean compare( File pl, File lk ){
        if( lk == null ) return false;
        try {
            return pl.getCanonicalFile().equals( lk.getCanonicalFile() );
        } catch( IOException e ){
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Deletes any leftover probe file first, because createNewFile returns false when the file
     * already exists. Returns true only when a fresh file could be created, and the finally block
     * removes it again. Any exception, including a SecurityException, counts as not changeable.
     */
    static boolean isPluginChangable(){
        try {
            TEST_FILE.delete();
            try {
                return TEST_FILE.createNewFile();
            } finally {
                TEST_FILE.delete();
            }
        } catch( Throwable e ){
            return false;
        }
    }
    
    /**
     * delete removes each link itself, not the bundle it points to; its false result on a missing
     * link is ignored, so clearing is safe to repeat.
     */
    static void clearAllSymlinks(){
        LINK_PLUGIN_COCOA   .delete();
        LINK_PLUGIN_2_OLD   .delete();
        LINK_PLUGIN_2_WEBKIT.delete();
        LINK_PLUGIN_2_NPAPI .delete();
    }
    
    /**
     * ln -s fails if pluginLink already exists, which is why both actions clear the links first;
     * chmod -h sets the mode on the link itself rather than on its target.
     */
    static void link( final File pluginConcrete, final File pluginLink ){
        try {
            // waitFor makes chmod run only after ln has finished, and destroy then closes each
            // process's pipes; exit codes are ignored and exceptions are only printed.
            Process ln = Runtime.getRuntime().exec( new String[] {
                "/bin/ln", "-s", pluginConcrete.getPath(), pluginLink.getPath() } );
            ln.waitFor();
            ln.destroy();
            
            Process chmod = Runtime.getRuntime().exec( new String[] {
                "/bin/chmod", "-h", "775", pluginLink.getPath() } );
            chmod.waitFor();
            chmod.destroy();
        } catch( IOException e ){
            e.printStackTrace();
        } catch( InterruptedException e ){
            e.printStackTrace();
        }
    }
    
}
