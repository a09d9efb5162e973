/*
 * Stand-in for the page runtime library's project manager: the maker's library can't be had, so
 * this small replacement holds only the members that the editor calls.
 */
package net.cyretia.xui;

import net.cyretia.xui.style.XStyleManager;

/**
 * Holds the current project and hands out its managers.
 */
public class XProjectManager {
    private static XProject currentProject;

    protected XProjectManager() {
    }

    public static XProject getCurrentProject() {
        return currentProject;
    }

    public static void setCurrentProject(XProject project) {
        currentProject = project;
    }

    public static XPageManager getPageManager() {
        return currentProject.getPageManager();
    }

    public static XStyleManager getStyleManager() {
        return currentProject.getStyleManager();
    }
}
