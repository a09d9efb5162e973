/*
 * Inserts a code fragment into the source editor of an XUI page, as a NetBeans cookie action.
 * enable runs first: it checks that exactly one node with an EditorCookie is selected. It then
 * looks for the page resource whose source editor is that node's first open pane, and stores the
 * project and that resource in fields. performAction later reads those fields and asks the user
 * which fragment to add. The choice is mapped to a helper key in XCodeHelpers, and that helper's
 * doInsert is called.
 */
package net.cyretia.editor.project.helper;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.xui.XProjectManager;

import org.openide.cookies.EditorCookie;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * The <code>EditorHelperAction</code> inserts a code fragment chosen by the
 * user into the source editor of the current page.
 */
public class EditorHelperAction extends CookieAction 
{
	/**
	 * Set by enable and read by the insert path; it holds whatever the last successful enable
	 * found.
	 */
	private XPageResource currentPageRes;
	private XEditorProject currentProject;
	
	protected void performAction( JEditorPane pane, Document d, Caret c ) throws BadLocationException
	{
		// Each label must match one of the equals tests below exactly; a label with no matching
		// test does nothing.
		Object[] possibilities = {"A for loop", "A component reference", "A page reference", "Navigation code"};
		String s = (String)JOptionPane.showInputDialog(
		                    null,
		                    "Add a code fragment for:",
		                    "XUI Code fragment",
		                    JOptionPane.PLAIN_MESSAGE,
		                    null,
		                    possibilities,
		                    "A for loop");
		
		try
		{				
            // A missing project or a failed cast throws and is caught below. Either case, or a
            // null path, ends the action after the dialog without inserting anything.
            String path = ((XEditorProject)XProjectManager.getCurrentProject()).getPath();
            if ( path == null )
                return;
		}
		catch( Exception e )
		{
			e.printStackTrace();
			return;
		}
		
		if ((s != null)) 
		{
			// Keys are the names the helpers use in their own register methods, such as
			// "ForCodeHelper".
			HashMap helpers = XCodeHelpers.getCodeHelpers();
			if ( s.equals( "A for loop" ) )
				((CodeHelper)helpers.get( "ForCodeHelper" )).doInsert( pane, d, c, currentProject, currentPageRes );
			else if ( s.equals( "A component reference" ) )
				((CodeHelper)helpers.get( "MemberReferenceCodeHelper" )).doInsert( pane, d, c, currentProject, currentPageRes );
			else if ( s.equals( "A page reference" ) )
				((CodeHelper)helpers.get( "PageCodeHelper" )).doInsert( pane, d, c, currentProject, currentPageRes );
			else if ( s.equals( "Navigation code" ) )
				((CodeHelper)helpers.get( "NavCodeHelper" )).doInsert( pane, d, c, currentProject, currentPageRes );
		}
	}
	
	public String getName()
	{
		return NbBundle.getBundle( RunHelperAction.class ).getString( "LBL_RunHelperAction" );
	}

	public HelpCtx getHelpCtx()
	{
		return new HelpCtx( EditorHelperAction.class );
	}

	
	protected String iconResource()
	{
		return "EditorHelperIcon.gif";
	}
    
    public boolean isEnabled() 
	{
		return super.isEnabled();
    }

	/**
	 * Together with mode(), this limits the action to a selection of exactly one node that carries
	 * an EditorCookie.
	 */
	protected Class[] cookieClasses() {
		return new Class[] {
				EditorCookie.class
		};
	}

	protected int mode() 
	{
		return CookieAction.MODE_EXACTLY_ONE;
	}

	protected boolean enable( Node[] nodes )
	{
		try
		{
			// The superclass checks the selection against cookieClasses and mode before anything
			// here runs.
			if (  !super.enable( nodes ) )
				return false;
			
			currentProject = (XEditorProject)XProjectManager.getCurrentProject();
			
			EditorCookie ed = nodes[0].getCookie( EditorCookie.class );
			// There are no opened panes when the node's document is not shown in an editor.
			if ( ed.getOpenedPanes() == null )
				return false;
			
			// Only the first opened pane is considered here, and performAction uses the same pane.
			JEditorPane pane = ed.getOpenedPanes()[0];
			
			HashMap pageResTable = currentProject.getPageResources();
			Iterator pageNames = pageResTable.keySet().iterator();
			XPageResource pageRes;
			/**
			 * Lets see if the current panel is a page resource, 
			 * and store the project and page resource if it is
			 */
			while( pageNames.hasNext() )
			{
				Object name = pageNames.next();
				pageRes = (XPageResource)pageResTable.get( name );
				// The pane is compared by identity, so only the very pane object a page resource
				// holds will match.
				if ( pageRes.getSourceCodeEditor() == pane )
				{
					currentPageRes = pageRes;
					return true;
				}
			}
			return false;
		}
		catch( Exception e )
		{
			// Any exception, such as a non-XEditorProject current project, simply disables the
			// action.
			return false;
		}
	}


	/**
	 * The platform calls this entry point. A BadLocationException thrown by a helper's edit is
	 * reported only with a beep.
	 */
	protected void performAction( Node[] nodes )
	{
		EditorCookie ed = nodes[0].getCookie( EditorCookie.class );
		JEditorPane pane = ed.getOpenedPanes()[0];
		try
		{
			performAction( pane, pane.getDocument(), pane.getCaret() );
		}
		catch (BadLocationException ble)
		{
			java.awt.Toolkit.getDefaultToolkit().beep();
		}
	}

	
}
