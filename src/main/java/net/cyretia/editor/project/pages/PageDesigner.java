package net.cyretia.editor.project.pages;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.editor.project.workspace.ToolbarListener;
import net.cyretia.xui.XPage;

/**
 * SKELETON (issue 4): the design surface of a PagePanel.
 */
public class PageDesigner extends JPanel implements ToolbarListener {
    private final PagePanel pagePanel;

    public PageDesigner(PagePanel panel) {
        pagePanel = panel;
    }

    public PagePanel getPagePanel() { return pagePanel; }

    public XEditorProject getProject() { return pagePanel.getProject(); }

    public void loadPage(String pageName, String targetName, int width, int height) {
    }

    public XPageResource getPageResource() { return null; }

    public XPageResource findPageResource(String pageName) { return null; }

    public Container getTarget(XPage page) { return null; }

    public void setScreen(String pageName, boolean reload) {
    }

    public void reloadTargets() {
    }

    public void addComponentSelectionListener(ComponentSelectionListener l) {
    }

    public void addEditorComponentListener(EditorComponentListener l) {
    }

    public void setEventHandlerEditor(EventHandlerEditor ehe) {
    }

    public Component[] getSelectedComponents() { return new Component[0]; }

    public void selectComponent(Component comp, boolean addToSelection) {
    }

    public void clearSelectedComponents() {
    }

    public void toolSelected(String componentType) {
    }

    public void copy() {
    }

    public void cut() {
    }

    public void paste() {
    }

    public void deleteSelection() {
    }

    public void componentSized() {
    }

    public void removeListeners(Container target, XPageResource pageRes, XEditorEventHandler eh) {
    }

    public void resetListeners() {
    }

    public void sizeGuidePane() {
    }

    public XGuidePane getGuidePane() { return null; }

    public void locateMethod(String methodName, boolean create) {
    }
}
