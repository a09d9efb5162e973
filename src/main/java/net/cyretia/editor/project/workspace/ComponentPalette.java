package net.cyretia.editor.project.workspace;

import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;

import org.openide.windows.TopComponent;

/**
 * SKELETON (issue 4): the components a user can add to a page.
 */
public class ComponentPalette extends TopComponent implements ComponentSelectionListener, EditorComponentListener {
    private static ComponentPalette instance;

    public static synchronized ComponentPalette getDefault() {
        if (instance == null) {
            instance = new ComponentPalette();
        }
        return instance;
    }

    public void addToolbarListener(ToolbarListener l) {
    }

    public void refresh() {
    }

    public void componentSelected(net.cyretia.editor.project.pages.XPageResource page, java.awt.Component[] selection) {
    }

    public void editorComponentsChanged(net.cyretia.editor.project.pages.XPageResource page) {
    }
}
