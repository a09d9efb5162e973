/*
 * Adds any missing pageCreated, pageActivated or pageDeactivated stub at the caret. Each method is
 * looked up by its exact signature text in the editor, and the stub is inserted only when that
 * text is absent.
 */
package net.cyretia.editor.project.helper;

import java.util.HashMap;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XPageResource;

/**
 * The <code>PageCodeHelper</code> an extension that will insert any missing page lifecycle methods.
 * 
 */
public class PageCodeHelper extends CodeHelper 
{
	private PageCodeHelper()
	{
	}
	
	public static void register( HashMap<String,CodeHelper> resources )
	{
		resources.put( "PageCodeHelper", new PageCodeHelper() );				
	}
	
	public void doInsert( JEditorPane pane, Document d, Caret c, XEditorProject currentProject, XPageResource pageRes ) throws BadLocationException
	{
		String methodText;
		int methodPos;
		// All three stubs use this single offset, so each later insert lands in front of the
		// earlier ones. When all are missing, the final order is pageDeactivated, pageActivated,
		// pageCreated.
		int start = c.getDot();
		
		String pcCode = "\n\t/**\n" +
		  		"\t  * A method called once the page has been created but not yet initialized.\n" +
		  		"\t  */\n" +
		  		"\tpublic void pageCreated()\n" +
		  		"\t{\n" +
		  		"\t}\n\t";
		
		String paCode = "\n\t/**\n" +
  		  		"\t  A method called once the page has been created and initialized but just prior to display.\n" +
  		  		"\t  */\n" +
  		  		"\tpublic void pageActivated()\n" +
  		  		"\t{\n" +
  		  		"\t}\n\t";
		
		String pdCode = "\n\t/**\n" +
  		  		"\t  * Called when the page is about to loose scope and be hidden.\n" +
  		  		"\t  */\n" +
  		  		"\tpublic void pageDeactivated()\n" +
  		  		"\t{\n" +
  		  		"\t}\n\t\n\t";
		
		// Read again before each check so that a stub inserted just before is counted as present.
		methodText = pane.getText();
		methodPos = methodText.indexOf( "public void pageCreated()" );
		if ( methodPos < 0 )
			d.insertString( start, pcCode, null );
		
		methodText = pane.getText();
		methodPos = methodText.indexOf( "public void pageActivated()" );
		if ( methodPos < 0 )
			d.insertString( start, paCode, null );
		
		methodText = pane.getText();
		methodPos = methodText.indexOf( "public void pageDeactivated()" );
		if ( methodPos < 0 )
			d.insertString( start, pdCode, null );
	}
	
	public String getCaption() 
	{
		return "page event handlers";
	}
	
	public Integer getMnemonic()
	{
		return new Integer( java.awt.event.KeyEvent.VK_P );
	}

}
