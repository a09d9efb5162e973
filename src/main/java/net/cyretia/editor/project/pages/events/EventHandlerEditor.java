package net.cyretia.editor.project.pages.events;

import java.awt.Component;

import net.cyretia.editor.project.pages.XPageResource;

/**
 * Edits a page's event handlers and hears of component changes made outside the designer, such
 * as in the properties window.
 */
public interface EventHandlerEditor {
    public int getChildCount();

    /**
     * A component of the page was changed, say its text, bounds or style.
     */
    public void componentChanged();

    /**
     * Sets the method that handles the source's event of that mask, or removes it for an empty
     * name, and shows the method in the page's Java source.
     */
    public void showEventHandler(XPageResource page, Component source, String methodName, long mask);
}
