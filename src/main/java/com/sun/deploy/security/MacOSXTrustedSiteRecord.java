package com.sun.deploy.security;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * One trusted site, from one line of the store: its address (protocol://host, or a bare host),
 * the date it was added as an ISO-8601 instant and, for a signed site, the signer's certificate
 * as Base64 of its DER encoding.
 */
public class MacOSXTrustedSiteRecord {
    /** The evaluations: a certificate that validates, one that is expired or not yet valid, any other. */
    static final Integer TRUSTED = new Integer(20), UNTRUSTED = new Integer(30), EXPIRED = new Integer(40);
    
    final String line;
    final String protocol, site;
    final Calendar dateAdded;
    final X509Certificate certificate;
    Integer evaluation;
    boolean evaluated;
    
    MacOSXTrustedSiteRecord(String line) throws Exception {
        this.line = line;
        String[] fields = line.split("\t");
        int separator = fields[0].indexOf("://");
        protocol = separator < 0 ? null : fields[0].substring(0, separator);
        site = fields[0].substring(separator < 0 ? 0 : separator + 3);
        dateAdded = Calendar.getInstance();
        dateAdded.setTimeInMillis(Instant.parse(fields[1]).toEpochMilli());
        certificate = fields.length < 3 ? null : (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(fields[2])));
    }
    
    public String getSite() { return site; }
    
    /** Null for a bare host. */
    public String getProtocol() { return protocol; }
    
    public Calendar getDateAdded() { return dateAdded; }
    
    /** The common name of the certificate's subject; null for an unsigned site. */
    public String getSigner() {
        if (certificate == null) return null;
        try {
            for (Iterator it = new LdapName(certificate.getSubjectX500Principal().getName()).getRdns().iterator(); it.hasNext(); ) {
                Rdn rdn = (Rdn) it.next();
                if ("CN".equalsIgnoreCase(rdn.getType())) return rdn.getValue().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certificate.getSubjectX500Principal().getName();
    }
    
    /** The trust of the signer's certificate, worked out once until invalidate; null unsigned. */
    public synchronized Integer getEvaluation() {
        if (!evaluated) {
            evaluation = evaluate();
            evaluated = true;
        }
        return evaluation;
    }
    
    public synchronized void invalidate() {
        evaluated = false;
    }
    
    Integer evaluate() {
        if (certificate == null) return null;
        try {
            certificate.checkValidity();
        } catch (CertificateExpiredException e) {
            return EXPIRED;
        } catch (CertificateNotYetValidException e) {
            return EXPIRED;
        }
        try {
            // Validated against the runtime's trusted CA certificates, without revocation checks.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509Certificate[] cas = ((X509TrustManager) tmf.getTrustManagers()[0]).getAcceptedIssuers();
            Set anchors = new HashSet();
            for (int i = 0; i < cas.length; i++) {
                anchors.add(new TrustAnchor(cas[i], null));
            }
            PKIXParameters parameters = new PKIXParameters(anchors);
            parameters.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX").validate(
                    CertificateFactory.getInstance("X.509").generateCertPath(Collections.singletonList(certificate)), parameters);
            return TRUSTED;
        } catch (Exception e) {
            return UNTRUSTED;
        }
    }
    
    /**
     * Shows the certificate's details in a sheet on the anchor's window, and calls doAfter once
     * it is closed. An unsigned site has no certificate to show, so no sheet opens for it.
     */
    public void showInspectionSheetAnchoredTo(JComponent anchor, Action doAfter) {
        if (certificate == null) return;
        final JDialog dialog = new JDialog(SwingUtilities.getWindowAncestor(anchor), getSigner(), Dialog.ModalityType.DOCUMENT_MODAL);
        dialog.getRootPane().putClientProperty("apple.awt.documentModalSheet", Boolean.TRUE);
        JTextArea details = new JTextArea(String.valueOf(certificate));
        details.setEditable(false);
        details.setCaretPosition(0);
        JButton close = new JButton(new AbstractAction(UIManager.getString("OptionPane.okButtonText")) {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(close, BorderLayout.EAST);
        dialog.getContentPane().add(new JScrollPane(details), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.getRootPane().setDefaultButton(close);
        dialog.setSize(500, 400);
        dialog.setLocationRelativeTo(anchor);
        // Modal, so this returns once the sheet is closed.
        dialog.setVisible(true);
        dialog.dispose();
        doAfter.actionPerformed(new ActionEvent(anchor, ActionEvent.ACTION_PERFORMED, null));
    }
}
