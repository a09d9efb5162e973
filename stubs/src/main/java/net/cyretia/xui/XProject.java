/*
 * Stand-in for the page runtime library's project: the maker's library can't be had, so this small
 * replacement holds only the members that the editor calls.
 */
package net.cyretia.xui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import net.cyretia.debug.DebugLogger;
import net.cyretia.xui.style.XStyleManager;

/**
 * A project folder: its startup settings, and the page and style managers that read its files.
 */
public class XProject {
    /**
     * The startup settings, such as StartPackage, StyleFile and WidgetSet.
     */
    protected Properties startupProperties = new Properties();
    /**
     * The folder that holds the project's files. Pages are also looked for in its pages folder.
     */
    protected String projectPath;
    private XPageManager pageManager;
    private XStyleManager styleManager;

    public XProject(String path) {
        projectPath = path;
    }

    public String getStartupParam(String paramName) {
        return startupProperties.getProperty(paramName);
    }

    /**
     * Opens a file of the project, looked for in the project folder and then in its pages folder.
     * Returns null, after logging, when neither holds it.
     */
    public BufferedReader getBufferedReader(String fileName, String encoding) {
        File[] places = { new File(projectPath, fileName), new File(new File(projectPath, "pages"), fileName) };
        for (File place : places) {
            if (place.isFile()) {
                try {
                    return new BufferedReader(new InputStreamReader(new FileInputStream(place), encoding));
                } catch (IOException ex) {
                    DebugLogger.logError("Unable to open " + place + ": " + ex.getMessage());
                    return null;
                }
            }
        }
        DebugLogger.logError("File not found: " + fileName);
        return null;
    }

    public XPageManager getPageManager() {
        if (pageManager == null) {
            pageManager = createPageManager();
        }
        return pageManager;
    }

    protected XPageManager createPageManager() {
        return new XPageManager(this);
    }

    /**
     * The style manager is made on first use, from the styles file that the StyleFile setting
     * names.
     */
    public XStyleManager getStyleManager() {
        if (styleManager == null) {
            styleManager = createStyleManager();
        }
        return styleManager;
    }

    protected XStyleManager createStyleManager() {
        return new XStyleManager(this);
    }
}
