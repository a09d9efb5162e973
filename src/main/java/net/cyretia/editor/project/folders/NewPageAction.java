/*
 * Editor action that creates a new page by copying a bundled XML template into the current
 * project's pages folder. It is enabled only when that folder exists. Performing it shows a modal
 * NewPageDialog, then reads the static status and the dialog's public fields once the dialog
 * closes. The template is chosen from the selected base class and the project's client type.
 */
package net.cyretia.editor.project.folders;

import java.io.File;

import net.cyretia.editor.XEditorUtilities;
import net.cyretia.editor.project.ProjectPanel;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.xui.XProjectManager;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Action which creates a new page or dialog from a template
 * in the pages folder of the current project.
 */
public class NewPageAction extends CallableSystemAction {
        /**
         * Any exception while resolving the project path yields false, as does a missing pages
         * folder.
         */
        public boolean isEnabled() {
        try {
            String path = ((XEditorProject) XProjectManager.getCurrentProject()).getPath() + File.separatorChar + "pages";
            File f = new File(path);
            return f.exists();
        } catch (Exception ex) {
        }
        return false;
    }

    public void performAction() {
        NewPageDialog npd = new NewPageDialog();
        npd.setLocation(100, 100);
        npd.setSize(430, 140);
        // Blocks because the dialog is modal; status is read only after the dialog is hidden.
        npd.show();
        if (NewPageDialog.status == 1) {
            String pageName = npd.nameEdit.getText();
            // A null or empty name creates nothing.
            if (pageName != null && pageName.length() > 0) {
                String path = ((XEditorProject) XProjectManager.getCurrentProject()).getPath() + File.separatorChar + "pages";

                String targetPage = path + File.separatorChar + pageName + ".xml";
                // Index 1 is the XDialog entry; any other index, including -1 for text typed into
                // the editable combo, uses the page template.
                if ((npd.classCombo.getSelectedIndex() == 1)) {

                    // dialog

                    if (!((XEditorProject) XProjectManager.getCurrentProject()).isSwingClient()) {
                        // Projects that are not Swing clients get the AWT dialog template.
                        XEditorUtilities.copyFile(null, "net/cyretia/editor/templates/awtdialog.xml", targetPage, false);
                    } else {
                        XEditorUtilities.copyFile(null, "net/cyretia/editor/templates/dialog.xml", targetPage, false);
                    }
                } else {
                    // page
                    XEditorUtilities.copyFile(null, "net/cyretia/editor/templates/page.xml", targetPage, false);
                }

            }
        }
        // The dialog is disposed whichever button closed it.
        npd.dispose();
    }

    public String getName() {
        return NbBundle.getBundle(ProjectPanel.class).getString("LBL_new_page");
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(NewPageAction.class);
    }
    protected String iconResource() {
            return "net/cyretia/editor/project/folders/NewPageIcon.gif";
    }
    /**
     * Returning false makes performAction run synchronously rather than on a background thread.
     */
    protected boolean asynchronous() {
            return false;
    }
}
