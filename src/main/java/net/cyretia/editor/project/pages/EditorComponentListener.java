package net.cyretia.editor.project.pages;

/**
 * Hears changes to the components of the pages in the designer.
 */
public interface EditorComponentListener {
    /**
     * Components of the page were added, removed, moved, resized or otherwise changed, or the page
     * was loaded again.
     */
    public void editorComponentsChanged(XPageResource page);
}
