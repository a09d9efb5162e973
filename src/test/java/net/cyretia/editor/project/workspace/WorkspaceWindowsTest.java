/*
 * Tests that the workspace windows (property sheet, inspector tree, component palette and style
 * palette) pass edits and selections between a one-button page and their listeners. Every test
 * runs on the Swing event thread. setUp writes a two-level styles file into a temporary project,
 * makes that the current project and builds the page resource. Each test then drives the windows
 * that getDefault returns, and each callback adds a string to calls. The assertions check the
 * exact order and number of those strings, so an extra or echoed notification fails a test.
 */
package net.cyretia.editor.project.workspace;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.proxy.XComponentProxy;
import net.cyretia.editor.project.pages.events.EventHandlerEditor;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XProjectManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WorkspaceWindowsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled by the editor stub, the designer stub and the palette listeners, and read by the
     * assertions.
     */
    private final List<String> calls = new ArrayList<String>();
    private XPageResource res;
    private JButton okBtn;

    private final EventHandlerEditor editor = new EventHandlerEditor() {
        public int getChildCount() { return 0; }
        public void componentChanged() { calls.add("changed"); }
        public void showEventHandler(XPageResource page, Component source, String methodName, long mask) {
            calls.add("handler " + source.getName() + " " + methodName + " " + mask);
        }
    };

    interface Body { void run() throws Exception; }

    /**
     * invokeAndWait blocks until the body has run on the event dispatch thread. Checked exceptions
     * are wrapped so the Runnable can throw them. Any failure in the body then reaches the test
     * through invokeAndWait.
     */
    private static void onEdt(final Body body) throws Exception {
        EventQueue.invokeAndWait(() -> {
            try {
                body.run();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        File folder = tmp.newFolder("app");
        // The style "base" is size 12 and its child "Heading" is size 18. The later tests refer to
        // them by the paths "base" and "base/Heading" and check those font sizes.
        Files.write(new File(folder, "styles.xml").toPath(),
                "<Styles><Style name=\"base\" size=\"12\"><Style name=\"Heading\" size=\"18\"/></Style></Styles>".getBytes());
        XEditorProject project = new XEditorProject(folder.getPath());
        project.setStyleFile("styles.xml");
        XProjectManager.setCurrentProject(project);
        res = new XPageResource("Home", folder.getPath(), "app");
        XPage page = new XPage();
        page.setName("Home");
        okBtn = new JButton("OK");
        okBtn.setName("okBtn");
        page.add(okBtn);
        res.setPage(page);
    }

    /**
     * Depth-first search that tests each child before descending into it. When text is not null,
     * the match is cast to JLabel, so text may be given only with JLabel or a subclass as type.
     * With text null, the first component of the type wins.
     */
    private static <T> T find(Container cont, Class<T> type, String text) {
        for (Component c : cont.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((JLabel) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Takes the second child of the caption label's parent, which is the editor beside that
     * caption in the sheet's row.
     */
    private static Component row(String caption) {
        return find(ComponentProperties.getDefault(), JLabel.class, caption).getParent().getComponent(1);
    }

    @Test
    public void propertyEditsChangeTheComponentAndNotifyTheDesigner() throws Exception {
        // The Text edit posted as an action adds "changed" as entry 0. The X edit, applied on
        // focus loss, adds entry 1. The handler request becomes entry 2, and the list must end
        // with four entries.
        onEdt(() -> {
            ComponentProperties props = ComponentProperties.getDefault();
            props.setEventHandlerEditor(editor);
            props.componentSelected(res, new Component[] { okBtn });
            JTextField text = (JTextField) row("Text");
            assertEquals("OK", text.getText());
            text.setText("Cancel");
            text.postActionEvent();
            assertEquals("Cancel", okBtn.getText());
            // The text still reads "Cancel", so this focus loss must not add a second "changed".
            for (FocusListener l : text.getFocusListeners()) {
                l.focusLost(new FocusEvent(text, FocusEvent.FOCUS_LOST));
            }
            assertEquals("an unchanged row is no edit", List.of("changed"), calls);

            JTextField x = (JTextField) row("X");
            x.setText("25");
            // X takes effect only through the focus listeners here; no action event is posted.
            for (FocusListener l : x.getFocusListeners()) {
                l.focusLost(new FocusEvent(x, FocusEvent.FOCUS_LOST));
            }
            assertEquals(25, okBtn.getX());

            JTextField action = (JTextField) row("ActionHandler");
            action.setText("okPressed");
            action.postActionEvent();
            assertEquals("handler okBtn okPressed " + AWTEvent.ACTION_EVENT_MASK, calls.get(2));
            assertEquals(4, calls.size());
        });
    }

    @Test
    public void awtPropertiesAndStylesGoToTheProxiedComponent() throws Exception {
        onEdt(() -> {
            java.awt.Button awtBtn = new java.awt.Button("OK");
            awtBtn.setName("okBtn");
            // The proxy stands in for the AWT button, so the sheet's Text and Name edits must
            // reach awtBtn itself, through its label and name.
            XComponentProxy proxy = new XComponentProxy(awtBtn);
            List<String> styles = new ArrayList<String>();
            ComponentProperties props = ComponentProperties.getDefault();
            props.setEventHandlerEditor(editor);
            props.addStyleListener(styles::add);
            props.componentSelected(res, new Component[] { proxy });

            JTextField text = (JTextField) row("Text");
            assertEquals("OK", text.getText());
            text.setText("Go");
            text.postActionEvent();
            assertEquals("Go", awtBtn.getLabel());
            JTextField name = (JTextField) row("Name");
            name.setText("goBtn");
            name.postActionEvent();
            assertEquals("goBtn", proxy.getName());
            assertEquals("goBtn", awtBtn.getName());

            // A style coming from the palette is applied (Heading, size 18) but must not be echoed
            // to the style listeners. Choosing "base" in the sheet's own Style combo sets size 12
            // and notifies them exactly once.
            props.styleChanged("base/Heading");
            assertEquals("base/Heading", res.getStyleName(awtBtn));
            assertEquals(18, awtBtn.getFont().getSize());
            assertTrue("a palette's style is not sent back", styles.isEmpty());
            ((JComboBox) row("Style")).setSelectedItem("base");
            assertEquals(12, awtBtn.getFont().getSize());
            assertEquals(List.of("base"), styles);
            assertEquals(4, calls.size());
        });
    }

    @Test
    public void inspectorRowsAndDesignerSelectionFollowEachOther() throws Exception {
        onEdt(() -> {
            // Returns the shared page resource and records every selection the inspector asks for,
            // with its addToSelection flag.
            PageDesigner designer = new PageDesigner(null) {
                public XPageResource getPageResource() { return res; }
                public void selectComponent(Component comp, boolean addToSelection) {
                    calls.add("select " + comp.getName() + " " + addToSelection);
                }
            };
            ComponentInspector inspector = ComponentInspector.getDefault();
            inspector.setPageDesigner(designer);
            JTree tree = find(inspector, JTree.class, null);
            // Row 0 is the page and row 1 is its only child, okBtn, shown by name and component
            // type.
            assertEquals("okBtn [Button]", tree.convertValueToText(tree.getPathForRow(1).getLastPathComponent(), false, false, true, 1, false));
            tree.setSelectionRow(1);
            assertEquals(List.of("select okBtn false"), calls);

            tree.clearSelection();
            // Cleared so that any selection echoed back to the designer by the next call would
            // show up.
            calls.clear();
            inspector.componentSelected(res, new Component[] { okBtn });
            assertEquals(1, tree.getMinSelectionRow());
            assertTrue("no echo to the designer", calls.isEmpty());
        });
    }

    @Test
    public void paletteToolsAndStyleChoicesReachTheirListeners() throws Exception {
        onEdt(() -> {
            ComponentPalette palette = ComponentPalette.getDefault();
            palette.refresh();
            palette.addToolbarListener(type -> calls.add("tool " + type));
            // The first button found is taken as a member of the tool bar. The loop walks its
            // siblings, casting each one to AbstractButton, and clicks the one labelled "Button".
            AbstractButton selectionTool = find(palette, AbstractButton.class, null);
            for (Component c : selectionTool.getParent().getComponents()) {
                if (((AbstractButton) c).getText().equals("Button")) {
                    ((AbstractButton) c).doClick();
                }
            }
            // After the page's components change, the listener is expected to receive a null tool
            // type.
            palette.editorComponentsChanged(res);
            assertEquals(List.of("tool Button", "tool null"), calls);

            StylePalette styles = StylePalette.getDefault();
            styles.update();
            styles.addStyleListener(name -> calls.add("style " + name));
            res.setStyleName(okBtn, "base/Heading");
            // Selecting okBtn selects its style "base/Heading" in the list without notifying
            // listeners. The user's choice of "base" is then the only "style" entry, at index 2
            // after the two tool entries.
            styles.componentSelected(res, new Component[] { okBtn });
            JList list = find(styles, JList.class, null);
            assertEquals("base/Heading", list.getSelectedValue());
            list.setSelectedValue("base", false);
            assertEquals("style base", calls.get(2));
            assertEquals(3, calls.size());
        });
    }
}
