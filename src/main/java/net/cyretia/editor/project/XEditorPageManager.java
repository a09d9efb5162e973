package net.cyretia.editor.project;

import net.cyretia.xui.XPageManager;
import net.cyretia.xui.XuiBuilder;

/**
 * The page manager of an editor project: its pages are read by the editor's own builder, which
 * records what the designer needs besides the components.
 */
public class XEditorPageManager extends XPageManager {
    public XEditorPageManager(XEditorProject project) {
        super(project);
    }

    /**
     * The builder that reads the project's pages for the designer.
     */
    public XEditorXuiBuilder getSecondaryLoader() {
        // The cast holds because createPageLoader makes only XEditorXuiBuilder.
        return (XEditorXuiBuilder) getPageLoader();
    }

    @Override
    protected XuiBuilder createPageLoader() {
        // The constructor takes only an XEditorProject, so this cast holds.
        return new XEditorXuiBuilder((XEditorProject) project);
    }
}
