package net.cyretia.editor.project;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import net.cyretia.debug.DebugLogger;
import net.cyretia.xui.XProject;
import net.cyretia.xui.XProjectManager;

/**
 * Finds and loads the projects that the editor's files belong to.
 */
public class XEditorProjectManager extends XProjectManager {
    /**
     * The loaded projects by folder, so each folder is loaded once.
     */
    private static final HashMap<String, XEditorProject> projects = new HashMap<String, XEditorProject>();

    private XEditorProjectManager() {
    }

    /**
     * Makes the project that holds the file or folder the current one and returns it: the nearest
     * folder, from the path up, that holds the startup settings. Null when the path is in no
     * project, or its project can't be read.
     */
    public static XProject getCurrentProject(String path) {
        File folder = new File(path);
        // Walks up from the path. A file path works too, because a file never holds the startup
        // settings.
        while (folder != null && !new File(folder, XEditorProject.STARTUP_FILE).isFile()) {
            folder = folder.getParentFile();
        }
        if (folder == null) {
            return null;
        }
        XEditorProject project = projects.get(folder.getPath());
        if (project == null) {
            project = new XEditorProject(folder.getPath());
            try {
                project.load();
            } catch (IOException ex) {
                DebugLogger.logError("Unable to load the project " + folder + ": " + ex.getMessage());
                // A project that fails to load is not kept, so the next call tries again, and the
                // current project is left unchanged.
                return null;
            }
            // Cached only after a load that succeeded, so later calls for any path inside this
            // folder reuse it.
            projects.put(folder.getPath(), project);
        }
        setCurrentProject(project);
        return project;
    }
}
