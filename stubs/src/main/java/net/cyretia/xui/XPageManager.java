/*
 * Stand-in for the page runtime library's page manager: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xui;

import java.io.BufferedReader;
import java.io.IOException;

import net.cyretia.debug.DebugLogger;

/**
 * Loads a project's pages from their XML files.
 */
public class XPageManager {
    protected XProject project;
    private XuiBuilder pageLoader;

    public XPageManager(XProject project) {
        this.project = project;
    }

    /**
     * Builds a new copy of the page from pages/&lt;pageName&gt;.xml each time it is called. Returns
     * null, after logging, when the file can't be read.
     */
    public XPage loadPage(String pageName) {
        BufferedReader reader = project.getBufferedReader(pageName + ".xml", "UTF-8");
        if (reader == null) {
            return null;
        }
        try {
            return (XPage) getPageLoader().readPage(reader, pageName, true);
        } catch (IOException ex) {
            DebugLogger.logError("Unable to load the page " + pageName + ": " + ex.getMessage());
            return null;
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
                DebugLogger.logError(ex.getMessage());
            }
        }
    }

    protected XuiBuilder getPageLoader() {
        if (pageLoader == null) {
            pageLoader = createPageLoader();
        }
        return pageLoader;
    }

    protected XuiBuilder createPageLoader() {
        return new XuiBuilder(project);
    }
}
