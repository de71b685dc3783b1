package com.sun.deploy.security;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The sites the user trusts, kept one a line in a UTF-8 text file: the site's address, the date
 * it was added and, for a signed site, the signer's certificate, separated by tabs.
 */
public class MacOSXTrustedSitesList {
    
    public interface TrustedSitesChangeListener {
        public void trustedSitesChanged();
    }
    
    static MacOSXTrustedSitesList instance;
    
    /** The one list, read from its store the first time it is asked for. */
    public static synchronized MacOSXTrustedSitesList getInstance() {
        if (instance == null) {
            instance = new MacOSXTrustedSitesList(new File(System.getProperty("deployment.trusted.sites",
                    new File(System.getProperty("user.home"), "Library/Caches/Java/security/trusted.sites").getPath())));
        }
        return instance;
    }
    
    final File store;
    final List records = new ArrayList();
    final List listeners = new ArrayList();
    
    MacOSXTrustedSitesList(File store) {
        this.store = store;
        // A missing store is an empty list.
        if (!store.exists()) return;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(store), "UTF-8"));
            try {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    if (line.trim().length() > 0) records.add(new MacOSXTrustedSiteRecord(line));
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void addChangeListener(TrustedSitesChangeListener l) {
        listeners.add(l);
    }
    
    /** A new list of the records, sorted with the comparator; the records themselves are shared. */
    public List getAllTrustedSiteRecords(Comparator sorter) {
        List all = new ArrayList(records);
        Collections.sort(all, sorter);
        return all;
    }
    
    /** Takes the record out, rewrites the store and tells the listeners. */
    public void removeTrustedSiteRecord(MacOSXTrustedSiteRecord record) {
        records.remove(record);
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(store), "UTF-8");
            try {
                for (Iterator it = records.iterator(); it.hasNext(); ) {
                    out.write(((MacOSXTrustedSiteRecord) it.next()).line + "\n");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext(); ) {
            ((TrustedSitesChangeListener) it.next()).trustedSitesChanged();
        }
    }
}
