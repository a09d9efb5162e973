/*
 * Inserts a call that shows another page, at the caret of the page's source editor. The target
 * page name comes from XPageSelectionDialog and is placed inside quotes in a showPage call. When
 * no page is chosen, or the dialog fails, the document is left unchanged.
 */
package net.cyretia.editor.project.helper;

import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.dialog.XPageSelectionDialog;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.xui.XPage;

/**
 * The <code>NavCodeHelper</code> an extension that will insert a page navigation call.
 * 
 */
public class NavCodeHelper extends CodeHelper 
{
	private NavCodeHelper()
	{
	}
	
	public static void register( HashMap<String,CodeHelper> resources )
	{
		resources.put( "NavCodeHelper", new NavCodeHelper() );				
	}
	
	public void doInsert( JEditorPane pane, Document d, Caret c, XEditorProject currentProject, XPageResource pageRes ) throws BadLocationException
	{
		// The offset is read before the dialog opens, so the call goes where the caret was when
		// the action started.
		int start = c.getDot();

		String page = getPage( pane, pageRes.getPage(), currentProject );
		if ( page == null )
			return;
		
		String text = "\n\tXProjectManager.getCurrentProject().getPageManager().showPage(\"" + page + "\");";
		d.insertString( start, text, null );
	}
	
	public String getCaption() 
	{
		return "page navigation";
	}
	
	public Integer getMnemonic()
	{
		return new Integer( java.awt.event.KeyEvent.VK_C );
	}

	/**
	 * Any exception from building or showing the dialog gives null, which doInsert treats as no
	 * selection.
	 */
	protected String getPage( JEditorPane editor, XPage page, XEditorProject currentProject )
	{
        try
        {
            XPageSelectionDialog dlg = new XPageSelectionDialog( currentProject );
            dlg.show();
    		return dlg.getSelectedPage();
        }
        catch( Exception ex )
        {
            return null;
        }
	}
}
