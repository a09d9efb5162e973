/*
 * Opens page files through the platform's data objects in temporary projects and drives their
 * design view on the event thread. The tests check that design edits reach the page's XML document
 * and that edited XML is parsed back into a new page. Further tests cover dragging with snapping
 * to a sibling's edge, placing frameset pages in their targets, adding event handlers to the
 * page's Java class, and writing, reading and editing layout guides. Each test builds its project
 * with project and page, opens the view with open, finds the designer with designer, and runs
 * every Swing step through onEdt.
 */
package net.cyretia.editor.project.pages;

import static org.junit.Assert.*;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.StyledDocument;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.optional.layout.Guide;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XTarget;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.windows.WindowManager;

public class PageDesignerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The tool windows' modes, which the platform's layer would give.
     */
    @BeforeClass
    public static void modes() {
        // PageStylesTest calls this too, since it opens the same view without this class's setup.
        for (String mode : new String[] { "palette", "navigator", "properties" }) {
            WindowManager.getDefault().getCurrentWorkspace().createMode(mode, mode, null);
        }
    }

    /**
     * Writes the given text as the project's startup settings file and adds an empty pages folder,
     * returning the new project folder; an empty text gives a project with no settings.
     */
    private File project(String settings) throws Exception {
        File folder = tmp.newFolder();
        Files.write(new File(folder, XEditorProject.STARTUP_FILE).toPath(), settings.getBytes(StandardCharsets.UTF_8));
        new File(folder, "pages").mkdir();
        return folder;
    }

    /**
     * Writes the page as UTF-8 under pages, named after the page plus .xml, which is where the
     * assertions read it back.
     */
    private static File page(File folder, String pageName, String pageXml) throws Exception {
        File file = new File(folder, "pages/" + pageName + ".xml");
        Files.write(file.toPath(), pageXml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Runs the body on the event thread and waits. A checked or runtime exception from the body is
     * handed back and rethrown on the caller's thread, while errors such as failed assertions
     * escape to invokeAndWait, which reports them as InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> body) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = body.call();
            } catch (Exception ex) {
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        // The unchecked cast gives each call the type that its body returns.
        return (T) result[0];
    }

    /**
     * Opens the page's design view as the page file's multiview does.
     */
    static PagePanel open(File pageFile) throws Exception {
        // FileUtil.toFileObject expects a normalized file, hence normalizeFile.
        PageDataObject pdo = (PageDataObject) DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(pageFile)));
        // Creating the multiview element for the design view yields the PagePanel.
        PagePanel panel = onEdt(() -> (PagePanel) new PageMultiViewDescription(pdo, true).createElement());
        boolean wired = false;
        long end = System.currentTimeMillis() + 10000;
        while (!wired && System.currentTimeMillis() < end) { // the status is cleared once the tool windows are wired
            // Each poll is a separate event-thread task, so queued wiring work can run between
            // checks; the south label of the panel's border layout holds the status.
            wired = onEdt(() -> ((JLabel) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText().isEmpty());
        }
        assertTrue("the tool windows are wired", wired);
        return panel;
    }

    /**
     * Returns the first direct child that is a PageDesigner, or null when the panel holds none.
     */
    private static PageDesigner designer(PagePanel panel) {
        for (Component comp : panel.getComponents()) {
            if (comp instanceof PageDesigner) {
                return (PageDesigner) comp;
            }
        }
        return null;
    }

    @Test
    public void designChangesGoToTheXmlAndXmlEditsComeBack() throws Exception {
        File pageFile = page(project("StartPackage=shop\n"), "Home",
                "<XPage width=\"300\" height=\"200\"><Components>"
                + "<Button name=\"okBtn\" x=\"10\" y=\"10\" w=\"80\" h=\"20\" content=\"OK\"/></Components>"
                + "<Events><Event target=\"okBtn\" type=\"ActionHandler\" method=\"ok\"/></Events></XPage>");
        PagePanel panel = open(pageFile);
        PageDesigner designer = designer(panel);
        XPage page = designer.getPageResource().getPage();

        onEdt(() -> {
            // Copying and then pasting the selected button yields okBtn1, placed 10 pixels right
            // and down at 20, 20, with the same size and content.
            designer.selectComponent(page.findComponent("okBtn"), false);
            designer.copy();
            designer.paste();
            // Regenerating writes the design into the page's editor document, which is read back
            // below without saving the file.
            panel.regenerateXml();
            return null;
        });
        PageEditorSupport pes = DataObject.find(FileUtil.toFileObject(pageFile)).getLookup().lookup(PageEditorSupport.class);
        StyledDocument doc = pes.openDocument();
        String xml = doc.getText(0, doc.getLength());
        assertTrue(xml, xml.contains("<Button name=\"okBtn1\" x=\"20\" y=\"20\" w=\"80\" h=\"20\" content=\"OK\"/>"));
        assertTrue("the original keeps its handler", xml.contains("<Event target=\"okBtn\" type=\"ActionHandler\" method=\"ok\"/>"));

        onEdt(() -> {
            doc.remove(0, doc.getLength());
            // The replacement hits both buttons, since each ends with content OK; reparsing must
            // then build a new page object from the document text.
            doc.insertString(0, xml.replace("content=\"OK\"/>", "content=\"Go\"/>"), null);
            panel.reparsePageXml("Home");
            return null;
        });
        XPage reread = designer.getPageResource().getPage();
        assertNotSame(page, reread);
        assertEquals("Go", ((JButton) reread.findComponent("okBtn1")).getText());

        // Saving writes the edited document to disk, where the new content must appear.
        DataObject.find(FileUtil.toFileObject(pageFile)).getLookup().lookup(SaveCookie.class).save();
        assertTrue(new String(Files.readAllBytes(pageFile.toPath()), StandardCharsets.UTF_8).contains("content=\"Go\""));
    }

    @Test
    public void aClosedDesignNoLongerRewritesItsXml() throws Exception {
        File pageFile = page(project(""), "Home", "<XPage width=\"300\" height=\"200\"/>");
        PagePanel panel = open(pageFile);
        StyledDocument doc = DataObject.find(FileUtil.toFileObject(pageFile)).getLookup().lookup(EditorCookie.class).openDocument();
        onEdt(() -> {
            // After the view is closed, marking the page modified must not lead to the document
            // being rewritten.
            panel.componentClosed();
            panel.setAllModified("Home");
            return null;
        });
        // The sleep gives any delayed rewrite time to run before the text is compared with the
        // original.
        Thread.sleep(1500);
        assertEquals("<XPage width=\"300\" height=\"200\"/>", doc.getText(0, doc.getLength()));
    }

    @Test
    public void draggingMovesTheSelectionOntoASiblingsEdge() throws Exception {
        File pageFile = page(project(""), "Home", "<XPage width=\"300\" height=\"200\"><Components>"
                + "<Label name=\"a\" x=\"10\" y=\"10\" w=\"80\" h=\"20\"/><Label name=\"b\" x=\"100\" y=\"60\" w=\"80\" h=\"20\"/>"
                + "</Components></XPage>");
        PageDesigner designer = designer(open(pageFile));
        Component b = designer.getPageResource().getPage().findComponent("b");
        onEdt(() -> {
            Component pane = designer.getGuidePane();
            // b sits at 100, 60, so the press at 110, 65 in its parent lands 10 pixels inside its
            // left edge, converted to the guide pane's coordinates.
            Point at = SwingUtilities.convertPoint(b.getParent(), 110, 65, pane);
            // Dragging 88 pixels left would put b's left edge at 12; snapping moves it onto a's
            // edge at 10, while y stays at 60.
            for (int[] move : new int[][] { { MouseEvent.MOUSE_PRESSED, 0 }, { MouseEvent.MOUSE_DRAGGED, -88 }, { MouseEvent.MOUSE_RELEASED, -88 } }) {
                pane.dispatchEvent(new MouseEvent(pane, move[0], 0, 0, at.x + move[1], at.y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        assertArrayEquals(new Component[] { b }, designer.getSelectedComponents());
        assertEquals("the left edge snaps to a's at 10 from 12", 10, b.getX());
        assertEquals(60, b.getY());
    }

    @Test
    public void framesetShowsEachFramePageInItsTarget() throws Exception {
        // With a 500 by 400 client, the 60-pixel top frame and the 100-pixel left frame leave the
        // centre at 100, 60 with a size of 400 by 340.
        File folder = project("UseFrames=true\nFrames=frames.xml\nClientWidth=500\nClientHeight=400\n");
        page(folder, "Home", "<XPage/>");
        page(folder, "banner", "<XPage/>");
        // The left frame names nav, and no page file is written for it.
        Files.write(new File(folder, "frames.xml").toPath(), ("<Frames><Frameset name=\"main\">"
                + "<Frame name=\"top\" content=\"banner\" height=\"60\"/><Frame name=\"left\" content=\"nav\" width=\"100\"/>"
                + "<Frame name=\"centre\" content=\"Home\"/></Frameset></Frames>").getBytes(StandardCharsets.UTF_8));
        PageDesigner designer = designer(open(new File(folder, "pages/Home.xml")));
        XTarget centre = (XTarget) designer.getTarget(designer.findPageResource("Home").getPage());
        assertEquals("centre", centre.getName());
        assertEquals(new java.awt.Rectangle(100, 60, 400, 340), centre.getBounds());
        assertEquals("top", designer.getTarget(designer.findPageResource("banner").getPage()).getName());
        assertNull("a frame whose page file is missing stays empty", designer.findPageResource("nav"));
    }

    @Test
    public void eventHandlersAreAddedToThePagesClassAndRemovedFromItsXml() throws Exception {
        File folder = project("StartPackage=shop\n");
        File pageFile = page(folder, "Home", "<XPage><Components><Button name=\"okBtn\" x=\"10\" y=\"10\" w=\"80\" h=\"20\"/>"
                + "<Label name=\"title\" x=\"10\" y=\"40\" w=\"80\" h=\"20\"/></Components></XPage>");
        PagePanel panel = open(pageFile);
        XPageResource res = designer(panel).getPageResource();
        Component okBtn = res.getPage().findComponent("okBtn");
        // The third entry repeats doOk to check that an existing method is found rather than added
        // again; the button takes action events and the label takes mouse events.
        for (String[] handler : new String[][] { { "okBtn", "doOk" }, { "title", "titleClicked" }, { "okBtn", "doOk" } }) {
            onEdt(() -> {
                panel.showEventHandler(res, res.getPage().findComponent(handler[0]), handler[1],
                        handler[0].equals("okBtn") ? AWTEvent.ACTION_EVENT_MASK : AWTEvent.MOUSE_EVENT_MASK);
                return null;
            });
            // Two empty tasks let work that showEventHandler queued on the event thread finish
            // before the next handler.
            onEdt(() -> null);
            onEdt(() -> null);
        }
        // StartPackage=shop places the page class at src/shop/Home.java.
        StyledDocument src = DataObject.find(FileUtil.toFileObject(new File(folder, "src/shop/Home.java")))
                .getLookup().lookup(EditorCookie.class).openDocument();
        String java = src.getText(0, src.getLength());
        assertTrue(java, java.startsWith("package shop;") && java.contains("public class Home extends XPage"));
        // Splitting on the method header yields one piece more than there are matches, so one
        // match means one method.
        assertEquals("the existing method is found, not added twice", 1, java.split("public void doOk\\(\\)").length - 1);
        assertTrue(java.contains("public void titleClicked()"));

        onEdt(() -> {
            // An empty method name removes the button's handler; the label's mouse handler must
            // stay in the regenerated XML.
            panel.showEventHandler(res, okBtn, "", AWTEvent.ACTION_EVENT_MASK);
            panel.setAllModified("Home");
            panel.regenerateXml();
            return null;
        });
        StyledDocument doc = DataObject.find(FileUtil.toFileObject(pageFile)).getLookup().lookup(EditorCookie.class).openDocument();
        String xml = doc.getText(0, doc.getLength());
        assertFalse(xml, xml.contains("target=\"okBtn\""));
        assertTrue(xml.contains("<Event target=\"title\" type=\"MouseHandler\" method=\"titleClicked\"/>"));
    }

    @Test
    public void guidesLaidOnThePageAreWrittenAndReadBack() throws Exception {
        File pageFile = page(project(""), "Home", "<XPage width=\"400\" height=\"300\"/>");
        PagePanel panel = open(pageFile);
        XGuidePane guides = designer(panel).getGuidePane();
        onEdt(() -> {
            // The expected positions below show a margin of 10 at each page edge and a gap of 10
            // between cells, with columns from 10 to 130 and 270 to 390, and rows from 10 to 145
            // and 155 to 290.
            XGuideChooser grid = new XGuideChooser(guides);
            grid.numColsEdit.setText("3");
            grid.numRowsEdit.setText("2");
            grid.actionPerformed(new ActionEvent(grid.okBtn, 0, null));
            // The click at x 142 picks the third vertical guide, which the option dialog moves to
            // 160; the written list shows it between 130 and 260.
            XGuideOptionChooser options = new XGuideOptionChooser(guides, new Point(142, 50), new Dimension(400, 300));
            options.locationEdit.setText("160");
            options.actionPerformed(new ActionEvent(options.okBtn, 0, null));
            panel.setAllModified("Home");
            panel.regenerateXml();
            return null;
        });
        DataObject.find(FileUtil.toFileObject(pageFile)).getLookup().lookup(SaveCookie.class).save();
        String saved = new String(Files.readAllBytes(pageFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved.contains("<Guide id=\"2\" pos=\"160\" extent=\"400\" vertical=\"true\" coords=\"0\" positioning=\"2\"/>"));
        // Collects every pos attribute in file order: the six vertical guides, then the four
        // horizontal ones.
        Matcher pos = Pattern.compile("pos=\"(\\d+)\"").matcher(saved);
        StringBuilder written = new StringBuilder();
        while (pos.find()) {
            written.append(pos.group(1)).append(' ');
        }
        assertEquals("3 columns and 2 rows, one guide moved to 160", "10 130 160 260 270 390 10 145 155 290 ", written.toString());

        // A second view is opened on the saved file and reparsed, so the guides checked next come
        // from the saved XML.
        PagePanel reopened = open(pageFile);
        onEdt(() -> {
            reopened.reparsePageXml("Home");
            return null;
        });
        XGuidePane read = designer(reopened).getGuidePane();
        assertEquals(6, read.getGuideCoords(true).size());
        assertEquals(160, read.getGuideCoords(true).elementAt(2).getPosition(), 0);
        assertEquals(4, read.getGuideCoords(false).size());
    }

    @Test
    public void guidesLieFromTheEdgeOrTheGuideBefore() throws Exception {
        // The first guide is 20 pixels of 400, or 5 percent; the second lies 25 percent after it,
        // so at 30 percent of the page.
        Guide edge = new Guide(20, 0, 400, true);
        Guide quarter = new Guide(25, 1, 400, true);
        quarter.setCoordinates(1);
        quarter.setPositioning(4);
        Vector<Guide> guides = new Vector<Guide>(Arrays.asList(edge, quarter, new Guide(300, 2, 400, true)));

        XGuidePane pane = designer(open(page(project(""), "Home", "<XPage width=\"400\" height=\"300\"/>"))).getGuidePane();
        pane.setGuideCoords(guides, true);
        Locale locale = Locale.getDefault();
        // A German default locale would write 30,000 with a comma; the expected text keeps a point
        // and must still be parsed back to 30.
        Locale.setDefault(Locale.GERMANY);
        try {
            String positions = onEdt(() -> {
                // The click at x 121 lands on the second guide, which lies at 120 pixels, or 30
                // percent of 400.
                XGuideOptionChooser options = new XGuideOptionChooser(pane, new Point(121, 50), new Dimension(400, 300));
                String shown = options.locationEdit.getText() + " " + options.minEdit.getText();
                // Switching to absolute position shows the same 30 percent, now measured from the
                // page edge.
                options.absolutePosRb.doClick();
                shown += " " + options.locationEdit.getText();
                options.okBtn.doClick();
                return shown;
            });
            assertEquals("25% after the guide at 20 px lies at 30% of the page, relative or absolute", "25.0 30.000 30.000", positions);
            assertEquals("the shown percentage is read back in any locale", 30, quarter.getPosition(), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void guideOptionsActOnTheClickedGuideOnceAndOnlyOnOk() throws Exception {
        Guide firstVertical = new Guide(100, 0, 400, true);
        firstVertical.setPositioning(4);
        Guide secondVertical = new Guide(200, 1, 400, true);
        Guide firstHorizontal = new Guide(50, 2, 300, false);
        firstHorizontal.setPositioning(4);
        XGuidePane pane = designer(open(page(project(""), "Home", "<XPage width=\"400\" height=\"300\"/>"))).getGuidePane();
        pane.setGuideCoords(new Vector<Guide>(Arrays.asList(firstVertical, secondVertical)), true);
        pane.setGuideCoords(new Vector<Guide>(Arrays.asList(firstHorizontal)), false);
        Dimension size = new Dimension(400, 300);
        onEdt(() -> {
            // Click points pick guides: x 100 picks the first vertical, y 50 the horizontal one
            // and x 200 the second vertical, while x 350 with y 250 is near none of them.
            assertEquals("a first guide lies from the edge", "100", new XGuideOptionChooser(pane, new Point(100, 250), size).minEdit.getText());
            XGuideOptionChooser horizontal = new XGuideOptionChooser(pane, new Point(300, 50), size);
            assertEquals("the first horizontal guide lies from the edge, not from the last vertical one", "50", horizontal.minEdit.getText());
            horizontal.scaleCoordRb.doClick();
            horizontal.locationEdit.setText("abc");
            try {
                // The NumberFormatException from the text abc is caught here, on the event thread,
                // before it could leave onEdt.
                horizontal.okBtn.doClick();
                fail("abc is no location");
            } catch (NumberFormatException expected) {
            }
            assertEquals("the guide keeps its units", 0, firstHorizontal.getCoordinates());

            XGuideOptionChooser none = new XGuideOptionChooser(pane, new Point(350, 250), size);
            none.scaleCoordRb.doClick();
            // Clicking options when no guide is under the point must simply not throw.
            none.absolutePosRb.doClick();

            XGuideOptionChooser cancelled = new XGuideOptionChooser(pane, new Point(200, 250), size);
            cancelled.relativePosRb.doClick();
            cancelled.cancelBtn.doClick();
            assertNull("cancel leaves the guide unlinked", secondVertical.getPreviousGuide());

            // Relative positioning clicked twice must convert only once: the second guide at 200
            // lies 100 after the first, so absolute coordinates show 100.
            XGuideOptionChooser options = new XGuideOptionChooser(pane, new Point(200, 250), size);
            options.relativePosRb.doClick();
            options.relativePosRb.doClick();
            options.absoluteCoordRb.doClick();
            assertEquals("converted once, from the guide at 100", "100", options.locationEdit.getText());
            options.okBtn.doClick();
            return null;
        });
        // Only the OK click links the guide to the one before it and stores the distance of 100.
        assertSame(firstVertical, secondVertical.getPreviousGuide());
        assertEquals(4, secondVertical.getPositioning());
        assertEquals(100, secondVertical.getPosition(), 0);
    }
}
