package net.cyretia.editor.project.pages;

import javax.swing.JToolBar;

/**
 * SKELETON (issue 4): the page designer's toolbar.
 */
public class PageToolBar extends JToolBar {
    public PageToolBar(PageDesigner designer) {
    }
}
