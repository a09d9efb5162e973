package net.cyretia.editor.project.pages;

/**
 * A page file as the designer edits it: its name, its XML and whether the design has changed.
 */
public class EditorPage {
    /**
     * Public and also read by getName; both give the same value.
     */
    public String pageName;
    private String pageXML;
    private boolean modified;
    private PagePanel pagePanel;

    public EditorPage() {
    }

    public EditorPage(String name, String xml) {
        pageName = name;
        pageXML = xml;
    }

    public String getName() { return pageName; }

    public String getPageXML() { return pageXML; }

    /**
     * Setting the XML doesn't mark the page modified; callers do that through setModified.
     */
    public void setPageXML(String xml) { pageXML = xml; }

    public boolean isModified() { return modified; }

    public void setModified(boolean newState) { modified = newState; }

    /**
     * The panel that designs the page now.
     */
    public PagePanel getPagePanel() { return pagePanel; }

    public void setPagePanel(PagePanel panel) { pagePanel = panel; }
}
