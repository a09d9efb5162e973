package net.cyretia.editor.project.workspace;

import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;
import net.cyretia.editor.project.pages.PageDesigner;

import org.openide.windows.TopComponent;

/**
 * SKELETON (issue 4): the page's component tree.
 */
public class ComponentInspector extends TopComponent implements ComponentSelectionListener, EditorComponentListener {
    private static ComponentInspector instance;

    public static synchronized ComponentInspector getDefault() {
        if (instance == null) {
            instance = new ComponentInspector();
        }
        return instance;
    }

    public void setPageDesigner(PageDesigner designer) {
    }

    public void refresh() {
    }

    public void componentSelected(net.cyretia.editor.project.pages.XPageResource page, java.awt.Component[] selection) {
    }

    public void editorComponentsChanged(net.cyretia.editor.project.pages.XPageResource page) {
    }
}
