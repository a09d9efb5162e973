/*
 * Defines what each fragment inserter provides: doInsert edits the page's source document, using
 * the caret or searching the text. A caption and a mnemonic are also supplied, and each subclass
 * puts one instance into a shared map through its own static register.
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
 * The <code>CodeHelper</code> is a base class for extensions that form
 * reusable code fragments.
 * 
 */
public abstract class CodeHelper 
{
	/**
	 * The base version always throws. XCodeHelpers calls each subclass's own static register
	 * directly, because static methods are hidden rather than overridden.
	 */
	public static void register( HashMap<String,CodeHelper> resources )
	{
		throw new UnsupportedOperationException( "The register() method must be overridden by each helper subclass." );		
	}
	
	public abstract void doInsert( JEditorPane pane, Document d, Caret c, XEditorProject currentProject, XPageResource res ) throws BadLocationException;
	
	public abstract Integer getMnemonic();
	public abstract String getCaption();
}
