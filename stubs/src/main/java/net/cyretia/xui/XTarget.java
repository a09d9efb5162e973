/*
 * Stand-in for the page runtime library's frame target: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A named frame of a frameset: the area in which one page is shown.
 */
public class XTarget extends JPanel {
    public XTarget(String name, int width, int height) {
        super(new BorderLayout());
        setName(name);
        setSize(width, height);
    }
}
