/*
 * Checks that the new page action is enabled only once the current project has a pages folder. For
 * a project saved as not a Swing client, the page it writes must match the AWT dialog template
 * byte for byte and load through the page manager.
 */
package net.cyretia.editor.project.folders;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.actions.SystemAction;

public class NewPageActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDialogOfAnAwtProjectIsMadeFromTheAwtTemplate() throws Exception {
        File folder = tmp.newFolder("shop");
        XEditorProject project = new XEditorProject(folder.getPath());
        project.setSwingClient(false);
        project.save();
        // Makes the saved folder the current project before the action is looked up.
        XEditorProjectManager.getCurrentProject(folder.getPath());
        NewPageAction action = SystemAction.get(NewPageAction.class);
        assertFalse("no pages folder yet", action.isEnabled());
        new File(folder, "pages").mkdir();
        assertTrue(action.isEnabled());

        // Fills in the dialog and presses OK once it shows.
        Timer timer = new Timer(100, e -> {
            // The timer fires on the event thread; it can run while performAction waits in the
            // modal dialog because that dialog keeps dispatching events until it closes.
            for (Window w : Window.getWindows()) {
                if (w instanceof NewPageDialog && w.isShowing()) {
                    NewPageDialog dialog = (NewPageDialog) w;
                    dialog.nameEdit.setText("Confirm");
                    // Index 1 is the entry that the final assertion ties to the AWT dialog
                    // template.
                    dialog.classCombo.setSelectedIndex(1);
                    for (Component c : dialog.getContentPane().getComponents()) {
                        if (c instanceof JButton && ((JButton) c).getText().equals("OK")) {
                            ((JButton) c).doClick();
                        }
                    }
                }
            }
        });
        timer.start();
        // Returns once the dialog has been dismissed and the action has finished writing the page.
        SwingUtilities.invokeAndWait(action::performAction);
        timer.stop();

        File page = new File(folder, "pages/Confirm.xml");
        assertArrayEquals(getClass().getResourceAsStream("/net/cyretia/editor/templates/awtdialog.xml").readAllBytes(),
                Files.readAllBytes(page.toPath()));
        assertNotNull(project.getPageManager().loadPage("Confirm"));
    }
}
