package net.cyretia.editor.project.workspace;

/**
 * Hears the tool chosen on the component palette.
 */
public interface ToolbarListener {
    /**
     * The type of component to add next, as the page format names it, or null for selecting.
     */
    public void toolSelected(String componentType);
}
