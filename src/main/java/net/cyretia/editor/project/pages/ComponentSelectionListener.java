package net.cyretia.editor.project.pages;

import java.awt.Component;

/**
 * Hears the page designer's selection.
 */
public interface ComponentSelectionListener {
    /**
     * The selection changed; it is empty when nothing is selected. page is the page that the
     * designer is editing.
     */
    public void componentSelected(XPageResource page, Component[] selection);
}
