package net.cyretia.editor.project.pages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import net.cyretia.debug.DebugLogger;
import net.cyretia.editor.project.XEditorPageManager;
import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorXuiBuilder;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.editor.project.workspace.ToolbarListener;
import net.cyretia.editor.project.writer.XuiWriter;
import net.cyretia.xml.XmlSource;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XTarget;
import net.cyretia.xui.XuiBuilder;

import org.openide.cookies.EditorCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.TopComponent;

/**
 * The design surface of a PagePanel. Its only child is the design layer, whose children are, from
 * the top: the alignment hints, the guide pane, which takes the mouse, and the targets panel. The
 * targets panel holds the page's resource or, for a frameset project, one XTarget a frame, each
 * holding the resource of the frame's page.
 */
public class PageDesigner extends JPanel implements ToolbarListener {
    /**
     * Used as the gap around the design layer, as the offset of pasted components and as the
     * spacing that snap aims for.
     */
    private static final int MARGIN = 10;
    /**
     * Side of a handle square in pixels, and the smallest width and height that resizing allows.
     */
    private static final int HANDLE = 6;
    /**
     * A dragged edge closer than this many pixels to a sibling's edge snaps to it.
     */
    private static final int SNAP = 4;
    /**
     * The XML of the components last copied or cut, shared by all designers.
     */
    private static String clipboard;

    private final PagePanel pagePanel;
    private final DesignLayer designLayer = new DesignLayer();
    private final XHintsPane hintsPane = new XHintsPane();
    private final XGuidePane guidePane;
    private final JPanel targetsPanel = new JPanel(null);
    /**
     * The container that holds each page resource shown: the targets panel or an XTarget.
     */
    private final Map<Container, XPageResource> slots = new LinkedHashMap<Container, XPageResource>();
    /**
     * Order matters: the head is the component that a drag snaps or a handle resizes.
     */
    private final Vector<Component> selection = new Vector<Component>();
    private final Vector<ComponentSelectionListener> selectionListeners = new Vector<ComponentSelectionListener>();
    private final Vector<EditorComponentListener> componentListeners = new Vector<EditorComponentListener>();
    /**
     * Repaints the design layer when a watched component moves or resizes, so the handles follow
     * it.
     */
    private final ComponentListener componentWatcher = new ComponentAdapter() {
        @Override
        public void componentMoved(ComponentEvent e) {
            designLayer.repaint();
        }

        @Override
        public void componentResized(ComponentEvent e) {
            designLayer.repaint();
        }
    };
    private EventHandlerEditor eventHandlerEditor;
    private String pageName;
    private XPageResource currentPage;
    private String currentTool;
    private Rectangle rubberBand;

    public PageDesigner(PagePanel panel) {
        pagePanel = panel;
        setLayout(null);
        setBackground(Color.gray);
        guidePane = new XGuidePane(this);
        // Added top first: in one layer the first child is painted on top, so the hints sit over
        // the guide pane and both sit over the targets.
        designLayer.add(hintsPane);
        designLayer.add(guidePane);
        designLayer.add(targetsPanel);
        add(designLayer);
        MouseHandler handler = new MouseHandler();
        // The guide pane covers the targets and takes all mouse events for them.
        guidePane.addMouseListener(handler);
        guidePane.addMouseMotionListener(handler);
    }

    public XEditorProject getProject() { return pagePanel.getProject(); }

    /**
     * The name of the PagePanel's own page: the first page loaded.
     */
    public String getPageName() { return pageName; }

    /**
     * Shows the page: in the named target of a frameset project, in the frame whose page it is, or
     * in the centre frame; in other projects on its own, sized width x height when given, else as
     * its XML or the project says.
     */
    public void loadPage(String name, String targetName, int width, int height) {
        XEditorProject project = getProject();
        if (project == null) {
            return;
        }
        // Only the first page loaded names the panel's own page; later loads keep it.
        if (pageName == null) {
            pageName = name;
        }
        // The builder is told the designer before the page resource is got.
        getBuilder().setPageDesigner(this);
        XPageResource res = project.getPageResource(name);
        // A resource with no page leaves the design as it was.
        if (res.getPage() == null) {
            return;
        }
        // Cleared first, as the selection may hold components of a page that is replaced.
        clearSelectedComponents();
        if (project.getUseFrames()) {
            // The frameset is built on the first load or when a single page was shown. Later loads
            // only change which page a frame holds.
            if (slots.isEmpty() || slots.containsKey(targetsPanel)) {
                buildFrameset(project);
            }
            // An explicit target name wins over the frame the page belongs to. A name that matches
            // no target places the page nowhere.
            Container target = findTarget(targetName != null ? targetName : getFrameOf(project, name));
            if (target != null && slots.get(target) != res) {
                // Putting to an existing key keeps the slot's place in the order.
                slots.put(target, res);
            }
        } else {
            // Outside a frameset the targets panel holds just this page, filling it from the
            // origin.
            Dimension size = getPageSize(project, res, width, height);
            targetsPanel.removeAll();
            slots.clear();
            slots.put(targetsPanel, res);
            res.setBounds(0, 0, size.width, size.height);
            targetsPanel.setSize(size);
        }
        // Puts the resources into their containers before the page becomes current and its
        // components are watched.
        reloadTargets();
        currentPage = res;
        resetListeners();
        fireComponentsChanged();
    }

    private static Dimension getPageSize(XEditorProject project, XPageResource res, int width, int height) {
        // Width and height are replaced together: 400 x 0 takes both from the page's XML, and if
        // those aren't both positive, both from the project.
        if (width <= 0 || height <= 0) {
            width = res.getPage().getWidth();
            height = res.getPage().getHeight();
        }
        if (width <= 0 || height <= 0) {
            width = project.getWidth();
            height = project.getHeight();
        }
        return new Dimension(width, height);
    }

    /**
     * One XTarget a used frame, laid out on the project's screen size as the frame sizes say.
     */
    private void buildFrameset(XEditorProject project) {
        // Frames are indexed 0 top, 1 left, 2 centre, 3 right, 4 bottom; the sizes have no centre
        // entry, so the right frame's width is sizes[2].
        targetsPanel.removeAll();
        slots.clear();
        String[] frames = project.getFrameFiles();
        int[] sizes = project.getFrameSizes();
        int w = project.getWidth();
        int h = project.getHeight();
        int top = isUsed(frames[0]) ? sizes[0] : 0;
        int left = isUsed(frames[1]) ? sizes[1] : 0;
        int right = isUsed(frames[3]) ? sizes[2] : 0;
        int bottom = isUsed(frames[4]) ? sizes[3] : 0;
        // With w 800, h 600, top 50, left 100, right 0, bottom 30, the centre is (100, 50, 700,
        // 520) and the bottom is (0, 570, 800, 30).
        Rectangle[] bounds = { new Rectangle(0, 0, w, top), new Rectangle(0, top, left, h - top - bottom),
            new Rectangle(left, top, w - left - right, h - top - bottom), new Rectangle(w - right, top, right, h - top - bottom),
            new Rectangle(0, h - bottom, w, bottom) };
        for (int i = 0; i < frames.length; i++) {
            // The centre frame always gets a target, even when it has no page.
            if (!isUsed(frames[i]) && i != 2) {
                continue;
            }
            // The target takes its frame's name, which findTarget and getFrameOf match against.
            XTarget target = new XTarget(XEditorProject.FRAME_NAMES[i], bounds[i].width, bounds[i].height);
            target.setBounds(bounds[i]);
            target.setBorder(javax.swing.BorderFactory.createLineBorder(Color.darkGray));
            targetsPanel.add(target);
            File pageFile = new File(project.getPath(), "pages" + File.separatorChar + frames[i] + ".xml");
            // An unused frame, or one whose page file is missing, gets a null slot and shows
            // empty.
            slots.put(target, isUsed(frames[i]) && pageFile.isFile() ? project.getPageResource(frames[i]) : null);
        }
        targetsPanel.setSize(w, h);
    }

    private static boolean isUsed(String frame) {
        return frame != null && frame.length() > 0;
    }

    private static String getFrameOf(XEditorProject project, String name) {
        String[] frames = project.getFrameFiles();
        for (int i = 0; i < frames.length; i++) {
            if (name.equals(frames[i])) {
                return XEditorProject.FRAME_NAMES[i];
            }
        }
        // A page named by no frame goes to the centre frame.
        return XEditorProject.FRAME_NAMES[2];
    }

    private Container findTarget(String targetName) {
        for (Container target : slots.keySet()) {
            // Targets without a name are skipped.
            if (target.getName() != null && target.getName().equals(targetName)) {
                return target;
            }
        }
        return null;
    }

    /**
     * The page last selected in, or else the PagePanel's own page.
     */
    public XPageResource getPageResource() { return currentPage; }

    public XPageResource findPageResource(String name) {
        for (XPageResource res : slots.values()) {
            // Empty frames hold null and are skipped.
            if (res != null && res.getName().equals(name)) {
                return res;
            }
        }
        return null;
    }

    /**
     * The frame target that shows the page or, outside a frameset, the page's resource.
     */
    public Container getTarget(XPage page) {
        Container res = page.getParent();
        // In a frameset the page's resource sits in an XTarget, and that target is returned;
        // otherwise the resource itself.
        return res != null && res.getParent() instanceof XTarget ? res.getParent() : res;
    }

    /**
     * Makes the named page, when it is shown, the current one.
     */
    public void setScreen(String name, boolean reload) {
        if (reload) {
            reloadTargets();
        }
        XPageResource res = findPageResource(name);
        if (res != null) {
            currentPage = res;
        }
    }

    /**
     * Puts each shown page back in its target, as another designer of the project may have taken
     * it, and lays the design out again.
     */
    public void reloadTargets() {
        for (Map.Entry<Container, XPageResource> slot : slots.entrySet()) {
            XPageResource res = slot.getValue();
            // Only a page that now sits elsewhere is moved back. Its bounds are read before the
            // move and set again after, so it keeps its place in the target.
            if (res != null && res.getParent() != slot.getKey()) {
                Rectangle bounds = res.getBounds();
                slot.getKey().add(res);
                res.setBounds(bounds);
            }
        }
        sizeGuidePane();
    }

    public void addComponentSelectionListener(ComponentSelectionListener l) {
        // Null and duplicate listeners are ignored, so a listener is never told twice.
        if (l != null && !selectionListeners.contains(l)) {
            selectionListeners.add(l);
        }
    }

    public void addEditorComponentListener(EditorComponentListener l) {
        if (l != null && !componentListeners.contains(l)) {
            componentListeners.add(l);
        }
    }

    public void setEventHandlerEditor(EventHandlerEditor ehe) {
        eventHandlerEditor = ehe;
    }

    public Component[] getSelectedComponents() {
        // A copy, so callers can't change the selection through it.
        return selection.toArray(new Component[selection.size()]);
    }

    /**
     * Selects the component, alone or added to the selection, and makes its page current.
     */
    public void selectComponent(Component comp, boolean addToSelection) {
        if (!addToSelection) {
            selection.clear();
        }
        // A component is never in the selection twice.
        if (!selection.contains(comp)) {
            selection.add(comp);
        }
        XPageResource res = getPageOf(comp);
        if (res != null) {
            currentPage = res;
        }
        fireSelection();
    }

    public void clearSelectedComponents() {
        selection.clear();
        fireSelection();
    }

    private void fireSelection() {
        designLayer.repaint();
        Component[] selected = getSelectedComponents();
        // Told from a copy, so a listener may add listeners while being told.
        for (ComponentSelectionListener l : new Vector<ComponentSelectionListener>(selectionListeners)) {
            l.componentSelected(currentPage, selected);
        }
    }

    private void fireComponentsChanged() {
        designLayer.repaint();
        for (EditorComponentListener l : new Vector<EditorComponentListener>(componentListeners)) {
            l.editorComponentsChanged(currentPage);
        }
    }

    /**
     * The next click or drag on a page adds a component of the type; null goes back to selecting.
     */
    public void toolSelected(String componentType) {
        currentTool = componentType;
        guidePane.setCursor(Cursor.getPredefinedCursor(componentType == null ? Cursor.DEFAULT_CURSOR : Cursor.CROSSHAIR_CURSOR));
    }

    /**
     * Keeps the selected components' XML for pasting.
     */
    public void copy() {
        // Nothing selected, or no current page, keeps the earlier clipboard.
        if (selection.isEmpty() || currentPage == null) {
            return;
        }
        try {
            clipboard = new XuiWriter(getProject(), currentPage, null).getXml(getSelectedComponents());
        } catch (IOException ex) {
            DebugLogger.logError("Unable to copy: " + ex.getMessage());
        }
    }

    public void cut() {
        copy();
        deleteSelection();
    }

    /**
     * Adds the copied components to the current page, moved down and right, renamed where their
     * names are taken, and selects them.
     */
    public void paste() {
        if (clipboard == null || currentPage == null) {
            return;
        }
        try {
            XEditorXuiBuilder builder = getBuilder();
            XPage page = currentPage.getPage();
            Component[] pasted = builder.addComponents(currentPage, page, XmlSource.read(new StringReader(clipboard)));
            selection.clear();
            for (Component comp : pasted) {
                // Moved MARGIN down and right so the copy doesn't hide the original: (30, 40)
                // becomes (40, 50).
                comp.setLocation(comp.getX() + MARGIN, comp.getY() + MARGIN);
                // Z-order 0 puts the pasted component in front of the page's others.
                page.setComponentZOrder(comp, 0);
                // Trailing digits are dropped, so "Button12" is renamed from "Button"; a component
                // without a name gets the bare number.
                String base = comp.getName() == null ? "" : comp.getName().replaceAll("[0-9]+$", "");
                // Cleared first so the component's own name doesn't count as taken when the lowest
                // free one is sought.
                comp.setName(null);
                comp.setName(getUniqueName(page, base));
                selection.add(comp);
            }
            page.revalidate();
            changed();
            fireSelection();
        } catch (IOException ex) {
            DebugLogger.logError("Unable to paste: " + ex.getMessage());
        }
    }

    /**
     * Removes the selected components, with their data bindings, from their pages.
     */
    public void deleteSelection() {
        if (selection.isEmpty()) {
            return;
        }
        for (Component comp : selection) {
            XPageResource res = getPageOf(comp);
            // The binding is looked up before the component is removed, as getPageOf finds the
            // page through the component's parents.
            if (res != null && res.getDataBinding(comp) != null) {
                res.getPage().removeBinding(res.getDataBinding(comp));
            }
            Container parent = comp.getParent();
            if (parent != null) {
                parent.remove(comp);
                parent.repaint();
            }
        }
        // All of the selection was removed, so none of it stays selected.
        selection.clear();
        changed();
        fireSelection();
    }

    /**
     * A component was changed outside the designer, say in the properties window.
     */
    public void componentSized() {
        changed();
    }

    /**
     * The guides of the page were changed.
     */
    void guidesChanged() {
        XPageResource res = guidePane.getPageResource();
        if (res != null) {
            // Guide changes mark the guide pane's page modified, which may not be the current
            // page.
            pagePanel.setAllModified(res.getName());
        }
    }

    /**
     * Repaints, tells the listeners and marks the current page modified, so its XML is written
     * again.
     */
    private void changed() {
        // Listeners hear first; the current page is marked modified after them.
        fireComponentsChanged();
        if (currentPage != null) {
            pagePanel.setAllModified(currentPage.getName());
        }
    }

    /**
     * Stops watching the components in the target, before its page is read again. The page's
     * event handler adds no listeners of its own in the designer.
     */
    public void removeListeners(Container target, XPageResource pageRes, XEditorEventHandler eh) {
        if (target != null) {
            watch(target, false);
        }
    }

    /**
     * Watches every shown page's components, so the selection follows changes to their bounds.
     */
    public void resetListeners() {
        for (XPageResource res : slots.values()) {
            if (res != null) {
                // Removed before being added, so a component is never watched twice.
                watch(res, false);
                watch(res, true);
            }
        }
    }

    private void watch(Container cont, boolean add) {
        for (Component comp : cont.getComponents()) {
            // Removing a listener that isn't there does nothing, so each component ends with at
            // most one watcher.
            comp.removeComponentListener(componentWatcher);
            if (add) {
                comp.addComponentListener(componentWatcher);
            }
            if (comp instanceof Container) {
                // Nested containers are walked too, so components in panels are watched.
                watch((Container) comp, add);
            }
        }
    }

    /**
     * Sizes the design layer and its layers to the targets.
     */
    public void sizeGuidePane() {
        Dimension size = targetsPanel.getSize();
        // The layer sits MARGIN in from the top left; with 800 x 600 targets the designer wants
        // 820 x 620.
        designLayer.setBounds(MARGIN, MARGIN, size.width, size.height);
        hintsPane.setBounds(0, 0, size.width, size.height);
        guidePane.setBounds(0, 0, size.width, size.height);
        // The targets panel must stay at the layer's origin: mouse points taken on the guide pane
        // are used as targets panel points unconverted.
        targetsPanel.setLocation(0, 0);
        setPreferredSize(new Dimension(size.width + 2 * MARGIN, size.height + 2 * MARGIN));
        targetsPanel.validate();
        revalidate();
        repaint();
    }

    public XGuidePane getGuidePane() { return guidePane; }

    /**
     * Opens the current page's Java source at the method, creating the source from its template
     * and adding the method when they are missing and create is true, and hands the editor to the
     * page's resource.
     */
    public void locateMethod(String methodName, boolean create) {
        // Kept in a final local so the later Runnable uses this page even if the current page
        // changes meanwhile.
        final XPageResource res = currentPage;
        if (res == null) {
            return;
        }
        res.openSourceFile(create);
        if (!res.sourceFileExists()) {
            return;
        }
        try {
            DataObject dob = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(res.getJavaSourceFile())));
            final EditorCookie ec = dob.getLookup().lookup(EditorCookie.class);
            StyledDocument doc = ec.openDocument();
            // The method is looked for, and added when missing, before the editor opens.
            final int pos = findMethod(doc, methodName, create);
            ec.open();
            // The caret is set later on the event thread, once open has had a chance to show the
            // panes.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JEditorPane[] panes = ec.getOpenedPanes();
                    if (panes != null && panes.length > 0) {
                        // A missing method (-1) puts the caret at the start.
                        panes[0].setCaretPosition(Math.max(pos, 0));
                        res.setSourceCodeEditor(panes[0]);
                        res.setSourceEditor((TopComponent) SwingUtilities.getAncestorOfClass(TopComponent.class, panes[0]));
                    }
                }
            });
        } catch (IOException | BadLocationException ex) {
            DebugLogger.logError("Unable to open the source of " + res.getName() + ": " + ex.getMessage());
        }
    }

    /**
     * The offset of the public void method of that name in the source or, when it is missing and
     * create is true, of the method added before the class's closing brace; -1 otherwise.
     */
    static int findMethod(StyledDocument doc, String methodName, boolean create) throws BadLocationException {
        String text = doc.getText(0, doc.getLength());
        // The name is quoted so characters like $ match themselves. Any whitespace may separate
        // the words, and the match starts at "public".
        Matcher m = Pattern.compile("public\\s+void\\s+" + Pattern.quote(methodName) + "\\s*\\(").matcher(text);
        if (m.find()) {
            return m.start();
        }
        // Nothing is added unless create is true and the text has a '}'.
        if (!create || text.lastIndexOf('}') < 0) {
            return -1;
        }
        int end = text.lastIndexOf('}');
        // Inserted before the last '}', which ends the class when nothing follows it.
        doc.insertString(end, "\n\tpublic void " + methodName + "()\n\t{\n\t}\n", null);
        // With the last '}' at 100, the new text starts with "\n\t" at 100, so "public" starts at
        // 102.
        return end + 2;
    }

    /**
     * The builder that reads the project's pages for the designer.
     */
    private XEditorXuiBuilder getBuilder() {
        return ((XEditorPageManager) getProject().getPageManager()).getSecondaryLoader();
    }

    /**
     * The page resource that holds the component, or null.
     */
    private static XPageResource getPageOf(Component comp) {
        // The nearest XPageResource among the component's parents, or null when none holds it.
        return comp == null ? null : (XPageResource) SwingUtilities.getAncestorOfClass(XPageResource.class, comp);
    }

    /**
     * The type name followed by the lowest number not yet used in the page, say "Button3".
     */
    private static String getUniqueName(XPage page, String base) {
        int i = 1;
        // Stops at the first free number: with Button1 and Button2 taken, Button3 is given, even
        // if Button5 exists.
        while (page.findComponent(base + i) != null) {
            i++;
        }
        return base + i;
    }

    /**
     * The page's components that are containers in the page format: the page and its panels.
     */
    private static boolean isDesignContainer(Component comp) {
        if (comp instanceof XPage) {
            return true;
        }
        // Besides the page, only components whose real component is of type "Panel" hold other
        // components.
        return "Panel".equals(XuiBuilder.getComponentType(PropertyHelper.getRealComponent(comp)));
    }

    /**
     * The page component at the point of the design layer, or null on a page's empty area.
     */
    private Component getPageComponentAt(Point p) {
        // The point is a design layer point and is used on the targets panel, which sits at the
        // layer's origin.
        Component comp = SwingUtilities.getDeepestComponentAt(targetsPanel, p.x, p.y);
        while (comp != null && !(comp instanceof XPage)) {
            // Walks up to the child of a page or panel: a label in a panel gives the label, the
            // panel's empty area gives the panel, and the page's empty area gives null.
            if (isPageContainer(comp.getParent())) {
                return comp;
            }
            comp = comp.getParent();
        }
        return null;
    }

    /**
     * The innermost page or panel at the point, where a new component goes.
     */
    private Container getContainerAt(Point p) {
        Component comp = SwingUtilities.getDeepestComponentAt(targetsPanel, p.x, p.y);
        // Null when the point isn't on a page.
        while (comp != null && !isPageContainer(comp)) {
            comp = comp.getParent();
        }
        return (Container) comp;
    }

    /**
     * A page, or a panel on a page.
     */
    private static boolean isPageContainer(Component comp) {
        // A panel counts only while it sits on a page.
        return comp instanceof XPage || (isDesignContainer(comp) && SwingUtilities.getAncestorOfClass(XPage.class, comp) != null);
    }

    private Rectangle getLayerBounds(Component comp) {
        // Bounds are converted from the parent to the design layer, where the handles are drawn
        // and hit-tested.
        return SwingUtilities.convertRectangle(comp.getParent(), comp.getBounds(), designLayer);
    }

    /**
     * The handle of a selected component at the point: 0 to 7 clockwise from the top left corner,
     * or -1. With move, the handle's component is moved to the head of the selection.
     */
    private int getHandleAt(Point p, boolean move) {
        for (Component comp : selection) {
            Rectangle[] handles = getHandles(getLayerBounds(comp));
            for (int i = 0; i < handles.length; i++) {
                if (handles[i].contains(p)) {
                    if (move) {
                        // The grabbed component moves to the head of the selection, as a handle
                        // drag resizes only the head.
                        selection.remove(comp);
                        selection.add(0, comp);
                    }
                    return i;
                }
            }
        }
        return -1;
    }

    private static Rectangle[] getHandles(Rectangle r) {
        // Handles 0 to 7 run clockwise: top left, top, top right, right, bottom right, bottom,
        // bottom left, left.
        int[] xs = { r.x, r.x + r.width / 2, r.x + r.width, r.x + r.width, r.x + r.width, r.x + r.width / 2, r.x, r.x };
        int[] ys = { r.y, r.y, r.y, r.y + r.height / 2, r.y + r.height, r.y + r.height, r.y + r.height, r.y + r.height / 2 };
        Rectangle[] handles = new Rectangle[8];
        for (int i = 0; i < 8; i++) {
            // Centred on its point: for (10, 20, 40, 30), handle 4 is at (50, 50) with square (47,
            // 47, 6, 6).
            handles[i] = new Rectangle(xs[i] - HANDLE / 2, ys[i] - HANDLE / 2, HANDLE, HANDLE);
        }
        return handles;
    }

    /**
     * Adds a component of the current tool's type to the page or panel at the start of the drag,
     * with the dragged bounds or, for a click, a default size.
     */
    private void addComponent(Point start, Point end) {
        // The component goes where the drag started, even if it ended over another container.
        Container parent = getContainerAt(start);
        XPageResource res = getPageOf(parent);
        if (res == null) {
            return;
        }
        XEditorXuiBuilder builder = getBuilder();
        Component comp = builder.createDesignComponent(currentTool);
        if (comp == null) {
            return;
        }
        Rectangle r = new Rectangle(start);
        r.add(end);
        // Under 8 pixels either way counts as a click: panels, text areas and lists get 120 x 80,
        // others 80 x 20, at the start point.
        if (r.width < 8 || r.height < 8) {
            boolean large = currentTool.equals("Panel") || currentTool.equals("TextArea") || currentTool.equals("List");
            r.setSize(large ? 120 : 80, large ? 80 : 20);
        }
        // The rectangle is in design layer points and is converted into the parent's.
        comp.setBounds(SwingUtilities.convertRectangle(designLayer, r, parent));
        comp.setName(getUniqueName(res.getPage(), currentTool));
        setComponentText(comp, comp.getName());
        // Index 0 puts it in front of its siblings.
        parent.add(comp, 0);
        parent.repaint();
        currentPage = res;
        // Watched at once, as resetListeners isn't called here.
        comp.addComponentListener(componentWatcher);
        // The tool is dropped after one component; the next click selects again.
        toolSelected(null);
        selection.clear();
        selection.add(comp);
        changed();
        fireSelection();
    }

    /**
     * Labels, buttons and check boxes start with their name as their text.
     */
    private static void setComponentText(Component comp, String text) {
        Component real = PropertyHelper.getRealComponent(comp);
        String type = XuiBuilder.getComponentType(real);
        if ("Label".equals(type) || "Button".equals(type) || "Check".equals(type)) {
            PropertyHelper.setText(real, text);
        }
    }

    /**
     * Moves the dragged component's bounds onto the edges of its siblings within a few pixels,
     * and shows those edges as hints.
     */
    private Rectangle snap(Component comp, Rectangle r) {
        Container parent = comp.getParent();
        for (Component sib : parent.getComponents()) {
            // The component itself and the rest of the selection are skipped, as they move with
            // it.
            if (sib == comp || selection.contains(sib)) {
                continue;
            }
            Rectangle s = sib.getBounds();
            // Left edges match first, then right edges, then a MARGIN gap after the sibling: a
            // sibling ending at 110 snaps an x of 118 to 120.
            if (Math.abs(r.x - s.x) < SNAP) {
                r.x = s.x;
                showHint(parent, 1, r.x, Math.min(r.y, s.y), r.x, Math.max(r.y + r.height, s.y + s.height));
            } else if (Math.abs(r.x + r.width - s.x - s.width) < SNAP && r.width > 0) {
                r.x = s.x + s.width - r.width;
                showHint(parent, 3, r.x + r.width, Math.min(r.y, s.y), r.x + r.width, Math.max(r.y + r.height, s.y + s.height));
            } else if (Math.abs(r.x - s.x - s.width - MARGIN) < SNAP) {
                r.x = s.x + s.width + MARGIN;
                showHint(parent, 5, s.x + s.width, r.y + r.height / 2, r.x, r.y + r.height / 2);
            }
            // Each sibling can snap again, so a later sibling may override an earlier one's snap.
            if (Math.abs(r.y - s.y) < SNAP) {
                r.y = s.y;
                showHint(parent, 2, Math.min(r.x, s.x), r.y, Math.max(r.x + r.width, s.x + s.width), r.y);
            } else if (Math.abs(r.y + r.height - s.y - s.height) < SNAP) {
                r.y = s.y + s.height - r.height;
                showHint(parent, 4, Math.min(r.x, s.x), r.y + r.height, Math.max(r.x + r.width, s.x + s.width), r.y + r.height);
            } else if (Math.abs(r.y - s.y - s.height - MARGIN) < SNAP) {
                r.y = s.y + s.height + MARGIN;
                showHint(parent, 6, r.x + r.width / 2, s.y + s.height, r.x + r.width / 2, r.y);
            }
        }
        return r;
    }

    /**
     * Draws hint line 1 to 4 (left, top, right and bottom edges), 5 (left space) or 6 (top space),
     * given in the parent's coordinates.
     */
    private void showHint(Container parent, int line, int x1, int y1, int x2, int y2) {
        // The hints pane shares the design layer's origin, so parent points convert straight into
        // it.
        Point a = SwingUtilities.convertPoint(parent, x1, y1, hintsPane);
        Point b = SwingUtilities.convertPoint(parent, x2, y2, hintsPane);
        switch (line) {
            case 1: hintsPane.drawLeftEdge(a.x, a.y, b.x, b.y); break;
            case 2: hintsPane.drawTopEdge(a.x, a.y, b.x, b.y); break;
            case 3: hintsPane.drawRightEdge(a.x, a.y, b.x, b.y); break;
            case 4: hintsPane.drawBottomEdge(a.x, a.y, b.x, b.y); break;
            case 5: hintsPane.drawLeftSpace(a.x, a.y, b.x, b.y); break;
            default: hintsPane.drawTopSpace(a.x, a.y, b.x, b.y); break;
        }
    }

    /**
     * Selects, moves, resizes and adds components with the mouse.
     */
    private class MouseHandler extends MouseAdapter {
        private Point start;
        private int handle = -1;
        private boolean dragged;
        private Rectangle[] startBounds;

        @Override
        public void mousePressed(MouseEvent e) {
            start = e.getPoint();
            dragged = false;
            // With a tool, a press only records the start point; the drag shows an outline and the
            // release adds the component.
            if (currentTool != null) {
                return;
            }
            // A handle under the press keeps the selection and starts a resize.
            handle = getHandleAt(start, true);
            if (handle < 0) {
                Component comp = getPageComponentAt(start);
                if (comp == null) {
                    Container page = getContainerAt(start);
                    XPageResource res = getPageOf(page);
                    if (res != null) {
                        currentPage = res;
                    }
                    clearSelectedComponents();
                } else if (e.isShiftDown() && selection.contains(comp)) {
                    selection.remove(comp);
                    fireSelection();
                } else if (!selection.contains(comp)) {
                    selectComponent(comp, e.isShiftDown());
                }
            }
            // Bounds at the press, in selection order, so index 0 belongs to the head, which the
            // drag snaps or resizes.
            startBounds = new Rectangle[selection.size()];
            for (int i = 0; i < startBounds.length; i++) {
                startBounds[i] = selection.get(i).getBounds();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (start == null) {
                return;
            }
            int dx = e.getX() - start.x;
            int dy = e.getY() - start.y;
            if (currentTool != null) {
                rubberBand = new Rectangle(start);
                rubberBand.add(e.getPoint());
                designLayer.repaint();
                return;
            }
            // If the selection changed since the press, the sizes differ and the drag is ignored.
            if (selection.isEmpty() || startBounds.length != selection.size()) {
                return;
            }
            dragged = true;
            if (handle < 0) {
                // Only the head snaps; the others move by the same snapped distance.
                Rectangle first = snap(selection.get(0), new Rectangle(startBounds[0].x + dx, startBounds[0].y + dy,
                        startBounds[0].width, startBounds[0].height));
                dx = first.x - startBounds[0].x;
                dy = first.y - startBounds[0].y;
                for (int i = 0; i < startBounds.length; i++) {
                    selection.get(i).setLocation(startBounds[i].x + dx, startBounds[i].y + dy);
                }
            } else {
                Rectangle r = new Rectangle(startBounds[0]);
                // Handles 0, 6 and 7 move the left edge, 0 to 2 the top, 2 to 4 the right and 4 to
                // 6 the bottom. Dragging handle 0 by dx 5 adds 5 to x and takes 5 from the width.
                if (handle == 0 || handle == 6 || handle == 7) {
                    r.x += dx;
                    r.width -= dx;
                }
                if (handle == 0 || handle == 1 || handle == 2) {
                    r.y += dy;
                    r.height -= dy;
                }
                if (handle >= 2 && handle <= 4) {
                    r.width += dx;
                }
                if (handle >= 4 && handle <= 6) {
                    r.height += dy;
                }
                // Sizes below HANDLE either way are ignored, and the last size allowed stays.
                if (r.width >= HANDLE && r.height >= HANDLE) {
                    selection.get(0).setBounds(r);
                }
            }
            designLayer.repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (start == null) {
                return;
            }
            if (currentTool != null) {
                rubberBand = null;
                addComponent(start, e.getPoint());
            } else if (dragged) {
                // Only a real drag marks the page modified; a plain click doesn't.
                changed();
            }
            // Clearing start ends the gesture, so drags and releases without a press are ignored.
            start = null;
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            int h = currentTool == null ? getHandleAt(e.getPoint(), false) : -1;
            // Cursors in handle order, 0 to 7.
            int[] cursors = { Cursor.NW_RESIZE_CURSOR, Cursor.N_RESIZE_CURSOR, Cursor.NE_RESIZE_CURSOR, Cursor.E_RESIZE_CURSOR,
                Cursor.SE_RESIZE_CURSOR, Cursor.S_RESIZE_CURSOR, Cursor.SW_RESIZE_CURSOR, Cursor.W_RESIZE_CURSOR };
            if (currentTool == null) {
                guidePane.setCursor(Cursor.getPredefinedCursor(h < 0 ? Cursor.DEFAULT_CURSOR : cursors[h]));
            }
        }
    }

    /**
     * The layered pane of the design: paints the selection's handles and the outline of a
     * component being added over its layers.
     */
    private class DesignLayer extends JLayeredPane {
        @Override
        public void paint(Graphics g) {
            // Children are painted first so the outlines and handles lie over them.
            super.paint(g);
            g.setColor(Color.blue);
            for (Component comp : selection) {
                // Skips selected components that have already left their page.
                if (comp.getParent() == null) {
                    continue;
                }
                Rectangle r = getLayerBounds(comp);
                // One pixel less each way keeps the outline inside the component's bounds.
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
                for (Rectangle h : getHandles(r)) {
                    g.fillRect(h.x, h.y, h.width, h.height);
                }
            }
            if (rubberBand != null) {
                g.drawRect(rubberBand.x, rubberBand.y, rubberBand.width, rubberBand.height);
            }
        }
    }
}
