/*
 * Enabled only while the current project is an editor project; performing it builds a new settings
 * window for that project, docks it in the "editor" mode, opens and focuses it.
 */
package net.cyretia.editor.project;

import net.cyretia.xui.XProjectManager;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;
import org.openide.windows.WindowManager;

/**
 * Opens the settings window of the current project.
 */
public class ProjectSettingsAction extends CallableSystemAction {

    public boolean isEnabled() {
        // instanceof is also false when there is no current project, so the action is disabled
        // then.
        return XProjectManager.getCurrentProject() instanceof XEditorProject;
    }

    public void performAction() {
        // Each call makes a new window, which starts modified when the project still holds unsaved
        // edits.
        ProjectPanel panel = new ProjectPanel((XEditorProject) XProjectManager.getCurrentProject());
        WindowManager.getDefault().findMode("editor").dockInto(panel);
        panel.open();
        panel.requestActive();
    }

    public String getName() {
        return NbBundle.getMessage(ProjectSettingsAction.class, "LBL_project_settings");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False runs performAction synchronously rather than on a background thread.
     */
    protected boolean asynchronous() {
        return false;
    }
}
