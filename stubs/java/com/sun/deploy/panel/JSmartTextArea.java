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

    public Dimension getPreferredSize() {
        if (preferredWidth <= 0) {
            return super.getPreferredSize();
        }
        // Laying the text out at the fixed width first makes the height follow the wrapped lines.
        setSize(preferredWidth, Short.MAX_VALUE);
        return new Dimension(preferredWidth, super.getPreferredSize().height);
    }
}
