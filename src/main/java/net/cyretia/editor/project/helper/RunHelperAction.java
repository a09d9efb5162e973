/*
 * Offers a global callable action that shows a dialog with four fragment kinds. It supplies the
 * "LBL_RunHelperAction" label, which EditorHelperAction's getName also reads from this class's
 * bundle.
 */
package net.cyretia.editor.project.helper;

import javax.swing.JOptionPane;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.xui.XProjectManager;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CallableSystemAction;

public class RunHelperAction extends CallableSystemAction 
{		
	public void performAction()
	{
		Object[] possibilities = {"A for loop", "A component reference", "Page lifecycle methodss", "Navigation code"};
		JOptionPane.showInputDialog(
		                    null,
		                    "Add a code fragment for:",
		                    "XUI Code fragment",
		                    JOptionPane.PLAIN_MESSAGE,
		                    null,
		                    possibilities,
		                    "A for loop");
	}
	
	public String getName()
	{
		return NbBundle.getBundle( RunHelperAction.class ).getString( "LBL_RunHelperAction" );
	}

	public HelpCtx getHelpCtx()
	{
		return new HelpCtx( RunHelperAction.class );
	}

	
	protected String iconResource()
	{
		return "net/cyretia/editor/project/helpers/NewHelperIcon.gif";
	}
    
    /**
     * Returns true in every case, so the action is always available.
     */
    public boolean isEnabled() 
	{
		XEditorProject proj = (XEditorProject)XProjectManager.getCurrentProject();
		return true;
    }
}
