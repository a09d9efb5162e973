/*
 * Hosts the visual designer for one page file as a NetBeans window and multiview element, and
 * keeps the page's XML text in step with what is drawn. The constructor finds the owning project
 * and calls init on the event thread. init loads the page through its PageCookie and builds the
 * PageDesigner and toolbar. Once the cookie's prepare task finishes, initToolWindows connects the
 * palette, inspector, properties and style windows to the designer. A repeating Swing timer calls
 * regenerateXml, which writes XML only while xmlDirty is set, and records a hash of that text in
 * xmlEditorHash so reparsePageXml reloads the designer only when the editor text differs.
 * Activation and showing open the tool windows and reparse the XML; deactivation, hiding and
 * closing regenerate the XML and close those windows, guarded by componentOperationInProgress and
 * storing their mode names in Preferences.
 */
package net.cyretia.editor.project.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.StyledDocument;

import net.cyretia.debug.DebugLogger;
import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.XEditorPageManager;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorProjectManager;
import net.cyretia.editor.project.XEditorXuiBuilder;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.editor.project.workspace.ComponentInspector;
import net.cyretia.editor.project.workspace.ComponentPalette;
import net.cyretia.editor.project.workspace.ComponentProperties;
import net.cyretia.editor.project.workspace.StylePalette;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.XmlSource;
import net.cyretia.xml.nanoxml.NanoXmlWriter;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XTarget;

import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewElementCallback;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.EditorCookie;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;
import org.openide.nodes.NodeAdapter;
import org.openide.nodes.NodeListener;
import org.openide.nodes.NodeOp;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.Mutex;
import org.openide.util.NbBundle;
import org.openide.util.Task;
import org.openide.util.TaskListener;
import org.openide.util.WeakListeners;
import org.openide.util.actions.ActionPerformer;
import org.openide.util.actions.SystemAction;
import org.openide.windows.CloneableTopComponent;
import org.openide.windows.Mode;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * The main panel for editing an array of control properties and style on a form.
 */
public
class PagePanel
    extends CloneableTopComponent
    implements Modifiable, EventHandlerEditor, ExplorerManager.Provider, Lookup.Provider, MultiViewElement 
{
   private static final long serialVersionUID = 7204432764586558961L;

   /**
    * Sets only cos, which is final and must be assigned by every constructor; entry, the designer,
    * the explorer manager and the timer stay unset until readExternal restores entry and runs
    * init.
    */
   public PagePanel( ) {
       super();
       cos = null;
   }
   
   /**
    * entry must be assigned before init runs, because init reads the data object and its cookie
    * through it.
    */
   public PagePanel( MultiDataObject.Entry entry, CloseOperationState cos ) {
       initData(entry.getDataObject());
       this.entry = entry;
       this.cos = cos;
       componentOperationInProgress = false;

       componentProperties = null;
       componentInspector = null;
       componentPalette = null;
       stylePalette = null;
       // Preferences node for this package; hideComponents stores each tool window's last mode
       // name here under keys such as "componentPaletteMode".
       pagePanelPrefs = Preferences.userNodeForPackage(getClass());

       // These start at the defaults; the create methods replace them with the mode where an
       // existing window was found, and hideComponents replaces them with the mode a window sat in
       // when it was closed.
       componentPropertiesMode = DEFAULT_COMPONENT_PROPERTIES_MODE;
       componentInspectorMode = DEFAULT_COMPONENT_INSPECTOR_MODE;
       componentPaletteMode = DEFAULT_COMPONENT_PALETTE_MODE;
       stylePaletteMode = DEFAULT_STYLE_PALETTE_MODE;

		 try {		
		   // The canonical path of the page file is the key used to find the project that owns it;
		   // if resolving it throws IOException, ownerProject stays null.
		   String path = FileUtil.toFile(entry.getDataObject().getPrimaryFile()).getCanonicalPath();
		   
			ownerProject = (XEditorProject) XEditorProjectManager.getCurrentProject(path);
		}
       catch (IOException ex) {}
       // Off the event thread, init only posts itself and returns, so the designer may be built
       // after the rest of this constructor has run.
       init();
       
       // Prepare explorer manager and  lookup for the page panel
       manager = new ExplorerManager();
       // The page file's node is selected, so that actions such as Save act on the page.
       manager.setRootContext(entry.getDataObject().getNodeDelegate());
       try {
           manager.setSelectedNodes(new Node[] { manager.getRootContext() });
       }
       catch (PropertyVetoException ex) {
           // A veto is only reported; construction continues with whatever selection the manager
           // holds.
           ErrorManager.getDefault().notify(ex);
       }
       // These four keys are the ones the global Copy, Cut, Paste and Delete actions look up, so
       // those menu items reach the designer's selection rather than the page node.
       ActionMap map = getActionMap();
       map.put("copy-to-clipboard", copyActionPerformer);
       map.put("cut-to-clipboard", cutActionPerformer);
       map.put("paste-from-clipboard", pasteActionPerformer);
       map.put("delete", deleteActionPerformer);
       
       // The lookup merges the selected nodes' lookups with this action map, which is how the Save
       // action and the clipboard actions find their targets.
       associateLookup(ExplorerUtils.createLookup(manager, map));

       // add a timer to regenerate the underlying XML
       xmlDirty = true;
       // xmlDirty was set just before this, so the first tick regenerates the XML once even before
       // any edit.
       ActionListener task = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				regenerateXml();
			}
       	};
       // Fires every 500 ms on the event thread and coalesces missed ticks. Each tick is cheap
       // unless xmlDirty is set, because regenerateXml returns at once when it is clear. It stops
       // when the panel closes and starts again when it opens.
       xmlTimer = new javax.swing.Timer(500, task);
       xmlTimer.setRepeats(true);
       xmlTimer.setCoalesce(true);
       xmlTimer.start();
   }
   
   /**
    * Stores MODE_VISUAL or MODE_XML; within this class the value is read only through getMode.
    */
   public void setMode(int mode) {
	   currentMode = mode;
   }

   
   public int getMode() {
	   return currentMode;
   }
   
   /**
    * Connects the window's name to the node's display name so the tab follows renames.
    */
   public void initData(MultiDataObject dataObject) {
       TopComponent.NodeName.connect(this, dataObject.getNodeDelegate());
   }
   
   /**
    * The clone shares the same entry and close state, so both windows edit the same data object.
    */
   protected CloneableTopComponent createClonedObject( ) {
       return new PagePanel(entry, cos);
   }
   
   @Override
   public void writeExternal( ObjectOutput oo ) throws IOException {
       super.writeExternal(oo);
       oo.writeObject(entry);
   }
   
   @Override
   public void readExternal( ObjectInput oi ) throws IOException,
                                                       ClassNotFoundException {
       // After entry is restored, init rebuilds the listeners, designer and status label for the
       // restored window.
       super.readExternal(oi);
       entry = (MultiDataObject.Entry) oi.readObject();
       init();
   }
   
   @Override
   public void open( ) {
       // Docks into the "editor" mode when the window system has one; otherwise the superclass
       // picks the placement.
       Mode mode = WindowManager.getDefault().findMode("editor");
       if (mode != null) {
           mode.dockInto(this);
       }
       super.open();
   }
   
   /**
    * A modified data object gets its name wrapped by the LBL_modified_name message; setName and
    * setIcon are posted to the event thread because node events can arrive on any thread.
    */
   protected void updateNameAndIcon( final DataObject o, final Node n ) {
       String displayName = n.getDisplayName();
       if (o.isModified()) {
           displayName = NbBundle.getMessage(PagePanel.class,
                                             "LBL_modified_name", displayName);
       }
       final String name = displayName;
       SwingUtilities.invokeLater(new Runnable() {
               @Override
			public void run( ) {
                   setName(name);
                   setIcon(n.getIcon(BeanInfo.ICON_COLOR_16x16));
               }
           });
   }
   
   public HelpCtx getHelpCtx( ) {
       return new HelpCtx("net.cyretia.editor.project.pages");
   }
   
   public String preferredId( ) {
       return "XuiPagePanel";
   }
   
   /**
    * The window system never saves this component between sessions.
    */
   public int getPersistenceType( ) {
       return PERSISTENCE_NEVER;
   }
   
   /**
    * Builds the panel contents and must run on the event thread; a call from another thread
    * reposts itself and returns.
    */
   private void init( ) {
       if (!SwingUtilities.isEventDispatchThread()) {
           SwingUtilities.invokeLater(new Runnable() {
                   @Override
				public void run( ) {
                       init();
                   }
               });
           return;
       }
       final DataObject o = entry.getDataObject();
       final Node n = o.getNodeDelegate();
       updateNameAndIcon(o, n);
       // The listener is kept in a field because the node and data object hold it only weakly;
       // without the field it could be collected and the name would stop updating.
       listener = new NodeAdapter() {
               @Override
			public void propertyChange( PropertyChangeEvent ev ) {
                   String prop = ev.getPropertyName();
                   // A null property name means several properties changed at once, so it is
                   // treated like a change to any of the watched ones.
                   if (prop == null || prop.equals(Node.PROP_DISPLAY_NAME) ||
                           prop.equals(Node.PROP_ICON) ||
                           prop.equals(DataObject.PROP_MODIFIED)) {
                       updateNameAndIcon(o, n);
                   }
               }
           };
       // Use weak listeners to prevent memory leaks.
       n.addNodeListener(NodeOp.weakNodeListener(listener, n));
       o.addPropertyChangeListener(WeakListeners.propertyChange(listener, o));
       
       setLayout(new BorderLayout());

       // The status label stays at the bottom in every case and is the only content shown when the
       // page cannot be loaded.
       statusLabel = new JLabel();
       statusLabel.setHorizontalAlignment(JLabel.CENTER);
       add(statusLabel, BorderLayout.SOUTH);
       cookie = entry.getDataObject().getCookie(PageCookie.class);

       // Without a PageCookie only the status message is shown. The designer is not created and
       // initToolWindows never runs.
       if (cookie == null) {
           statusLabel.setText(NbBundle.getMessage(PagePanel.class,
                                                   "LBL_cannot_load"));
           return;
       }

       try {
           // If getPage throws, the error is reported and the panel keeps only the status label,
           // with no designer or toolbar.
           editorPage = cookie.getPage();
           editorPage.setPagePanel(this);
       }
       catch (IOException ioe) {
           ErrorManager.getDefault().notify(ioe);
           return;
       }

       // The designer is created before the toolbar because the toolbar is built around it.
       designPane = new PageDesigner(this);
       pageToolbar = new net.cyretia.editor.project.pages.PageToolBar(designPane); 
       add(designPane, BorderLayout.CENTER);
       String pageName = editorPage.getName();

       // Loads the page by name into the designer before the cookie's preparation starts.
       designPane.loadPage(pageName, null, 0, 0);
       // prepare returns a task; the tool windows are connected only after it finishes.
       Task t = cookie.prepare();


       // taskFinished may arrive on whichever thread finished the prepare task, so initToolWindows is
       // posted to the event thread. The tool windows are wired only after the page is prepared.
       class DeferredRun
           implements TaskListener, Runnable {
           @Override
		public void taskFinished( Task t ) {
               SwingUtilities.invokeLater(this);
           }
           
           @Override
		public void run( ) {
               initToolWindows();
           }
       }
       ;
       t.addTaskListener(new DeferredRun());
       // The "loading" text remains until initToolWindows clears it.
       statusLabel.setText(NbBundle.getMessage(PagePanel.class, "LBL_loading"));
       
       // Falls back to an empty EditorPage when the cookie returned null, so the later isModified
       // and setModified calls have an object to use.
       if( editorPage == null )
    	   editorPage = new EditorPage();
       
       editorPage.setPagePanel(this);
   }
   
   /**
    * Runs on the event thread after the page is prepared. componentOperationInProgress is held
    * while the four windows are created so showComponents and hideComponents, triggered by window
    * events during creation, return at once. Each create method also assigns the matching field,
    * so the local stylePalette and the field refer to the same window.
    */
   private 
   void initToolWindows() 
   {
	   PageEditorSupport pes = entry.getDataObject().getCookie(PageEditorSupport.class);
      componentOperationInProgress = true;
      
      componentPalette = createPalette();
      componentInspector = createInspector();
      componentProperties = createPropertiesPanel();
      StylePalette stylePalette = createStylePalette();
      
      componentOperationInProgress = false;
      
      
      // Every selection change in the designer is pushed to all four tool windows.
      designPane.addComponentSelectionListener(componentPalette);
      designPane.addComponentSelectionListener(componentInspector);
      designPane.addComponentSelectionListener(componentProperties);
      designPane.addComponentSelectionListener(stylePalette);
      componentPalette.addToolbarListener(designPane);
      
      // Component add and remove events go to the palette, inspector and properties only; the
      // style palette learns of changes through the style listeners below.
      designPane.addEditorComponentListener( componentPalette );
      designPane.addEditorComponentListener( componentInspector );
      designPane.addEditorComponentListener( componentProperties );
      
      designPane.setEventHandlerEditor(this);
      componentProperties.setEventHandlerEditor(this);
      componentProperties.setPageDesigner(designPane);
      componentInspector.setPageDesigner(designPane);
      // Style listeners run both ways: a style chosen in the palette reaches the properties panel,
      // and a style changed in the properties panel reaches the palette.
      stylePalette.addStyleListener(componentProperties);
      componentProperties.addStyleListener(stylePalette);

      // Revalidates after the designer and tool windows are wired, and clears the "loading" text.
      revalidate();
      statusLabel.setText("");
   }


   /**
    * Returns null when the project could not be resolved from the page path in the constructor.
    */
   public XEditorProject getProject() {
      return ownerProject;
   }
   
   /**
    * Find the first editor pane nested within a container.
    */
   private JEditorPane getEditorPane( Container cont ) {
       // Searches depth first in component order and returns the first editor pane found, or null.
       int numChildren = cont.getComponentCount();
       for (int i = 0; i < numChildren; i++) {
           Component comp = cont.getComponent(i);
           if (comp instanceof JEditorPane) {
               return (JEditorPane) comp;
           }
           if (comp instanceof Container) {
               JEditorPane p = getEditorPane((Container) comp);
               if (p != null) {
                   return p;
               }
           }
       }
       return null;
   }

   
   
   @SuppressWarnings("unchecked")
   protected ComponentPalette createPalette( ) {
   	Mode m = null;
   	try {
			Set modes = WindowManager.getDefault().getModes();
			Iterator iter = modes.iterator();
			while (iter.hasNext()) {
				m = (Mode) iter.next();
				TopComponent[] components = m.getTopComponents();
				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof ComponentPalette) {
						componentPalette = (ComponentPalette) components[i];
						componentPaletteMode = m.getName();					
						componentPalette.open();
						return componentPalette;
					}
				}
			}
			// The saved mode is kept only when "Sliding" appears after its first character; for
			// example "leftSlidingSide" gives index 4 and is kept, while "palette" gives -1 and
			// the default is used.
			m = WindowManager.getDefault().findMode(componentPaletteMode.indexOf("Sliding") > 0 ? componentPaletteMode
					 : DEFAULT_COMPONENT_PALETTE_MODE);
			componentPalette = ComponentPalette.getDefault();
			m.dockInto(componentPalette);
			componentPalette.open();
			return componentPalette;
   	}
   	catch (Exception ex) {
   		return null;
   	}
   }
   
   /**
    * Same search-then-dock pattern as createPalette, but failures print a stack trace before
    * returning null.
    */
   protected ComponentInspector createInspector( ) {
  	Mode m = null;
  	try {
			Set modes = WindowManager.getDefault().getModes();
			Iterator iter = modes.iterator();
			while (iter.hasNext()) {
				m = (Mode) iter.next();
				TopComponent[] components = m.getTopComponents();
				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof ComponentInspector) {
						componentInspector = (ComponentInspector) components[i];
						componentInspectorMode = m.getName();
						componentInspector.open();
						return componentInspector;
					}
				}
			}
			// As with the palette, a saved mode survives only if it contains "Sliding" past index
			// 0; otherwise the inspector goes into DEFAULT_COMPONENT_INSPECTOR_MODE.
			m = WindowManager.getDefault().findMode(componentInspectorMode.indexOf("Sliding") > 0 ? componentInspectorMode
					: DEFAULT_COMPONENT_INSPECTOR_MODE);
			componentInspector = ComponentInspector.getDefault();
			m.dockInto(componentInspector);
			componentInspector.open();
			return componentInspector;
  	}
  	catch (Exception ex) {
  		ex.printStackTrace();
  		return null;
  	}
  }
  
   /**
    * Same search-then-dock pattern for the properties window; failures return null without a
    * trace.
    */
   protected ComponentProperties createPropertiesPanel( ) {
  	Mode m = null;
  	try {
			Set modes = WindowManager.getDefault().getModes();
			Iterator iter = modes.iterator();
			while (iter.hasNext()) {
				m = (Mode) iter.next();
				TopComponent[] components = m.getTopComponents();
				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof ComponentProperties) {
						componentProperties = (ComponentProperties) components[i];
						componentPropertiesMode = m.getName();
						componentProperties.open();
						return componentProperties;
					}
				}
			}
			m = WindowManager.getDefault().findMode(
					componentPropertiesMode.indexOf("Sliding") > 0 ? componentPropertiesMode
							: DEFAULT_COMPONENT_PROPERTIES_MODE);
			componentProperties = ComponentProperties.getDefault();
			m.dockInto(componentProperties);
			componentProperties.open();
			return componentProperties;
  	}
  	catch (Exception ex) {
  		return null;
  	}
   }

   
   /**
    * Same pattern, except an existing style palette is updated before it is reopened. Its default
    * mode is the same "properties" mode as the properties panel, so by default both share one
    * mode.
    */
   protected StylePalette createStylePalette( ) {
   	Mode m = null;
   	try {
			Set modes = WindowManager.getDefault().getModes();
			Iterator iter = modes.iterator();
			while (iter.hasNext()) {
				m = (Mode) iter.next();
				TopComponent[] components = m.getTopComponents();
				for (int i = 0; i < components.length; i++) {
					if (components[i] instanceof StylePalette) {
						stylePalette = (StylePalette) components[i];
						stylePaletteMode = m.getName();
						stylePalette.update();
						stylePalette.open();
						return stylePalette;
					}
				}
			}
			m = WindowManager.getDefault().findMode(
					stylePaletteMode.indexOf("Sliding") > 0 ? stylePaletteMode : DEFAULT_STYLE_PALETTE_MODE);
			stylePalette = StylePalette.getDefault();
			m.dockInto(stylePalette);
			stylePalette.open();
			
			return stylePalette;
   	}
   	catch (Exception ex) {
   		ex.printStackTrace();
   		return null;
   	}
   }
   
   /**
    * Marks a page modified only when pageName matches the name of the page its cookie holds.
    * Setting xmlDirty makes the next timer tick regenerate the XML.
    */
   public void setAllModified( String pageName ) {
       PageDataObject pdo = getCurrentPageDataObject(pageName);
       try {
           PageCookie pCookie =
               pdo.getCookie(PageCookie.class);
           
           // compareTo returning 0 means an exact, case-sensitive name match.
           if (pageName.compareTo(pCookie.getPage().getName()) == 0) {
               setModified(pdo, pCookie.getPage(), true, pCookie);
               pdo.setModified(true);
               ownerProject.setModified(true);
               xmlDirty = true;
           }
       }
       catch (IOException ex) {
           ex.printStackTrace();
       }
   }
   
   /**
    * Called by the timer, by deactivation, by hiding and by closing; it returns at once unless
    * xmlDirty is set. The flag is cleared before the work starts, so one marking produces one
    * pass.
    */
   public void regenerateXml() {
	   if( !xmlDirty )
		   return;
	   
	   xmlDirty = false;
   	XPageResource[] pageResources = getPageResources(designPane);
   	for (int i = 0; i < pageResources.length; i++) {
           // getPageResources leaves null for empty targets and for children of other types.
           if (pageResources[i] == null)
               continue;
               
           XPage page = pageResources[i].getPage();
           String pageName = page.getName();
           
           PageDataObject pdo = getCurrentPageDataObject(pageName);
           // Only pages whose data object is modified are rewritten.
           if (pdo.isModified()) {
               try {
                   PageCookie pCookie =
                       pdo.getCookie(PageCookie.class);
                   EditorPage ep = pCookie.getPage();
                   String editorPageName = ep.getName();
                   try {
					   ep.setPagePanel(this);
					   // XML is regenerated when the editor page's name differs from this window's
					   // name or when the page already caches XML; otherwise the page is only
					   // handed back to the cookie.
					   if (editorPageName.compareTo(getName()) != 0 ||
					       ep.getPageXML() != null) {
					
					       XPageResource currentPage =
					           designPane.findPageResource(editorPageName);
					       if (currentPage != null) {
					           // rebuild the xml
					           net.cyretia.editor.project.writer.XuiWriter xuiWriter = new net.cyretia.editor.project.writer.XuiWriter(ownerProject, currentPage, designPane.getGuidePane());
					           try {
					               	
					           	// Only the designer's current state is written; a failed write is
					           	// printed and the cached XML stays unchanged.
					           	String xmlText = xuiWriter.getXml();
					           	// CR and LF are removed and the ends trimmed before hashing, so
					           	// line-ending differences do not count as edits. For example,
					           	// "<Page>\r\n</Page>\n" and "<Page></Page>" give the same hash.
					           	String hashText = xmlText.replace("\n", "");
					           	hashText = hashText.replace("\r", "");
									  	
					           	// reparsePageXml compares against this value, which stops it from
					           	// reloading text this method has just written.
					           	xmlEditorHash = hashText.trim().hashCode();
					               	
					           	ep.setPageXML(xmlText);
					           }
					           catch (IOException ex) {
					               ex.printStackTrace();
					           }
					       }
					   }
					   else {
					   	pCookie.setPage(ep);
					   }
				}
				catch (IOException e) {
					e.printStackTrace();
				}
                   // Runs for both branches above, so the cookie always ends up holding the
                   // updated page object.
                   pCookie.setPage(ep);
               }
               catch (IOException ex) {
                   ex.printStackTrace();
               }
           }
       }
   }

   /**
    * Uses the designer's current page data object together with this window's own page and cookie.
    */
   public void setModified( boolean newState ) {
       setModified(getCurrentPageDataObject(), editorPage, newState, cookie);
   }
   
   /**
    * A true state marks the project modified and notifies the editor support; a false state only
    * clears the page's own flag, and the project flag is left as it is.
    */
   public void setModified( PageDataObject pdo, EditorPage ep,
                            boolean newState, PageCookie pCookie ) {
       if (newState) {
           ownerProject.setModified(true);
           PageEditorSupport pes =
               pdo.getCookie(PageEditorSupport.class);
           pes.notifyModified();
       }
       ep.setModified(newState);
   }
   
   @Override
public boolean isModified( ) {
       // Reports the page's own flag, not the data object's flag that canCloseElement checks.
       return editorPage.isModified();
   }
   
	public
   void componentClosed() 
	{
		// Pending changes are written before the timer stops, because no later tick will run;
		// isClosing is true so the tool windows close even when another page window is active.
		regenerateXml();
	   xmlTimer.stop();
	   hideComponents( true );
	   super.componentClosed();
   }
   
	@Override
	public 
	void componentHidden()
	{
		// Writes pending XML and hides the tool windows when another tab covers this one.
		regenerateXml();
	   hideComponents( true );
	   super.componentHidden();
	}   
   
	public 
   void componentOpened()
	{
		// Restarts the timer that componentClosed stopped. The callback must already have been set
		// through setMultiViewCallback before this method runs.
		xmlTimer.start();
		showComponents();
		callback.updateTitle(editorPage.pageName);
	   super.componentOpened();
   }
   
	public
   void componentShowing()
	{
   	// The reload work is posted so it runs after the window system has finished showing the
   	// component.
   	super.componentShowing();
		SwingUtilities.invokeLater(
				new Runnable()
				{
					@Override
					public void run()
					{
						// Points the inspector back at this designer, since another page window
						// may have taken it over.
						componentInspector.setPageDesigner(designPane);

						// Clear out any existing selected components because they are invalid
						designPane.clearSelectedComponents();
						
						showComponents();
						designPane.reloadTargets();
						// Reset the event handler listeners and reparse the XML of each page.
						XPageResource[] pageResources = PagePanel.this.getPageResources(designPane);
						// For each page shown, listeners are removed using the project's resource
						// for that page and its event handler, and the page is then reparsed from
						// its editor text. resetListeners adds them back once every page has been
						// reloaded.
						for (int i = 0; i < pageResources.length; i++) 
						{
							if (pageResources[i] == null)
								continue;
							
							XPage page = pageResources[i].getPage();
							String pageName = page.getName();
							// The project's page resource is looked up by name, not taken from the
							// designer, because it owns the editor event handler whose listeners
							// are removed.
							XPageResource targetPageRes = ownerProject.getPageResource(pageName);
							designPane.removeListeners(designPane.getTarget(page),
									targetPageRes,targetPageRes.getEditorEventHandler());
							reparsePageXml(pageResources[i],pageName);
						}
						designPane.resetListeners();
						componentInspector.refresh();
					}
				}
		);
		
      // Make this TopComponent be the activated one.
      SwingUtilities.invokeLater(new Runnable() {
	      // Posted after the reload task, so the event queue runs it once that work is done.
	      @Override
		public
	      void run()
	      {
	          requestActive();
	          requestVisible();
	      }
      });
   }
   
   /**
    * Collect the page resources shown in the targets of the designer.
    */
   private XPageResource[] getPageResources( Container pageContainer ) {
       // The layout is fixed: the page resources sit in the third child (index 2) of the
       // designer's first child.
       Container parentContainer =
           (Container) pageContainer.getComponent(0);
       parentContainer = (Container) parentContainer.getComponent(2);
       int numTargets = parentContainer.getComponentCount();
       // One slot for each child, so indexes match child positions; slots that hold no page
       // resource stay null.
       XPageResource[] ret = new XPageResource[numTargets];
       for (int i = 0; i < numTargets; i++) {
           Container targetContainer =
               (Container) parentContainer.getComponent(i);
           // An XTarget wraps its page resource as its first child, and an empty target yields
           // null.
           if (targetContainer instanceof XTarget) {
               if (targetContainer.getComponentCount() == 0) {
                   ret[i] = null;
               }
               else {
                   ret[i] = (XPageResource) targetContainer.getComponent(0);
               }
           }
           else if (targetContainer instanceof XPageResource) {
               ret[i] = (XPageResource) targetContainer;
           }
       }
       return ret;
   }
   
   private
   Preferences pagePanelPrefs;
   /**
    * Set by the constructor and setAllModified and cleared by regenerateXml; the timer reads it on
    * the event thread.
    */
   private
   boolean xmlDirty;
   
   private 
   MultiDataObject.Entry entry;
   private 
   PageCookie cookie;
	
   private 
   EditorPage editorPage;
   private 
   NodeListener listener;
   private 
   JLabel statusLabel;

   /**
    * Static, so it is shared by every page window; showComponents sets it false and hideComponents
    * sets it true.
    */
   private static
   boolean hideComponents;
   /**
    * Reentry guard: while it is true, showComponents and hideComponents return at once, so window
    * events raised by opening or closing tool windows do not start another open or close.
    */
   private 
   boolean componentOperationInProgress;
   
   private
   ComponentProperties componentProperties;
   private 
   ComponentInspector componentInspector;
   private 
   ComponentPalette componentPalette;
   private 
   StylePalette stylePalette;
   
   private
   PageDesigner designPane;
   
   private
   PageToolBar	pageToolbar;
   
   /**
    * Name of the mode each tool window was last found in or closed from; it starts at the matching
    * default.
    */
   private
   String componentPropertiesMode;
   private
   String componentInspectorMode;
   private
   String componentPaletteMode;
   private
   String stylePaletteMode;
   
   /**
    * Hash of the normalized XML last written by regenerateXml or last parsed by reparsePageXml;
    * zero until either has run.
    */
   protected int xmlEditorHash = 0; 


   /**
    * Default mode names used when a tool window has no saved mode containing "Sliding".
    */
   public static String DEFAULT_COMPONENT_PROPERTIES_MODE = "properties";
   public static String DEFAULT_COMPONENT_INSPECTOR_MODE = "navigator";
   public static String DEFAULT_COMPONENT_PALETTE_MODE = "palette";
   public static String DEFAULT_STYLE_PALETTE_MODE = "properties";

   /**
    * Project found from the page file's path; many methods dereference it to build page paths or
    * set modified flags.
    */
   private XEditorProject ownerProject;

   private ExplorerManager manager;

   /**
    * Regenerates the XML while the panel is open.
    */
   private Timer xmlTimer;

   /**
    * One class serves both copy and cut, with its flag choosing the operation; all four performers
    * go into the action map in the constructor.
    */
   private CopyCutActionPerformer copyActionPerformer = new CopyCutActionPerformer(true);
   private CopyCutActionPerformer cutActionPerformer = new CopyCutActionPerformer(false);
   private PasteActionPerformer pasteActionPerformer = new PasteActionPerformer();
   private DeleteActionPerformer deleteActionPerformer = new DeleteActionPerformer();
   
   
	/**
	 * Class to manage copy and cut actions.
    */
	private class CopyCutActionPerformer  extends AbstractAction implements ActionPerformer {

		/**
		 * True makes performAction copy; false makes it cut.
		 */
		private boolean copy;
		
		public
		CopyCutActionPerformer( boolean copy )
		{
			this.copy = copy;
		}

		/**
		 * Swing invocation and the NetBeans performer path both end in performAction, and the
		 * action argument is ignored.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			performAction(null);
		}

		@Override
		public void performAction(SystemAction action) {
			if (copy) {
				designPane.copy();
			} else {
				designPane.cut();
			}
		}
		
	}
	
	/**
	 * Class to manage paste action.
	 */
	private class PasteActionPerformer  extends AbstractAction implements ActionPerformer {
		/**
		 * Delegates to performAction, which pastes into the designer whatever is on the clipboard.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			performAction(null);
		}

		/**
		 * Paste the clipboard contents.
		 */
		@Override
		public void performAction(SystemAction action) {
			designPane.paste();
		}
		
	}
	
	/** Class to manage delete action.
	 */
	private class DeleteActionPerformer extends AbstractAction implements ActionPerformer, Mutex.Action<Object> {
	
		private Node[] nodesToDestroy;
	
		@Override
		public void actionPerformed(ActionEvent e) {
			performAction(null);
		}
	
		/**
		 * Deletes the selected components.
		 */
		@Override
		public void performAction(SystemAction action) {
			// Nothing is deleted unless the user confirms. The deletion then runs on the event
			// thread, either directly or through Mutex.EVENT, which runs this object's run method
			// there.
			if (!confirmDelete(null)) {
				return;
			}
			if( EventQueue.isDispatchThread() ) 
				doDelete();
			else
				Mutex.EVENT.readAccess( this ); 
		}
	
		/**
		 *  Displays a delete confirmation dialog for the selected nodes.
		 * 
		 * @return true if the deletion has been confirmed
		 */
		private boolean confirmDelete( Node [] selected ) {
			// Messages come from the ExplorerUtils bundle, so the prompt matches the one used for
			// node deletion; the selected argument is not used.
			String message = NbBundle.getMessage(ExplorerUtils.class, "MSG_ConfirmDeleteObject", "the selected object(s)"); //NOI18N
			String title = NbBundle.getMessage(ExplorerUtils.class, "MSG_ConfirmDeleteObjectTitle");//NOI18N
			NotifyDescriptor desc = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION);
			// Only an explicit Yes returns true; closing the dialog counts as No.
			return NotifyDescriptor.YES_OPTION.equals(DialogDisplayer.getDefault().notify(desc));
		}
	
		@Override
		public Object run() {
			doDelete();
			return null;
		}
		
		private void doDelete() {
			designPane.deleteSelection();
		}
	}

	@Override
	public
	void componentChanged()
	{
		// Lets the designer adjust its layout when this component changes.
		designPane.componentSized();
	}
	
	public
	void componentDeactivated()
	{
		// XML is regenerated on every deactivation; the tool windows are hidden only when this
		// panel is no longer visible, and are kept if another page window took focus.
		regenerateXml();
		// Turns off the clipboard and delete actions from the action map while another window is
		// active.
		ExplorerUtils.activateActions(manager, false);
		if( !isVisible() )
			hideComponents( false );
	}
	
	private
	void showComponents()
	{
		// Opens or reuses all four tool windows; each create method finds an existing window
		// before docking a new one, so repeated calls do not duplicate them.
		hideComponents = false;
		if( componentOperationInProgress )
			return;
		
 	  componentOperationInProgress = true;
       createPalette();
       createInspector();
       createPropertiesPanel();
       createStylePalette();
       
       // The palette is refreshed after it is reopened so it reflects the current state.
       componentPalette.refresh();

 	  componentOperationInProgress = false;
	}
	
	/**
	 * With isClosing false, nothing happens when the newly activated component is another
	 * PagePanel, so the tool windows stay open when switching between pages. Otherwise each open
	 * window has its current mode recorded, is closed, and has that mode saved to preferences for
	 * the next open.
	 */
	private
	void hideComponents( boolean isClosing )
	{
		if( componentOperationInProgress )
			return;
		
		TopComponent other = TopComponent.getRegistry().getActivated();
		if( !isClosing && other instanceof PagePanel ) {
			componentOperationInProgress = false;
			return;
		}
		
      componentOperationInProgress = true;
	  hideComponents = true;
      if (hideComponents) {
          if (componentProperties.isOpened()) {
              // The mode is read before close, because once closed the window no longer belongs to
              // any mode and getModeName would return the default.
              componentPropertiesMode = getModeName(componentProperties, DEFAULT_COMPONENT_PROPERTIES_MODE);
              componentProperties.close();
              pagePanelPrefs.put("componentPropertiesMode", componentPropertiesMode);
          }
          if (componentInspector.isOpened()) {
              componentInspectorMode = getModeName(componentInspector, DEFAULT_COMPONENT_INSPECTOR_MODE);
              componentInspector.close();
              pagePanelPrefs.put("componentInspectorMode", componentInspectorMode);
          }
          if (componentPalette.isOpened()) {
              componentPaletteMode = getModeName(componentPalette, DEFAULT_COMPONENT_PALETTE_MODE);
              componentPalette.close();
              pagePanelPrefs.put("componentPaletteMode", componentPaletteMode);
          }
          if (stylePalette.isOpened()) {
              stylePaletteMode = getModeName(stylePalette, DEFAULT_STYLE_PALETTE_MODE);
              stylePalette.close();
              pagePanelPrefs.put("stylePaletteMode", stylePaletteMode);
          }
      }
      componentOperationInProgress = false;
	}
	
   /**
    * Finds the mode that holds exactly this component instance, comparing by identity; it returns
    * defName when the component is not docked or the lookup throws.
    */
   private 
   String getModeName( TopComponent c, String defName ) 
   {
       try {
           Set modes = WindowManager.getDefault().getModes();
           Iterator iter = modes.iterator();
           while (iter.hasNext()) {
               Mode m = (Mode) iter.next();
               TopComponent[] components = m.getTopComponents();
               for (int i = 0; i < components.length; i++) {
                   if (components[i] == c) {
                       return m.getName();
                   }
               }
           }
           return defName;
       }
       catch (Exception e) {
           return defName;
       }
   }
   
   /**
    * Reads the named file through the current project with the owner project's default encoding,
    * parses it and writes it back out as text. Any failure is logged and an empty string is
    * returned.
    */
   private String readXmlFile(String fileName) {
      try {
    	    BufferedReader br = net.cyretia.xui.XProjectManager.getCurrentProject().getBufferedReader(fileName,ownerProject.getDefaultEncoding());     
          XmlElement src = XmlSource.read(br);
          StringWriter sw = new StringWriter();
          NanoXmlWriter writer = new NanoXmlWriter(sw);
          writer.write(src, true, 4);
          return sw.toString();
      } catch (Exception ex) {
           DebugLogger.logError("Unable to read file: "+ fileName);
          return "";
      }
  }
	

   
   /**
    * Uses the designer's current page resource as the target for the reparsed page.
    */
   public
   void reparsePageXml( String pageName ) {
	   reparsePageXml(getCurrentPage(),pageName);
   }
   
   public
   void reparsePageXml( XPageResource pageRes, String pageName ) 
   {
        // The method returns at once unless the project's mode is 2.
        int mode = ownerProject.getMode();
        if( mode != 2 ) 
        	return;
        
        try
        {
	       PageDataObject pdo = getPageDataObject(pageName);
	       PageCookie  pageCookie = pdo.getCookie(PageCookie.class);
	        EditorPage editorPage = pageCookie.getPage();
	        EditorCookie editorCookie =
	               pdo.getCookie(EditorCookie.class);
	        editorPage.setPagePanel( this );
	        StyledDocument sd = editorCookie.getDocument();
	        // The text comes from the page's open editor document, so unsaved edits in the XML
	        // view are included.
	        String xmlText = sd.getText(0, sd.getLength());
	        if( xmlText == null ) {
	       	 // If the document gives no text, the page file is read line by line as UTF-8.
	       	 BufferedReader r = ownerProject.getBufferedReader(pageName+".xml", "UTF-8");
	       	 String line = r.readLine();
	       	 xmlText = "";
	       	 while( line != null ) {
	       		 // Lines are joined without separators; the hash step removes line breaks anyway,
	       		 // so the comparison is not affected.
	       		 xmlText = xmlText + line;
	       		 line = r.readLine();
	       	 }
	        }
	        if( xmlText != null )
	        {
	        	// scan out cr and lf characters and white space
	        	String hashText=xmlText.replace("\n", "");
	        	hashText=hashText.replace("\r","");
	        	int newHash = hashText.trim().hashCode();
	        	
	        	// Equal hashes mean the text is what regenerateXml last wrote or what was last
	        	// parsed, so the designer is not rebuilt.
	        	if( xmlEditorHash != newHash )
	        	{
			        	XEditorXuiBuilder builder =
				          ((XEditorPageManager) ownerProject.getPageManager()).getSecondaryLoader();
		            builder.setPageDesigner( designPane );
		            StringReader r = new StringReader(xmlText);
		            // The secondary loader parses the text into a fresh page, which replaces the
		            // one in the resource; the designer then reloads it at the new page's width
		            // and height in the resource's target.
		            XPage updatedPage = (XPage)builder.readPage(r, pageName, false);
		            pageRes.setPage( updatedPage);
		        	designPane.loadPage( pageName, pageRes.getTargetName(), updatedPage.getWidth(), updatedPage.getHeight() );
		        	// Kept only once the text has been read, so text that failed is read again.
		        	xmlEditorHash = newHash;
	        	}
	        }
        }
        catch (Exception ex) {
            // Any failure, including a missing data object or a parse error, is printed;
            // xmlEditorHash keeps its old value.
            ex.printStackTrace();
        }
    }
   
   /**
    * Builds <project path>/pages/<name>.xml; for example, project path "/p" and name "Main" give
    * "/p/pages/Main.xml" on Unix. Returns null when that file does not exist or the data object
    * lookup fails.
    */
   public PageDataObject getPageDataObject(String name) {
   	String filename = ownerProject.getPath() + File.separatorChar + "pages";
   	 filename += File.separatorChar + name + ".xml";
   	 File file = new File(filename);
   	 if( !file.exists() ) 
   		 return null;
       FileObject[] pageFile = FileUtil.fromFile(file);
       try {
           return (PageDataObject) PageDataObject.find(pageFile[0]);
       } catch (Exception ex) {
           ex.printStackTrace();
           return null;
       }
   }

   
   /**
    * Returns the page's cached XML, or the given xml when nothing is cached or the lookup throws.
    */
   private String getCachedPageXML( String name, String xml ) {
       PageDataObject pdo = getCurrentPageDataObject(name);
       PageCookie pCookie =
           pdo.getCookie(PageCookie.class);
       try {
           String pageXML = pCookie.getPage().getPageXML();
           if (pageXML == null)
               return xml;
           return pageXML;
       }
       catch (Exception ex) {
           return xml;
       }
   }

   /**
    * A null source or an empty method name removes the handler for that event mask; otherwise the
    * handler is registered and the page is shown with the method located.
    */
   public void showEventHandler( XPageResource page, java.awt.Component source, String methodName, long mask ) {
       try {
           if (source == null ||
                   methodName == null || methodName.length() == 0) {
               // no event handler was set - remove
               page.removeCtlEvent(source, mask);
               return;
           }
			
           page.addCtlEvent(source, mask, methodName);
           showPageEventHandler(page, methodName);
       } catch (Exception ex) {
           ex.printStackTrace();
       }
   }

	/**
	 * Switches the designer to the page and then, on the event thread, sleeps 100 ms before asking
	 * the designer to locate the method.
	 */
	public
	void showPageEventHandler( XPageResource page, String methodName )
	{
		try
		{
		   final String pageName = page.getName();
		   designPane.setScreen(pageName, true);
		   final String newMethodName = methodName;
		   SwingUtilities.invokeLater(new Runnable() {
		           @Override
				public void run() {
		               try {
					// The sleep runs on the event thread, so the interface is blocked for that
					// time.
					Thread.sleep(100);
				}
				catch (InterruptedException ex) {
				}
		               designPane.locateMethod(newMethodName, true);
		           }
		       });
              
		} catch (Exception ex) {
		   ex.printStackTrace();
		}
	}
	
	@Override
	public 
	int getChildCount()
	{
		// Counts and returns the designer's direct child components.
		return designPane.getComponentCount();
	}
	
	public
	Object getChild( int i) {
		return designPane.getComponent( i );
	}
   
   public
   XPageResource getCurrentPage() {
      return designPane.getPageResource();
   }
   

	@Override
	public 
	ExplorerManager getExplorerManager() 
	{
		return manager;
	}
   
   /**
    * Uses the same path rule as getPageDataObject but does not check that the file exists; only
    * DataObjectNotFoundException is caught and turned into null.
    */
   public PageDataObject getCurrentPageDataObject(String name) {
       String filename = ownerProject.getPath() + File.separatorChar + "pages";
       filename += File.separatorChar + name + ".xml";
       FileObject[] pageFile = FileUtil.fromFile(new File(filename));
       try {
           return (PageDataObject) PageDataObject.find(pageFile[0]);
       } catch (DataObjectNotFoundException ex) {
           ex.printStackTrace();
           return null;
       }
   }
 
   
   /**
    * Resolves the data object from the name of the designer's current page.
    */
   public PageDataObject getCurrentPageDataObject() {
       String name = getCurrentPage().getName();
       return getCurrentPageDataObject(name);
   }
   
	/**
	 * Returned from canCloseElement when the data object is modified, so the multiview asks how to
	 * handle the unsaved changes.
	 */
	private final transient CloseOperationState cos;
	private transient MultiViewElementCallback callback;
	/**
	 * Values stored by setMode and read back by getMode.
	 */
	public static final int MODE_VISUAL=0;
	public static final int MODE_XML=1;
	private int currentMode=MODE_VISUAL;
	
	@Override
	public void setMultiViewCallback(MultiViewElementCallback callback) {
		// componentOpened uses this callback to set the tab title, so it must be set first.
		this.callback = callback;
	}

	@Override
	public JComponent getVisualRepresentation() {
		// The panel itself is the visual view; the toolbar is the PageToolBar made in init, and it
		// stays null when init stopped early.
		return this;
	}

	@Override
	public JComponent getToolbarRepresentation() {
		return pageToolbar;
	}

	@Override
	public void componentActivated() {
				
		// Activation can come before initToolWindows has created the properties panel, so it is created
		// on demand here.
		if( componentProperties == null )
			componentProperties = createPropertiesPanel();
		
		componentProperties.setEventHandlerEditor( this );
		
		super.componentActivated();
		
		// show the components again etc.
		showComponents();
		// After the tool windows are shown, the guide pane is resized and the clipboard and delete
		// actions are turned on.
		designPane.sizeGuidePane();
		ExplorerUtils.activateActions(manager,true);
		XPageResource[] pageResources = getPageResources(designPane);
		for (int i = 0; i < pageResources.length; i++) 
		{				
			// Each page shown has its EditorPage pointed back at this panel, so page calls reach
			// the window that was just activated.
			if (pageResources[i] == null)
				continue;
			
			XPage page = pageResources[i].getPage();
			String pageName = page.getName();
			PageDataObject pdo = getCurrentPageDataObject(pageName);
			try {
				PageCookie pCookie =
					pdo.getCookie(PageCookie.class);
				EditorPage ep = pCookie.getPage();
				
				ep.setPagePanel(this);
			}
			catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	@Override
	public CloseOperationState canCloseElement() 
	{
   	// The data object's modified flag decides the state; an unmodified page closes with STATE_OK.
   	if( entry.getDataObject().isModified() )
   		return cos;
   	return CloseOperationState.STATE_OK;
	}
}
