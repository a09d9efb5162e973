/*
 * Walks the new project wizard on the event thread, filling each step's fields and clicking Next
 * and Finish. It then checks the files written, the frame and style settings, and that the new
 * project is current. A second test checks that a folder already holding a file is refused: the
 * wizard stays on its first step, stores no location, and its validation fails with a message.
 */
package net.cyretia.editor.project.newproject;

import static org.junit.Assert.*;

import java.io.File;

import javax.swing.SwingUtilities;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.xui.XProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.WizardValidationException;

public class NewProjectIteratorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by start and the tests, which read the current panel from it after each click.
     */
    private final NewProjectIterator iterator = new NewProjectIterator();
    private WizardDescriptor wizard;

    /**
     * Opens the wizard as the menu action does and fills in the first step.
     */
    private void start(File location) {
        wizard = new WizardDescriptor(iterator);
        // The dialog is only created, never shown, so the clicks below run without a modal loop.
        DialogDisplayer.getDefault().createDialog(wizard);
        ProjectLocationVisualPanel step = (ProjectLocationVisualPanel) iterator.current().getComponent();
        step.projectNameEdit.setText("Shop");
        step.projectLocationEdit.setText(location.getPath());
    }

    @Test
    public void finishWritesTheProjectWithItsFramesAndMakesItCurrent() throws Exception {
        File folder = tmp.newFolder("shop");
        SwingUtilities.invokeAndWait(() -> {
            start(folder);
            wizard.doNextClick();
            ((LocationVisualPanel) iterator.current().getComponent()).firstPage.setText("Home");
            wizard.doNextClick();
            FrameSetEditorVisualPanel frames = (FrameSetEditorVisualPanel) iterator.current().getComponent();
            frames.frameSetCheck.setSelected(true);
            frames.topCheck.setSelected(true);
            frames.topEditH.setText("60");
            // One more Next leads past the frames step before Finish.
            wizard.doNextClick();
            wizard.doFinishClick();
        });

        XEditorProject project = (XEditorProject) XProjectManager.getCurrentProject();
        assertEquals(folder.getPath(), project.getPath());
        assertEquals("Home", project.getFirstPage());
        // The top frame checked above gets the name banner and the height of 60 typed for it.
        assertEquals("banner", project.getFrameFiles()[0]);
        assertEquals(60, project.getFrameSizes()[0]);
        for (String name : new String[] { "pages/Home.xml", "pages/banner.xml", "frames.xml", "datasources.xml", "validations.xml" }) {
            assertTrue(name, new File(folder, name).isFile());
        }
        assertArrayEquals(new String[] { "base" }, project.getStyleManager().getStyleNames());
        assertNotNull(project.getPageManager().loadPage("Home"));
    }

    @Test
    public void aLocationThatIsNotEmptyIsRefused() throws Exception {
        File folder = tmp.newFolder("full");
        new File(folder, "old.txt").createNewFile();
        SwingUtilities.invokeAndWait(() -> {
            start(folder);
            // Next must not leave the first step, because the chosen folder already holds old.txt.
            wizard.doNextClick();
            assertTrue(iterator.current().getComponent() instanceof ProjectLocationVisualPanel);
            assertNull(wizard.getProperty("ProjectLocation"));
            try {
                ((WizardDescriptor.ValidatingPanel) iterator.current()).validate();
                fail();
            } catch (WizardValidationException ex) {
                assertEquals("The project folder is not empty. Please choose another!", ex.getLocalizedMessage());
            }
        });
    }
}
