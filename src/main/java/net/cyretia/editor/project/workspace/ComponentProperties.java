package net.cyretia.editor.project.workspace;

import net.cyretia.editor.project.events.PropertiesListener;
import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.pages.EditorComponentListener;
import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.editor.project.pages.components.PropertiesData;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.editor.project.style.StyleListener;

import org.openide.windows.TopComponent;

/**
 * SKELETON (issue 4): the selected component's properties.
 */
public class ComponentProperties extends TopComponent implements ComponentSelectionListener, EditorComponentListener, StyleListener, PropertiesListener {
    private static ComponentProperties instance;

    public static synchronized ComponentProperties getDefault() {
        if (instance == null) {
            instance = new ComponentProperties();
        }
        return instance;
    }

    public void setEventHandlerEditor(EventHandlerEditor ehe) {
    }

    public void setPageDesigner(PageDesigner designer) {
    }

    public void addStyleListener(StyleListener l) {
    }

    public void styleChanged(String styleName) {
    }

    public PropertiesData[] getProperties(PropertyHelper helper) {
        return new PropertiesData[0];
    }

    public void componentSelected(net.cyretia.editor.project.pages.XPageResource page, java.awt.Component[] selection) {
    }

    public void editorComponentsChanged(net.cyretia.editor.project.pages.XPageResource page) {
    }
}
