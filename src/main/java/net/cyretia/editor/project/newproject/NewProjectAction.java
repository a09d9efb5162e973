/*
 * Opens the new project wizard, built on a NewProjectIterator, as a dialog.
 */
package net.cyretia.editor.project.newproject;

import java.text.MessageFormat;

import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

/**
 * Opens the new project wizard.
 */
public class NewProjectAction extends CallableSystemAction {

    public void performAction() {
        WizardDescriptor wd = new WizardDescriptor(new NewProjectIterator());
        // With the pattern "{0}", the dialog title is just the text from setTitle.
        wd.setTitleFormat(new MessageFormat("{0}"));
        wd.setTitle(getName());
        DialogDisplayer.getDefault().createDialog(wd).setVisible(true);
    }

    public String getName() {
        return NbBundle.getMessage(NewProjectAction.class, "LBL_new_project");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * False makes the action run on the thread that invokes it, not on a background thread.
     */
    protected boolean asynchronous() {
        return false;
    }
}
