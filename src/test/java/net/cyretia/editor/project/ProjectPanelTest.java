/*
 * Drives a ProjectPanel as a user would, by typing into its startup fields and the
 * extra-properties table, and checks what saving leaves in the project files. Each test makes the
 * project in a temporary folder and runs the panel code on the event thread through invokeAndWait.
 * Any failure inside is rethrown there wrapped in an InvocationTargetException. Results are then
 * read from a freshly loaded XEditorProject, so they come from disk and not from the panel's
 * memory.
 */
package net.cyretia.editor.project;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import net.cyretia.editor.project.newproject.LocationVisualPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.actions.Savable;

public class ProjectPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Depth-first search in component order; returns the first match, or null when none is found.
     */
    private static <T> T find(Container parent, Class<T> type) {
        for (Component c : parent.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The fields commit on focus loss, so their listeners are called directly instead of moving
     * real focus.
     */
    private static void focusLost(Component field) {
        for (FocusListener l : field.getFocusListeners()) {
            l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /**
     * The Runnable passed to invokeAndWait cannot throw IOException, so it is rethrown as an
     * AssertionError to fail the test.
     */
    private static void save(ProjectPanel panel) {
        try {
            panel.getLookup().lookup(Savable.class).save();
        } catch (java.io.IOException ex) {
            throw new AssertionError(ex);
        }
    }

    @Test
    public void editsAreSavedToTheProjectFiles() throws Exception {
        File folder = tmp.newFolder("shop");
        new XEditorProject(folder.getPath()).save();
        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(folder.getPath());
        SwingUtilities.invokeAndWait(() -> {
            ProjectPanel panel = new ProjectPanel(project);
            // The panel offers no Savable until something has been edited.
            assertNull(panel.getLookup().lookup(Savable.class));

            LocationVisualPanel startup = find(panel, LocationVisualPanel.class);
            startup.appTitle.setText("Shop Window");
            // Without this the typed title would not be committed to the project.
            focusLost(startup.appTitle);
            JTable extra = find(panel, JTable.class);
            extra.setValueAt("Currency", 0, 0);
            extra.setValueAt("EUR", 0, 1);
            save(panel);
            // A successful save clears the modified state.
            assertFalse(panel.isModified());
        });

        XEditorProject saved = new XEditorProject(folder.getPath());
        saved.load();
        assertEquals("Shop Window", saved.getAppTitle());
        assertEquals("EUR", saved.getCustomManagerObjects().get("Currency").toString());
    }

    @Test
    public void extraPropertiesReadFromTheFilesAreEditedAndDeleted() throws Exception {
        File folder = tmp.newFolder("shop");
        // The startup file is written by hand with two extra keys before the project is opened, so
        // the table starts with those rows.
        Files.write(new File(folder, XEditorProject.STARTUP_FILE).toPath(), "Currency=EUR\nRegion=EU\n".getBytes(StandardCharsets.UTF_8));
        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(folder.getPath());
        SwingUtilities.invokeAndWait(() -> {
            ProjectPanel panel = new ProjectPanel(project);
            JTable extra = find(panel, JTable.class);
            // Walking the rows from the end keeps removeRow from shifting rows that are still to
            // be visited.
            for (int row = extra.getRowCount() - 1; row >= 0; row--) {
                if (extra.getValueAt(row, 0).equals("Currency")) {
                    extra.setValueAt("GBP", row, 1);
                } else if (extra.getValueAt(row, 0).equals("Region")) {
                    ((DefaultTableModel) extra.getModel()).removeRow(row);
                }
            }
            save(panel);
        });

        XEditorProject saved = new XEditorProject(folder.getPath());
        saved.load();
        assertEquals("GBP", saved.getCustomManagerObjects().get("Currency").toString());
        assertFalse("the deleted row's property is gone", saved.getCustomManagerObjects().containsKey("Region"));
    }

    @Test
    public void aScreenSizeThatIsNotANumberIsRefused() throws Exception {
        File folder = tmp.newFolder("shop");
        new XEditorProject(folder.getPath()).save();
        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(folder.getPath());
        SwingUtilities.invokeAndWait(() -> {
            LocationVisualPanel startup = find(new ProjectPanel(project), LocationVisualPanel.class);
            startup.screenHeight.setText("abc");
            // Both a non-number and an empty field must be refused and the field refilled from the
            // project.
            focusLost(startup.screenHeight);
            startup.screenWidth.setText("");
            focusLost(startup.screenWidth);
            assertEquals("the fields show the project's size again", "480 640",
                    startup.screenHeight.getText() + " " + startup.screenWidth.getText());
        });
        // The refused input leaves the project's size and modified flag untouched.
        assertEquals(480, project.getHeight());
        assertEquals(640, project.getWidth());
        assertFalse(project.isModified());
    }
}
