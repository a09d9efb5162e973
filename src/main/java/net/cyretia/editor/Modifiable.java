package net.cyretia.editor;

/**
 * Something whose edits can be pending: a page panel, the project settings window or a project.
 */
public interface Modifiable {
    /**
     * True once there are edits to save; false after they are saved or when the state is reset.
     */
    public void setModified(boolean newState);

    public boolean isModified();
}
