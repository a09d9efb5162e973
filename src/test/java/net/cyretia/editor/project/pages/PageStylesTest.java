/*
 * Tests the style palette and the style editor dialog. A style added under base and an edit of
 * base are applied to a selected label, written into the page XML and written into the styles
 * file. Adding a name that already exists shows a message while the editor stays open. Modal
 * dialogs are driven by inDialog, which queues the body before the dialog opens so that it runs
 * inside the dialog's own event loop.
 */
package net.cyretia.editor.project.pages;

import static java.awt.EventQueue.invokeAndWait;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.text.StyledDocument;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.dialog.XStyleEditorDialog;
import net.cyretia.editor.project.workspace.ComponentProperties;
import net.cyretia.editor.project.workspace.StylePalette;
import net.cyretia.xui.XProjectManager;
import net.cyretia.xui.style.XStyle;
import net.cyretia.xui.style.XStyleManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

public class PageStylesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Searches depth first and returns the first component of the type; when text is given the
     * match is cast to AbstractButton, so text may only be used when looking for buttons.
     */
    private static <T> T find(Container cont, Class<T> type, String text) {
        for (Component c : cont.getComponents()) {
            if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens a modal dialog and runs the body on it, in the dialog's loop. */
    private static void inDialog(Runnable open, Consumer<JDialog> body) {
        // Takes the last visible dialog that Window.getWindows lists, or null when none is
        // visible.
        EventQueue.invokeLater(() -> {
            JDialog shown = null;
            for (Window w : Window.getWindows()) {
                shown = w.isVisible() && w instanceof JDialog ? (JDialog) w : shown;
            }
            body.accept(shown);
        });
        // Opening a modal dialog on the event thread blocks here while its loop dispatches the
        // queued body, which closes it.
        open.run();
    }

    private File file(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        file.getParentFile().mkdirs();
        // Parent folders are made first; the text is written in the platform's default charset.
        return Files.write(file.toPath(), text.getBytes()).toFile();
    }

    @Test
    public void stylesAddedAndEditedAreWrittenAndAppliedToThePage() throws Exception {
        // Creates the tool window modes as PageDesignerTest's class setup does.
        PageDesignerTest.modes();
        file(XEditorProject.STARTUP_FILE, "StyleFile=styles.xml\n");
        file("styles.xml", "<Styles><Style name=\"base\" size=\"12\"/></Styles>");
        File pageFile = file("pages/Home.xml", "<XPage><Components><Label name=\"title\" content=\"Hi\"/></Components></XPage>");
        PagePanel panel = PageDesignerTest.open(pageFile);
        PageDesigner designer = find(panel, PageDesigner.class, null);
        Component title = designer.getPageResource().getPage().findComponent("title");
        StylePalette palette = StylePalette.getDefault();
        JList list = find(palette, JList.class, null);

        invokeAndWait(() -> {
            designer.selectComponent(title, false);
            list.setSelectedValue("base", false);
            // With base selected in the list, Add creates the new style under it as base/Note.
            inDialog(find(palette, AbstractButton.class, "Add")::doClick, dlg -> {
                find(dlg, JTextField.class, null).setText("Note");
                ((XStyleEditorDialog) dlg).getStyle().setStyle(5, Color.RED);
                find(dlg, AbstractButton.class, "OK").doClick();
            });
            // Edit acts on the style still selected in the list, base, as the assertions on base
            // below confirm.
            inDialog(find(palette, AbstractButton.class, "Edit")::doClick, dlg -> {
                ((XStyleEditorDialog) dlg).getStyle().setStyle(4, Color.YELLOW);
                find(dlg, AbstractButton.class, "OK").doClick();
            });
            // Selecting the new style in the list applies it to the selected label.
            list.setSelectedValue("base/Note", false);
            panel.regenerateXml();
        });
        assertEquals(Color.RED, title.getForeground());
        // Note sets only the colour at index 5, so the background at index 4 comes from base.
        assertEquals("as base's", Color.YELLOW, title.getBackground());
        assertEquals("base/Note", find(ComponentProperties.getDefault(), JComboBox.class, null).getSelectedItem());
        StyledDocument doc = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(pageFile))).getLookup().lookup(PageEditorSupport.class).openDocument();
        assertTrue(doc.getText(0, doc.getLength()).contains("content=\"Hi\" style=\"base/Note\"/>"));

        // A new project loaded from disk shows that the styles file was written, with Note nested
        // so that it inherits base's value of 12 at index 1.
        XEditorProject reloaded = new XEditorProject(tmp.getRoot().getPath());
        reloaded.load();
        XStyleManager styles = reloaded.getStyleManager();
        assertEquals(Color.RED, styles.getStyle("base/Note", false).getStyleAsColor(5));
        assertEquals("nested under base", 12, styles.getStyle("base/Note", false).getStyleAsInt(1));
        assertEquals(Color.YELLOW, styles.getStyle("base", false).getStyleAsColor(4));
    }

    @Test
    public void addingAnExistingNameIsRefusedAndTheDialogStaysOpen() throws Exception {
        file("styles.xml", "<Styles><Style name=\"base\"><Style name=\"Heading\"/></Style></Styles>");
        XEditorProject project = new XEditorProject(tmp.getRoot().getPath());
        project.setStyleFile("styles.xml");
        // The project is made current without being saved, so the dialog can find it.
        XProjectManager.setCurrentProject(project);
        Object[] seen = new Object[2];
        XStyleEditorDialog[] dlg = new XStyleEditorDialog[1];
        // The outer body runs inside the editor dialog's loop and nests a second inDialog for the
        // message shown on OK.
        invokeAndWait(() -> inDialog(() -> (dlg[0] = new XStyleEditorDialog(true, new XStyle(), "base")).setVisible(true), shown -> {
            find(shown, JTextField.class, null).setText("Heading");
            inDialog(find(shown, AbstractButton.class, "OK")::doClick, message -> {
                seen[0] = find(message, JOptionPane.class, null).getMessage();
                // Disposing the message ends its modal loop, so the OK click returns and the
                // editor's visibility can be read.
                message.dispose();
            });
            seen[1] = shown.isVisible();
            find(shown, AbstractButton.class, "Cancel").doClick();
        }));
        assertEquals("This style already exists!", seen[0]);
        assertEquals(true, seen[1]);
        assertFalse(dlg[0].getStatus());
    }
}
