package net.cyretia.editor.project;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import net.cyretia.xui.XProjectManager;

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
        project.setAppTitle("Shop front");
        project.setWidth(800);
        project.setSwingClient(false);
        project.setFrameFile("frames.xml");
        project.setUseFrames(true);
        project.setFrameFiles(new String[] { "banner", "", "Home", "", "navPanel" });
        project.setFrameSizes(new int[] { 60, 0, 0, 40 });
        project.getCustomManagerObjects().put("Currency", new XEditorProjectProperty("EUR"));
        project.save();

        XEditorProject loaded = new XEditorProject(folder.getPath());
        assertEquals(0, loaded.getMode());
        loaded.load();
        assertEquals(2, loaded.getMode());
        assertEquals("Shop front", loaded.getAppTitle());
        assertEquals(800, loaded.getWidth());
        assertFalse(loaded.isSwingClient());
        assertArrayEquals(new String[] { "banner", "", "Home", "", "navPanel" }, loaded.getFrameFiles());
        assertArrayEquals(new int[] { 60, 0, 0, 40 }, loaded.getFrameSizes());
        assertEquals("EUR", loaded.getCustomManagerObjects().get("Currency").toString());
        assertNull("extra properties are not startup settings", loaded.getStartupParam("Currency"));
    }

    @Test
    public void currentProjectIsTheOneHoldingTheFile() throws Exception {
        File folder = tmp.newFolder("app");
        new XEditorProject(folder.getPath()).save();
        File page = new File(folder, "pages/Home.xml");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<XPage/>".getBytes());

        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(page.getPath());
        assertEquals(folder.getPath(), project.getPath());
        assertSame(project, XProjectManager.getCurrentProject());
        assertSame("a project is loaded once", project, XEditorProjectManager.getCurrentProject(folder.getPath()));

        assertNull(XEditorProjectManager.getCurrentProject(tmp.newFolder("elsewhere").getPath()));
    }
}
