/*
 * Stand-in for the page runtime library's style manager: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xui.style;

import java.awt.Component;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;

import net.cyretia.debug.DebugLogger;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.XmlSource;
import net.cyretia.xui.XProject;

/**
 * The project's styles, read from the styles file that its StyleFile setting names:
 * <pre>
 * &lt;Styles&gt;
 *   &lt;Style name="base" font="Dialog" size="12" foreground="#000000"&gt;
 *     &lt;Style name="Heading" size="18" weight="1"/&gt;
 *   &lt;/Style&gt;
 * &lt;/Styles&gt;
 * </pre>
 * A nested style is named by its path, "base/Heading", and starts from its parent's values.
 */
public class XStyleManager {
    protected XProject project;
    /**
     * The styles by path name, in file order.
     */
    protected LinkedHashMap<String, XStyle> styles = new LinkedHashMap<String, XStyle>();

    public XStyleManager(XProject project) {
        this.project = project;
        String fileName = project.getStartupParam("StyleFile");
        if (fileName == null || fileName.length() == 0) {
            return;
        }
        BufferedReader reader = project.getBufferedReader(fileName, "UTF-8");
        if (reader == null) {
            return;
        }
        try {
            for (XmlElement element : XmlSource.read(reader).getChildren()) {
                readStyle(element, "", new XStyle());
            }
            reader.close();
        } catch (IOException | RuntimeException ex) {
            DebugLogger.logError("Unable to read the styles " + fileName + ": " + ex.getMessage());
        }
    }

    private void readStyle(XmlElement element, String parentPath, XStyle parentStyle) {
        XStyle style = (XStyle) parentStyle.clone();
        for (int key = 0; key < XStyle.KEY_NAMES.length; key++) {
            String value = element.getAttribute(XStyle.KEY_NAMES[key]);
            if (value != null) {
                style.setStyle(key, value);
            }
        }
        String path = parentPath + element.getAttribute("name");
        styles.put(path, style);
        for (XmlElement child : element.getChildren()) {
            readStyle(child, path + "/", style);
        }
    }

    /**
     * The style of that path name. When there is none: null if useParent is false, otherwise the
     * nearest parent style on the path, or null if none of them exists either.
     */
    public XStyle getStyle(String name, boolean useParent) {
        XStyle style = styles.get(name);
        if (style == null && useParent && name.lastIndexOf('/') > 0) {
            return getStyle(name.substring(0, name.lastIndexOf('/')), true);
        }
        return style;
    }

    public String[] getStyleNames() {
        return styles.keySet().toArray(new String[styles.size()]);
    }

    /**
     * Sets the component's font and colours from the style; unset values are left as they are.
     */
    public void applyStyle(Component comp, String styleName) {
        XStyle style = getStyle(styleName, true);
        if (style == null) {
            return;
        }
        if (style.getStyleAsString(0) != null || style.getStyleAsInt(1) > 0) {
            Font font = comp.getFont() != null ? comp.getFont() : new Font(Font.DIALOG, Font.PLAIN, 12);
            int fontStyle = (style.getStyleAsInt(2) == 1 ? Font.BOLD : Font.PLAIN) | (style.getStyleAsInt(3) == 1 ? Font.ITALIC : 0);
            comp.setFont(new Font(style.getStyleAsString(0) != null ? style.getStyleAsString(0) : font.getName(), fontStyle,
                    style.getStyleAsInt(1) > 0 ? style.getStyleAsInt(1) : font.getSize()));
        }
        if (style.getStyleAsColor(4) != null) {
            comp.setBackground(style.getStyleAsColor(4));
        }
        if (style.getStyleAsColor(5) != null) {
            comp.setForeground(style.getStyleAsColor(5));
        }
    }
}
