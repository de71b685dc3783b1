/*
 * Stand-in for the deployment library's JSmartTextArea: a read-only, wrapping text area that
 * lets its parent's background show through.
 */
package com.sun.deploy.panel;

import java.awt.Dimension;

import javax.swing.JTextArea;

public class JSmartTextArea extends JTextArea {
    int preferredWidth;

    public JSmartTextArea(String text) {
        super(text);
        setEditable(false);
        setLineWrap(true);
        setWrapStyleWord(true);
        setOpaque(false);
        setFocusable(false);
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
    }

    /**
     * The text's own width, a row a line of it, unless a width is set, at which the text wraps.
     * Measured on a copy that is never shown, as sizing this one would lay its parent out again.
     */
    public Dimension getPreferredSize() {
        JTextArea copy = new JTextArea(getText());
        copy.setFont(getFont());
        if (preferredWidth <= 0) {
            return copy.getPreferredSize();
        }
        copy.setLineWrap(true);
        copy.setWrapStyleWord(true);
        copy.setSize(preferredWidth, Short.MAX_VALUE);
        return new Dimension(preferredWidth, copy.getPreferredSize().height);
    }
}
