package net.cyretia.editor.project.writer;

import java.io.IOException;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XGuidePane;
import net.cyretia.editor.project.pages.XPageResource;

/**
 * SKELETON (issue 4): writes a page's XML from the design.
 */
public class XuiWriter {
    public XuiWriter(XEditorProject project, XPageResource pageResource, XGuidePane guidePane) {
    }

    public String getXml() throws IOException {
        return "";
    }
}
