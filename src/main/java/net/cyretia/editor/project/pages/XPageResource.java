/*
 * Wraps one page being edited in a panel that holds its XPage child, together with the design data
 * kept beside it: event handler method names per component, style names, page attributes, data
 * bindings (stored on the XPage itself) and the generated Java source. getPage loads the page
 * through the page manager the first time the panel is empty, and reloadPage relies on that by
 * emptying the panel first. The source file path comes from the project folder plus either the
 * "class" attribute or the package and page name, and openSourceFile creates it from a template
 * that changeClassName then fills in.
 */
package net.cyretia.editor.project.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JEditorPane;
import javax.swing.JPanel;

import net.cyretia.editor.XEditorUtilities;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.components.proxy.XComponentProxy;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XProjectManager;
import net.cyretia.xui.XTarget;
import net.cyretia.xui.data.XDataBinding;

import org.openide.windows.TopComponent;

public class XPageResource extends JPanel {
    private String javaSrc, pageName, packageName, packagePath, filePath;
    private String baseClassName;
    /**
     * ctlEvents maps each component to a Hashtable of Long event mask to handler method name;
     * ctlStyles maps a component to its style name.
     */
    private Hashtable ctlEvents, ctlStyles, pageAttributes;
    /**
     * Starts true, and nothing in this class sets it back to false.
     */
    private boolean isModified = true;
    private XEditorEventHandler editorEventHandler;
    private JEditorPane sourceCodeEditor;
    private TopComponent sourceEditor;

    public XPageResource(String name, String path, String pagePackageName) {
        ctlEvents = new Hashtable();
        ctlStyles = new Hashtable();
        pageAttributes = new Hashtable();
        pageName = name;
        packageName = pagePackageName;
        // Turns the dotted package into a folder path, e.g. "com.app" becomes "com/app" on Unix;
        // packageName must not be null.
        packagePath = packageName.replace('.',File.separatorChar);;
        filePath = path;
        javaSrc = "";
        setLayout(new BorderLayout());
    }

    public void setPage(XPage newPage) {
        removeAll();
        add(newPage);
    }

    /**
     * Looks for the page at index 0 or 1; if the panel is empty it loads the page by name and adds
     * it, and if children exist but neither of those is an XPage it returns null.
     */
    public XPage getPage() {
        XPage page = null;
        int count = getComponentCount();
        if(count > 0) {
            if(getComponent(0) instanceof XPage) {
                page = (XPage)getComponent(0);
            } else if(count > 1 && getComponent(1) instanceof XPage) {
                page = (XPage)getComponent(1);
            }
        } else {
            add(page = (XPage)XProjectManager.getPageManager().loadPage(pageName));
        }

        return page;
    }

    public void reloadPage() {
        int count = getComponentCount();
        if(count > 0) {
            if(getComponent(0) instanceof XPage) {
                remove(getComponent(0));
            } else if(count > 1 && getComponent(1) instanceof XPage) {
                remove(getComponent(1));
                remove(getComponent(0));
            }
        }
        // With the old page removed, getPage finds no children and loads a fresh copy from the
        // page manager.
        getPage().doLayout();
        doLayout();
        repaint();
    }

    /**
     * Returns the page name given at construction, not a name set through setName.
     */
    public String getName() { return pageName; }

    public String getTargetName() {
        Container parent = getParent();
        if(parent == null)
            return null;

        // Only a parent that is an XTarget counts as a target; any other parent gives null.
        if(parent instanceof XTarget) {
            return parent.getName();
        } else {
            return null;
        }
    }

    public void setPageAttribute(String attribName, String value) {
        Object old = pageAttributes.get(attribName);
        if(old != null) pageAttributes.remove(attribName);

        // Hashtable rejects null, so value must not be null or this throws NullPointerException.
        pageAttributes.put(attribName,value);
    }

    public Hashtable getPageAttributes() {
        return pageAttributes;
    }

    public String getPageAttribute(String attribName) {
        return (String)pageAttributes.get(attribName);
    }

    public String getPackageName() { return packageName; }

    public boolean getIsModified() { return isModified; }

    public void setIsModified() { isModified = true; }

    public void setJavaSource(String src) { javaSrc = src; }

    public String getJavaSource() { return javaSrc; }

    public void addCtlEvent(Component c, long eventMask, String methodName) {
        Hashtable handlers = (Hashtable)ctlEvents.get(c);
        // A component with no handlers yet gets a new table, and it is stored even when methodName
        // is null, leaving an empty entry.
        if(handlers == null)
            handlers = new Hashtable();

        if(methodName != null) {
            handlers.put(new Long(eventMask), methodName);
        }
        ctlEvents.put(c,handlers);

        // Set once, on the first event added: e.g. StartPackage "com.app" and page "Main" give
        // "com.app.Main".
        if(baseClassName == null) {
            baseClassName = XProjectManager.getCurrentProject().getStartupParam("StartPackage");
            baseClassName += "." + getName();
        }
    }

    public void removeCtlEvent(Component c, long eventMask) {
        Hashtable handlers = (Hashtable)ctlEvents.get(c);
        if(handlers == null)
            handlers = new Hashtable();

        // Removing a mask that was never added is harmless, but still stores an empty table for
        // the component.
        handlers.remove(new Long(eventMask));
        ctlEvents.put(c,handlers);
    }

    public String getCtlEvent(Component c, long eventMask) {
        Hashtable handlers = (Hashtable)ctlEvents.get(c);
        if(handlers != null) {
            return (String)handlers.get(new Long(eventMask));
        }
        return null;
    }

    public void setEditorEventHandler(XEditorEventHandler eh) {
        editorEventHandler = eh;
    }

    public XEditorEventHandler getEditorEventHandler() {
        return editorEventHandler;
    }

    public void addDataBinding(Component c, XDataBinding binding) {
        XPage page = getPage();
        XDataBinding oldBinding = getDataBinding(c);
        // Keeps at most one binding per component by dropping the old one before adding the new
        // one.
        if(oldBinding != null) {
            page.removeBinding(oldBinding);
        }
        page.addBinding(binding);
    }

    public XDataBinding getDataBinding(Component c) {
        XPage page = getPage();
        Vector bindings = page.getBindings();
        XDataBinding binding;
        int numBindings = bindings.size();
        // if we're trying to proxy this then look up the binding with the actual component
        Component compCompare = c;
        // Bindings refer to the real component, so a proxy is swapped for the component it wraps
        // before the identity comparison.
        if(compCompare instanceof XComponentProxy) {
            compCompare = ((XComponentProxy)c).getProxiedComponent();
        }
        for (int i = 0; i < numBindings; i++) {
            binding = (XDataBinding)bindings.elementAt(i);
            if(binding.getComponent() == compCompare) {
                return binding;
            }
        }
        return null;
    }

    public String getStyleName(Component comp) {
        // Entries are keyed by the unwrapped component, so a caller holding a proxy must pass the
        // proxied component to find its style.
        return (String)ctlStyles.get(comp);
    }

    public void setStyleName(Component comp, String styleName) {
        if(comp instanceof XComponentProxy) {
            comp = ((XComponentProxy)comp).getProxiedComponent();
        }
        ctlStyles.remove(comp);
        // A null style name only removes any existing entry.
        if(styleName != null) {
            ctlStyles.put(comp, styleName);
        }
    }

    public void resetStyles() {
        Enumeration e = ctlStyles.keys();
        String style;
        Component c;
        while(e.hasMoreElements()) {
            c = (Component)e.nextElement();
            style = (String)ctlStyles.get(c);
        }
    }

    public void save(XEditorProject currentProject, String path) {

    }

    public String getBaseClassName() {
        return baseClassName;
    }

    public void setBaseClassName(String className) {
        baseClassName = className;
    }

    // Helper methods
    protected void saveSource() {
        // Writes nothing when the source is empty; bytes use the platform default charset, and any
        // error is printed rather than thrown.
        if(javaSrc != null && javaSrc.length() > 0) {
            try {
                FileOutputStream fos = new FileOutputStream(getJavaSourceFileName());
                fos.write(javaSrc.getBytes());
                fos.flush();
                fos.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public File getJavaSourceFile() {
        return new File(getJavaSourceFileName());
    }

    public String getJavaSourceFileName() {
        String clazzName = getPageAttribute("class");
        String fileName = filePath + File.separatorChar + "src" + File.separatorChar;
        // e.g. filePath "/proj" with class attribute "a.b.Page" gives "/proj/src/a/b/Page.java";
        // without it, package "com.app" and page "Main" give "/proj/src/com/app/Main.java".
        if(clazzName != null) {
            clazzName = clazzName.replace('.',File.separatorChar);
            return fileName + clazzName+".java";
        } else {
            // An empty package puts the file directly under src.
            if(packagePath != null && packagePath.length() > 0) {
                fileName += packagePath + File.separatorChar;
            }
            return fileName + pageName.substring(0,1) + pageName.substring(1) +".java";
        }
    }

    public void openSourceFile(boolean create) {
        // Only acts when the file is missing and create is true; an existing file is left
        // untouched.
        if(!sourceFileExists() && create) {
            // Swing client projects get the Swing page template, all others the plain page
            // template; both are then filled in by changeClassName.
            if(((XEditorProject)XProjectManager.getCurrentProject()).isSwingClient()) {
                XEditorUtilities.copyFile(getClass(), "net/cyretia/editor/templates/XSwingPageTemplate.txt", getJavaSourceFileName(), true);
            }
                else {
                XEditorUtilities.copyFile(getClass(), "net/cyretia/editor/templates/XPageTemplate.txt", getJavaSourceFileName(), true);
            }
            changeClassName();
        }
    }

    public void changeClassName() {
        try {
            //open the file here
            BufferedReader reader = new BufferedReader(new FileReader(getJavaSourceFileName()) );
            String input = reader.readLine();
            StringBuffer wholeFile=new StringBuffer("");
            // Reads the file line by line and rejoins the lines with "\n", so any original line
            // endings become "\n".
            while(input != null){
                wholeFile.append(input+"\n");
                input = reader.readLine();
            }
            reader.close();
            input = wholeFile.toString();
            // The package placeholder becomes a full package declaration, or is removed for the
            // default package.
            if(packageName.length() > 0)
                input = input.replaceAll("PROJECT_PACKAGE_NAME", "package "+packageName+";");
            else
                input = input.replaceAll("PROJECT_PACKAGE_NAME", "");
            input = input.replaceAll("NEW_CLASS_NAME", pageName);
            // javaSrc is updated to the filled-in text before the file is written back, so both
            // agree after a successful run.
            javaSrc = input;

            //write the file out again
            BufferedWriter writer=new BufferedWriter(new FileWriter(getJavaSourceFileName()));
            writer.write(input,0,input.length());
            writer.flush();
            writer.close();
            // Unlike addCtlEvent, this derives the base class from the page's own package rather
            // than the project's StartPackage parameter.
            baseClassName = packageName.length() > 0 ? packageName + "." + getName() : getName();
        } catch ( Exception e ) {
            // Any read or write failure is printed and the method returns, leaving baseClassName
            // unchanged.
            e.printStackTrace();
        }
    }

    public boolean sourceFileExists() {
        return getJavaSourceFile().exists();
    }

    public void setSourceCodeEditor(JEditorPane sce) {
        sourceCodeEditor = sce;
    }

    public void setSourceEditor(TopComponent tc) {
        sourceEditor = tc;
    }

    public JEditorPane getSourceCodeEditor() {
        return sourceCodeEditor;
    }

    public TopComponent getSourceEditor() {
        return sourceEditor;
    }
}
