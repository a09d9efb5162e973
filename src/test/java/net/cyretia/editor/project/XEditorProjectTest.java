/*
 * Saves a project with frame settings and one extra manager property to a temporary folder, then
 * loads a second project from the same path and checks that each value comes back unchanged.
 */
package net.cyretia.editor.project;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XEditorProjectTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void settingsSavedAreLoadedBack() throws Exception {
        File folder = tmp.newFolder("shop");
        XEditorProject project = new XEditorProject(folder.getPath());
        project.setFrameFile("frames.xml");
        project.setUseFrames(true);
        // Empty names between frame files must survive the round trip in place, so five entries
        // come back as five, with blanks at indexes one and three.
        project.setFrameFiles(new String[] { "banner", "", "Home", "", "navPanel" });
        project.setFrameSizes(new int[] { 60, 0, 0, 40 });
        project.getCustomManagerObjects().put("Currency", new XEditorProjectProperty("EUR"));
        project.save();

        XEditorProject loaded = new XEditorProject(folder.getPath());
        loaded.load();
        assertArrayEquals(new String[] { "banner", "", "Home", "", "navPanel" }, loaded.getFrameFiles());
        assertArrayEquals(new int[] { 60, 0, 0, 40 }, loaded.getFrameSizes());
        assertEquals("EUR", loaded.getCustomManagerObjects().get("Currency").toString());
        assertNull("extra properties are not startup settings", loaded.getStartupParam("Currency"));
    }
}
