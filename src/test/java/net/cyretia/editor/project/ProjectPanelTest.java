package net.cyretia.editor.project;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.cyretia.editor.project.newproject.LocationVisualPanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.actions.Savable;

public class ProjectPanelTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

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

    @Test
    public void editsAreSavedToTheProjectFiles() throws Exception {
        File folder = tmp.newFolder("shop");
        new XEditorProject(folder.getPath()).save();
        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(folder.getPath());
        SwingUtilities.invokeAndWait(() -> {
            ProjectPanel panel = new ProjectPanel(project);
            assertNull(panel.getLookup().lookup(Savable.class));

            LocationVisualPanel startup = find(panel, LocationVisualPanel.class);
            startup.appTitle.setText("Shop Window");
            for (FocusListener l : startup.appTitle.getFocusListeners()) {
                l.focusLost(new FocusEvent(startup.appTitle, FocusEvent.FOCUS_LOST));
            }
            JTable extra = find(panel, JTable.class);
            extra.setValueAt("Currency", 0, 0);
            extra.setValueAt("EUR", 0, 1);
            try {
                panel.getLookup().lookup(Savable.class).save();
            } catch (java.io.IOException ex) {
                throw new AssertionError(ex);
            }
            assertFalse(panel.isModified());
        });

        XEditorProject saved = new XEditorProject(folder.getPath());
        saved.load();
        assertEquals("Shop Window", saved.getAppTitle());
        assertEquals("EUR", saved.getCustomManagerObjects().get("Currency").toString());
    }
}
