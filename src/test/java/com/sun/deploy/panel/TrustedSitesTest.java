/*
 * Drives the security panel's trusted-sites controller against one store file, written once for
 * the class and named by the deployment.trusted.sites system property. The store holds five sites:
 * two with no certificate, one self-signed, one expired, and one signed by a currently valid root
 * taken from the runtime's default trust store. The tests check the initial sort order and the
 * orders after header clicks, and which actions a selection enables. They also check that removing
 * a site rewrites the file and keeps a row selected, that a double click on an unsigned site opens
 * no dialog, and the evaluation number each kind of signer gets.
 */
package com.sun.deploy.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.deploy.security.MacOSXTrustedSiteRecord;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TrustedSitesTest {
    // Made with keytool: valid for a hundred years from 2026, and valid for January 2001 alone.
    static final String SELF_SIGNED = "MIIBcDCCARagAwIBAgIJANOe/vezCVmSMAoGCCqGSM49BAMCMCsxEDAOBgNVBAoTB0V4YW1wbGUxFzAVBgNVBAMTDkV4YW1wbGUgU2lnbmVyMCAXDTI2MTIxNzIxMTEwOFoYDzIxMjYxMTIzMjExMTA4WjArMRAwDgYDVQQKEwdFeGFtcGxlMRcwFQYDVQQDEw5FeGFtcGxlIFNpZ25lcjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABByDbyy4SOFOsW7XmZHrO2NY3akvPhXRVWNs9Aqq/dPj15PEP+8BAMO0jZ6mHWn0e7cMg/DqrmHqhq3NuYwyVtujITAfMB0GA1UdDgQWBBR1JXno3YWk4nHiZYRHLBTOKZE74zAKBggqhkjOPQQDAgNIADBFAiBhBJXtK2lOo/az8cj9zGhWHNRnbpkN2KdUHqzAaOrnZAIhAL4gMzoc/V+TjdFjXEfEQsqiieTDIgS0GsxmuCazrYKr";
    static final String EXPIRED = "MIIBZjCCAQugAwIBAgIIaeBv9pc6kbMwCgYIKoZIzj0EAwIwJzEQMA4GA1UEChMHRXhhbXBsZTETMBEGA1UEAxMKT2xkIFNpZ25lcjAeFw0wMTAxMDEyMTExMDlaFw0wMTAxMzEyMTExMDlaMCcxEDAOBgNVBAoTB0V4YW1wbGUxEzARBgNVBAMTCk9sZCBTaWduZXIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAR+Ld1DuxFC+LJiJYf1Ci1h16vSrFbeaYMg66J7mZT4DbEiWhnRkS6oA7jPSHZ8WMIEG0zKGTsjPAZLS374sCnroyEwHzAdBgNVHQ4EFgQUfEc89I+SswzeAM4dSo8JVezPlW8wCgYIKoZIzj0EAwIDSQAwRgIhALt64TLz61DSXEwe8jxX/ptCrJiTm9STNKOAuCvurO6FAiEAhDRmOe0lI38dZ55j4Zw+C6mqf1N0ViMeJ/dKVcw0mcU=";

    /**
     * A class rule, so the folder and the store in it last across every test; each test builds its
     * own controller over that file.
     */
    @ClassRule public static TemporaryFolder tmp = new TemporaryFolder();
    static File store;

    @BeforeClass
    public static void makeStore() throws Exception {
        store = tmp.newFile("trusted.sites");
        Writer w = new FileWriter(store);
        // Each line holds a site, a tab and a timestamp, then, for signed sites, another tab and a
        // base64 DER certificate; the timestamps all differ, so the newest-first order is fixed.
        w.write("https://www.example.com\t2026-03-01T09:30:00Z\t" + SELF_SIGNED + "\n"
                + "intranet.local\t2026-05-10T12:00:00Z\n"
                + "http://old.example.org\t2025-11-20T08:15:00Z\t" + EXPIRED + "\n"
                + "https://ca.example.net\t2026-07-04T18:45:00Z\t" + validRootOfTheRuntime() + "\n"
                + "http://newest.example.com\t2026-09-01T07:00:00Z\n");
        w.close();
        // The property is set only once the file is closed, and the controllers are built later,
        // inside the tests.
        System.setProperty("deployment.trusted.sites", store.getPath());
    }

    /**
     * Returns, base64-encoded, the first issuer accepted by the default trust manager whose
     * validity check passes, so that ca.example.net is signed by a root that is valid now.
     */
    static String validRootOfTheRuntime() throws Exception {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the runtime's default trust material.
        tmf.init((KeyStore) null);
        X509Certificate[] cas = ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers();
        for (int i = 0; ; i++) {
            try {
                // checkValidity throws for a certificate that is expired or not yet valid; the
                // empty catch skips it and the loop tries the next one.
                cas[i].checkValidity();
                return Base64.getEncoder().encodeToString(cas[i].getEncoded());
            } catch (Exception expired) {
            }
        }
    }

    /**
     * Joins column 1 of each model row in model order, separated by spaces; the asserted orders
     * hold only if header clicks reorder the model itself, not just the view.
     */
    static String sites(AppleSecurityPanel.TrustedSitesController c) {
        StringBuffer s = new StringBuffer();
        for (int row = 0; row < c.model.getRowCount(); row++) {
            s.append(c.model.getValueAt(row, 1)).append(' ');
        }
        return s.toString().trim();
    }

    static void clickHeader(AppleSecurityPanel.TrustedSitesController c, int column) {
        JTableHeader header = c.table.getTableHeader();
        // A single click five pixels inside the column's header rectangle; dispatching it straight
        // to the header handles it at once on this thread.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, header.getHeaderRect(column).x + 5, 5, 1, false));
    }

    @Test
    public void rowsSortNewestFirstThenByHeaderAndRemoveSelectsTheNext() throws Exception {
        AppleSecurityPanel.TrustedSitesController c = new AppleSecurityPanel.TrustedSitesController();
        // Newest timestamp first.
        assertEquals("http://newest.example.com https://ca.example.net intranet.local https://www.example.com http://old.example.org", sites(c));
        c.table.setRowSelectionInterval(0, 0);
        // Row 0 is newest.example.com, which has no certificate: remove is enabled but inspect is
        // not; row 1, ca.example.net, has a certificate, so inspect turns on.
        assertTrue(c.removeAction.isEnabled());
        assertFalse(c.inspectAction.isEnabled());
        c.table.setRowSelectionInterval(1, 1);
        assertTrue(c.inspectAction.isEnabled());

        clickHeader(c, 1);
        assertEquals("https://ca.example.net intranet.local http://newest.example.com http://old.example.org https://www.example.com", sites(c));
        // The second click on the same column reverses that order.
        clickHeader(c, 1);
        assertEquals("https://www.example.com http://old.example.org http://newest.example.com intranet.local https://ca.example.net", sites(c));

        // Row 2 is now newest.example.com; after it is removed, intranet.local moves up into index
        // 2 and the selection stays at 2.
        c.table.setRowSelectionInterval(2, 2);
        c.removeAction.actionPerformed(null);
        assertEquals("https://www.example.com http://old.example.org intranet.local https://ca.example.net", sites(c));
        assertEquals(2, c.table.getSelectedRow());
        // The file on disk is rewritten: five lines become four.
        List lines = Files.readAllLines(store.toPath());
        assertEquals(4, lines.size());
        assertFalse(lines.toString().contains("newest"));
    }

    @Test
    public void doubleClickOnAnUnsignedSiteOpensNoSheet() throws Exception {
        final AppleSecurityPanel.TrustedSitesController c = new AppleSecurityPanel.TrustedSitesController();
        int row = 0;
        while (!"intranet.local".equals(c.model.getValueAt(row, 1))) row++;
        c.table.setRowSelectionInterval(row, row);
        // A sheet is modal, so it would hold this thread until closed.
        Thread doubleClick = new Thread() {
            public void run() {
                // A click count of 2 makes this a double click.
                c.table.dispatchEvent(new MouseEvent(c.table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
            }
        };
        doubleClick.start();
        // The join gives up after five seconds, so a sheet that blocks the thread still lets the
        // test go on and look for it.
        doubleClick.join(5000);
        Window[] windows = Window.getWindows();
        boolean opened = false;
        for (int i = 0; i < windows.length; i++) {
            // Any dialog that is showing counts as opened; it is disposed so it cannot outlive the
            // test.
            if (windows[i] instanceof Dialog && windows[i].isShowing()) {
                opened = true;
                windows[i].dispose();
            }
        }
        assertFalse(opened);
    }

    @Test
    public void evaluationOfEachKindOfSigner() {
        List records = new AppleSecurityPanel.TrustedSitesController().list;
        Map evaluations = new HashMap();
        for (int i = 0; i < records.size(); i++) {
            MacOSXTrustedSiteRecord r = (MacOSXTrustedSiteRecord) records.get(i);
            evaluations.put(r.getSite(), r.getEvaluation());
        }
        // A site without a certificate is still listed, but with a null evaluation.
        assertTrue(evaluations.containsKey("intranet.local"));
        assertNull(evaluations.get("intranet.local"));
        // Expected values by signer: expired 40, self-signed 30, valid runtime root 20.
        assertEquals(new Integer(40), evaluations.get("old.example.org"));
        assertEquals(new Integer(30), evaluations.get("www.example.com"));
        assertEquals(new Integer(20), evaluations.get("ca.example.net"));
    }
}
