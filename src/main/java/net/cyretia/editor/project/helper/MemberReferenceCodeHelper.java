/*
 * Adds a typed field for a component the user picks from the page, and assigns it in pageCreated.
 * The user chooses from every named component in the page's container tree. An import, a field and
 * a findComponent assignment are then generated, and each one is added only if its exact text is
 * missing from the editor. Offsets come from text searches, so the editor text is read again after
 * each insertion.
 */
package net.cyretia.editor.project.helper;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.proxy.XComponentProxy;
import net.cyretia.xui.XPage;

/**
 * The <code>MemberReferenceCodeHelper</code> an extension that will insert a member reference command.
 * 
 */
public class MemberReferenceCodeHelper extends CodeHelper 
{
	public MemberReferenceCodeHelper()
	{
	}
	
	public static void register( HashMap<String,CodeHelper> resources )
	{
		resources.put( "MemberReferenceCodeHelper", new MemberReferenceCodeHelper() );				
	}
	
	/**
	 * Adds up to three pieces, each only if its exact text is absent: an import on the line after
	 * the package line (at offset 0 when there is none), a field after the class's opening brace,
	 * and an assignment at the start of pageCreated. pageCreated is added first if missing.
	 */
	public void doInsert( JEditorPane editor, Document d, Caret c, XEditorProject currentProject, XPageResource pageRes ) throws BadLocationException
	{
		// A null result covers both a failed lookup and any exception in the dialog, and the
		// method then leaves the document unchanged.
		Component comp = getComponent( editor, pageRes.getPage() );
		if ( comp == null )
			return;
			
		String compName = comp.getName();
		String className;
		// A proxy is resolved to the class it wraps, so the generated type names the real
		// component class.
		if ( comp instanceof XComponentProxy )
			className = ((XComponentProxy)comp).getProxiedComponent().getClass().getName();
		else
			className = comp.getClass().getName();

		// For a non-Swing client, only the first occurrence of "swing" anywhere in the fully
		// qualified name becomes "awt".
		if ( !currentProject.isSwingClient() )
			className = className.replaceFirst( "swing", "awt" );
		// For example, "javax.swing.JButton" gives "JButton". A name without a dot has lastIndexOf
		// -1, so the whole name is kept.
		String compType = className.substring( className.lastIndexOf( '.' ) + 1 );
			
		String importStr = "import " + className + ";";
		String refStr = compType + " " + compName + ";";
		// For a JButton named okBtn, the three strings are "import javax.swing.JButton;", "JButton
		// okBtn;" and "okBtn = (JButton)findComponent( \"okBtn\" );".
		String initStr = compName + " = (" + compType + ")findComponent( \"" + compName + "\" );";
		
		String classText = editor.getText();
		if ( classText.indexOf( importStr ) < 0 )
		{
			Matcher packageLine = Pattern.compile( "(?m)^package\\s[^;]*;.*\\n?" ).matcher( classText );
			// The import goes right after the package line and its newline, or at offset 0 when no
			// package line exists.
			int firstLine = packageLine.find() ? packageLine.end() : 0;
			d.insertString( firstLine, importStr + "\n", null );
		}
		
		// This test uses the text read before the import was added, which cannot change whether
		// the field text is present.
		if ( classText.indexOf( refStr ) < 0 )
		{
			// Re-read, because an inserted import would have shifted every offset.
			classText = editor.getText();
			// If "public class " is absent, classPos is -1 and the search for "{" starts at offset
			// 0.
			int classPos = classText.indexOf( "public class " );
			int refPos = classText.indexOf( "{", classPos );
			refPos++;
			// Skipping a newline after the brace puts the field on its own line, instead of
			// splitting the brace's line.
			if ( classText.charAt( refPos ) == '\n' )
				refPos++;
			
			d.insertString( refPos, "\t" + refStr + "\n", null );
		}
		
		if ( classText.indexOf( initStr ) < 0 )
		{
			classText = editor.getText();
			int methodPos = classText.indexOf( "public void pageCreated()" );
			if ( methodPos < 0 )
			{
				String pageCreatedStr = "\n\t/**\n" +
						"\t  * A method called once the page has been created but not yet initialized.\n" +
						"\t  */\n" +
						"\tpublic void pageCreated()\n" +
						"\t{\n" +
						"\t}\n\t";
				
				// Inserted one character before the last '}' in the text. If there is no '}', the
				// offset is negative and insertString throws BadLocationException.
				d.insertString( classText.lastIndexOf( '}' ) - 1, "\t" + pageCreatedStr + "\n", null );
				classText = editor.getText();
				methodPos = classText.indexOf( "public void pageCreated()" );
			}
			// The assignment goes directly after the method's opening brace, so it becomes the
			// first statement of pageCreated.
			int initPos = classText.indexOf( "{", methodPos );
			initPos++;
			if ( classText.charAt( initPos ) == '\n' )
				initPos++;
			
			d.insertString( initPos, "\t\t" + initStr + "\n", null );
		}
	}
	
	public String getCaption() 
	{
		return "component reference";
	}
	
	public Integer getMnemonic()
	{
		return new Integer( java.awt.event.KeyEvent.VK_C );
	}
	
	/**
	 * The editor and page parameters serve only as the dialog's parent and the lookup source.
	 * Cancelling gives a null value, and whatever findComponent does with it decides the result.
	 */
	protected Component getComponent( JEditorPane editor, XPage page )
	{
        try
        {
    		ArrayList componentNames = new ArrayList();
            addComponentNames( page, componentNames );
    
            Object[] componentList =  componentNames.toArray();
    		
        	String value = (String)JOptionPane.showInputDialog(
    	                    editor,
    	                    "Which component?",
    	                    "Add reference",
    						JOptionPane.QUESTION_MESSAGE,
						    null, componentList, null);
    		
    		return (Component)page.findComponent( value );
        }
        catch( Exception ex )
        {
            return null;
        }
	}
    
	/**
	 * Walks the tree depth first, in child order. Unnamed components are skipped but their
	 * children are still searched, and duplicate names are kept.
	 */
	private void addComponentNames( Container cont, ArrayList store )
	{
		Component[] comps = cont.getComponents();
		for ( int i = 0; i < comps.length; i++ )
		{
			String compName = comps[i].getName();
			if ( compName != null )
				store.add( compName );			
			
			if ( comps[i] instanceof Container )
				addComponentNames( (Container)comps[i], store );
		}
	}
}
