package net.cyretia.editor.project;

import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.xui.XuiBuilder;

/**
 * SKELETON (issue 4): reads pages for the designer.
 */
public class XEditorXuiBuilder extends XuiBuilder {
    public XEditorXuiBuilder(XEditorProject project) {
        super(project);
    }

    public void setPageDesigner(PageDesigner designer) {
    }
}
