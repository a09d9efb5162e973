/*
 * Keeps a project's settings in memory between load and save. load reads startup.properties,
 * sorting known keys into startupProperties and every other key into the extra properties, then
 * reads the frames XML named by the Frames setting into five page names and four sizes. The typed
 * getters and setters read and write startupProperties as strings, with defaults for absent or
 * malformed values. save merges both sets back into startup.properties and rewrites the frames
 * file only when frames are in use. The modified flag is set from outside through setModified and
 * cleared by a successful load or save.
 */
package net.cyretia.editor.project;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import net.cyretia.editor.Modifiable;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.style.XEditorStyleManager;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.XmlSource;
import net.cyretia.xml.nanoxml.NanoXmlWriter;
import net.cyretia.xui.XPageManager;
import net.cyretia.xui.XProject;
import net.cyretia.xui.style.XStyleManager;

/**
 * A project folder as the editor sees it: the startup settings file, pages/ with the page XML,
 * src/ with the pages' Java classes, and the styles, frames, model and validations files that the
 * settings name. Startup settings that the editor does not know are kept as the project's extra
 * properties.
 */
public class XEditorProject extends XProject implements Modifiable {
    /**
     * Looked up directly in projectPath by both load and save.
     */
    public static final String STARTUP_FILE = "startup.properties";
    /**
     * The frames of a frameset, in the order of getFrameFiles.
     */
    public static final String[] FRAME_NAMES = { "top", "left", "centre", "right", "bottom" };
    /**
     * Exact, case-sensitive names; any other key in the file becomes an extra property.
     */
    private static final List<String> KNOWN_PARAMS = Arrays.asList("ProjectTitle", "Title", "StartClass", "StartPackage",
            "ClientWidth", "ClientHeight", "CentreWin", "UseWindow", "WidgetSet", "LogLevel", "StyleFile", "Frames",
            "UseFrames", "ModelData", "Validations", "SynthConfigFile", "LAF", "DefaultEncoding");

    /**
     * 0 before load, 1 while loading, 2 once the project is loaded.
     */
    private int mode = 0;
    private boolean modified;
    /**
     * Keyed by property name; save writes each value's toString back.
     */
    private final Hashtable customManagerObjects = new Hashtable();
    /**
     * Filled lazily by getPageResource and never cleared by load, so resources outlive a reload.
     */
    private final HashMap pageResources = new HashMap();
    private String[] frameFiles = { "", "", "", "", "" };
    /**
     * Four slots because the centre frame has no size: top, left, right, bottom.
     */
    private int[] frameSizes = new int[4];

    public XEditorProject(String path) {
        super(path);
    }

    public String getPath() {
        return projectPath;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Reads the startup settings and the frames file.
     */
    public void load() throws IOException {
        // If reading throws, the exception escapes with mode still 1.
        mode = 1;
        Properties props = new Properties();
        // A missing file throws here, before any current settings are cleared.
        try (InputStream is = new FileInputStream(new File(projectPath, STARTUP_FILE))) {
            props.load(is);
        }
        // Cleared only after a successful read, so a reload drops keys that vanished from the
        // file.
        startupProperties.clear();
        customManagerObjects.clear();
        for (String key : props.stringPropertyNames()) {
            if (KNOWN_PARAMS.contains(key)) {
                startupProperties.setProperty(key, props.getProperty(key));
            } else {
                customManagerObjects.put(key, new XEditorProjectProperty(props.getProperty(key)));
            }
        }
        // Reset so frames missing from the new file don't keep earlier pages or sizes.
        frameFiles = new String[] { "", "", "", "", "" };
        frameSizes = new int[4];
        File framesFile = new File(projectPath, getFrameFile());
        // With an empty Frames setting framesFile would be the project folder itself; the length
        // check skips that, and isFile lets a project without a frames file still load.
        if (getFrameFile().length() > 0 && framesFile.isFile()) {
            try (BufferedReader reader = getBufferedReader(getFrameFile(), getDefaultEncoding())) {
                readFrames(XmlSource.read(reader));
            }
        }
        // Reached only when every step succeeded.
        modified = false;
        mode = 2;
    }

    private void readFrames(XmlElement frames) {
        // All framesets are read, so a later frame with the same name overwrites an earlier one.
        for (XmlElement frameset : frames.getChildren()) {
            for (XmlElement frame : frameset.getChildren()) {
                // A missing or unknown name gives -1 and the frame is ignored.
                int idx = Arrays.asList(FRAME_NAMES).indexOf(frame.getAttribute("name"));
                if (idx < 0) {
                    continue;
                }
                frameFiles[idx] = frame.getAttribute("content") == null ? "" : frame.getAttribute("content");
                // Left and right (1, 3) carry a width, the others a height; the centre's value is
                // read but dropped below.
                String size = frame.getAttribute(idx == 1 || idx == 3 ? "width" : "height");
                if (idx != 2 && size != null) {
                    // Maps frame index to size slot, e.g. right 3 goes to 2 and bottom 4 to 3; a
                    // non-numeric size throws NumberFormatException out of load.
                    frameSizes[idx < 2 ? idx : idx - 1] = Integer.parseInt(size);
                }
            }
        }
    }

    /**
     * Writes the startup settings, with the extra properties, and the frames file when the
     * project uses frames.
     */
    public void save() throws IOException {
        Properties props = new Properties();
        // Known settings go in first, so an extra property with the same key wins.
        props.putAll(startupProperties);
        Enumeration keys = customManagerObjects.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            props.setProperty(key.toString(), customManagerObjects.get(key).toString());
        }
        try (OutputStream os = new FileOutputStream(new File(projectPath, STARTUP_FILE))) {
            props.store(os, "Startup settings");
        }
        // Needs UseFrames to be "true" and a file name; otherwise any existing frames file is left
        // untouched.
        if (getUseFrames() && getFrameFile().length() > 0) {
            XmlElement frames = new XmlElement("Frames");
            XmlElement frameset = frames.addChild("Frameset");
            frameset.setAttribute("name", "main");
            for (int i = 0; i < FRAME_NAMES.length; i++) {
                // Unused frames are left out, so a reload gives them "" again.
                if (frameFiles[i] == null || frameFiles[i].length() == 0) {
                    continue;
                }
                XmlElement frame = frameset.addChild("Frame");
                frame.setAttribute("name", FRAME_NAMES[i]);
                frame.setAttribute("content", frameFiles[i]);
                // Same index-to-slot mapping as readFrames, e.g. bottom i=4 writes height from
                // slot 3.
                if (i != 2) {
                    frame.setAttribute(i == 1 || i == 3 ? "width" : "height", Integer.toString(frameSizes[i < 2 ? i : i - 1]));
                }
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(projectPath, getFrameFile())), getDefaultEncoding())) {
                new NanoXmlWriter(writer).write(frames, true, 4);
            }
        }
        // An IOException in either write leaves the flag set, so the edits can still be saved.
        modified = false;
    }

    @Override
    protected XPageManager createPageManager() {
        return new XEditorPageManager(this);
    }

    @Override
    protected XStyleManager createStyleManager() {
        return new XEditorStyleManager(this);
    }

    @Override
    public void setModified(boolean newState) {
        modified = newState;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    /**
     * The page's resource, made on first use.
     */
    public XPageResource getPageResource(String pageName) {
        // Returns the same object for the same name, so callers share one resource per page.
        XPageResource res = (XPageResource) pageResources.get(pageName);
        if (res == null) {
            // Takes the package as it stands now; cached resources keep theirs if StartPackage
            // changes later.
            res = new XPageResource(pageName, projectPath, getPackageName());
            pageResources.put(pageName, res);
        }
        return res;
    }

    public HashMap getPageResources() {
        return pageResources;
    }

    /**
     * The extra properties, by name, each an XEditorProjectProperty.
     */
    public Hashtable getCustomManagerObjects() {
        return customManagerObjects;
    }

    public String getDefaultEncoding() {
        return getParam("DefaultEncoding", "UTF-8");
    }

    public boolean isSwingClient() {
        // Anything but exactly "AWT", including no setting, counts as Swing.
        return !"AWT".equals(getStartupParam("WidgetSet"));
    }

    public void setSwingClient(boolean swing) {
        startupProperties.setProperty("WidgetSet", swing ? "Swing" : "AWT");
    }

    private String getParam(String paramName, String defValue) {
        // Only an absent setting takes the default; an empty value comes back as "".
        String value = getStartupParam(paramName);
        return value == null ? defValue : value;
    }

    private int getIntParam(String paramName, int defValue) {
        try {
            // " 800 " trims to 800; "abc" or "" falls back to the default.
            return Integer.parseInt(getParam(paramName, Integer.toString(defValue)).trim());
        } catch (NumberFormatException ex) {
            return defValue;
        }
    }

    private void setParam(String paramName, Object value) {
        // Null becomes "", since Properties can't hold null; other values are stored via toString,
        // e.g. true as "true".
        startupProperties.setProperty(paramName, value == null ? "" : value.toString());
    }

    public String getProjectTitle() { return getParam("ProjectTitle", ""); }

    public void setProjectTitle(String title) { setParam("ProjectTitle", title); }

    public String getAppTitle() { return getParam("Title", ""); }

    public void setAppTitle(String title) { setParam("Title", title); }

    public String getFirstPage() { return getParam("StartClass", ""); }

    public void setFirstPage(String pageName) { setParam("StartClass", pageName); }

    public String getPackageName() { return getParam("StartPackage", ""); }

    public void setPackageName(String packageName) { setParam("StartPackage", packageName); }

    public int getWidth() { return getIntParam("ClientWidth", 640); }

    public void setWidth(int width) { setParam("ClientWidth", width); }

    public int getHeight() { return getIntParam("ClientHeight", 480); }

    public void setHeight(int height) { setParam("ClientHeight", height); }

    /**
     * parseBoolean is true only for "true" in any case; "yes" or "1" read as false.
     */
    public boolean getCenterWindow() { return Boolean.parseBoolean(getParam("CentreWin", "false")); }

    public void setCenterWindow(boolean centre) { setParam("CentreWin", centre); }

    public boolean getUseWindow() { return Boolean.parseBoolean(getParam("UseWindow", "false")); }

    public void setUseWindow(boolean useWindow) { setParam("UseWindow", useWindow); }

    /**
     * -1 silent up to 3 paranoid.
     */
    public int getLogLevel() { return getIntParam("LogLevel", 0); }

    public void setLogLevel(int level) { setParam("LogLevel", level); }

    public String getStyleFile() { return getParam("StyleFile", ""); }

    public void setStyleFile(String fileName) { setParam("StyleFile", fileName); }

    public String getFrameFile() { return getParam("Frames", ""); }

    public void setFrameFile(String fileName) { setParam("Frames", fileName); }

    public String getModelFile() { return getParam("ModelData", ""); }

    public void setModelFile(String fileName) { setParam("ModelData", fileName); }

    public String getValidationsFile() { return getParam("Validations", ""); }

    public void setValidationsFile(String fileName) { setParam("Validations", fileName); }

    public String getSynthConfigFile() { return getParam("SynthConfigFile", ""); }

    public void setSynthConfigFile(String fileName) { setParam("SynthConfigFile", fileName); }

    public String getLafName() { return getParam("LAF", "System"); }

    public void setLafName(String lafName) { setParam("LAF", lafName); }

    /**
     * Also decides whether save writes the frames file.
     */
    public boolean getUseFrames() { return Boolean.parseBoolean(getParam("UseFrames", "false")); }

    public void setUseFrames(boolean useFrames) { setParam("UseFrames", useFrames); }

    /**
     * The page of each frame: top, left, centre, right, bottom; an empty name for an unused frame.
     * The array is the project's own, so changes to it are kept.
     */
    public String[] getFrameFiles() { return frameFiles; }

    /**
     * Stored as given; save indexes 0 to 4, so it needs five entries in FRAME_NAMES order.
     */
    public void setFrameFiles(String[] files) { frameFiles = files; }

    /**
     * Top height, left width, right width, bottom height.
     */
    public int[] getFrameSizes() { return frameSizes; }

    /**
     * Stored as given; needs four entries in the order of getFrameSizes.
     */
    public void setFrameSizes(int[] sizes) { frameSizes = sizes; }
}
