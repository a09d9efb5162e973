package net.cyretia.editor.project.helper;

import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XPageResource;

/**
 * The <code>ForCodeHelper</code> an extension that will insert a for loop block.
 * 
 */
public class ForCodeHelper extends CodeHelper 
{
	/**
	 * Private: instances come only from register.
	 */
	private ForCodeHelper()
	{
	}
	
	public static void register( HashMap<String,CodeHelper> resources )
	{
		resources.put( "ForCodeHelper", new ForCodeHelper() );				
	}
	
	public void doInsert( JEditorPane pane, Document d, Caret c, XEditorProject currentProject, XPageResource pageRes ) throws BadLocationException
	{
		int start = c.getDot();

		// The offset 23 is the leading newline and tab (2) plus "for ( int i = 0; i < " (21). This
		// lands just before the ';' of the empty bound.
		d.insertString( start, "\n\tfor ( int i = 0; i < ; i++ ) {\n\t\n\t}", null );
		// Place the caret after "i < " so the loop bound can be typed
		c.setDot( start + 23 );
	}
	
	public String getCaption() 
	{
		return "for loop";
	}
	
	public Integer getMnemonic()
	{
		return new Integer( java.awt.event.KeyEvent.VK_F );
	}
}
