package net.cyretia.editor.project.style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.nanoxml.NanoXmlWriter;
import net.cyretia.xui.style.XStyle;
import net.cyretia.xui.style.XStyleManager;

/**
 * The editor's style manager: the project's styles, which the editor adds to, changes and writes
 * back to the styles file.
 */
public class XEditorStyleManager extends XStyleManager {
    public XEditorStyleManager(XEditorProject project) {
        super(project);
    }

    /**
     * Stores the style under its path name, such as "base/Heading": a new style after the others,
     * a known one in its place. The nested styles of a replaced style take its new values where
     * they had its old ones, as they would when the styles file is read again.
     */
    public void addStyle(String name, XStyle style) {
        XStyle old = styles.put(name, style);
        for (Map.Entry<String, XStyle> entry : styles.entrySet()) {
            if (old != null && entry.getKey().startsWith(name + "/")) {
                for (int key = 0; key < XStyle.KEY_NAMES.length; key++) {
                    if (Objects.equals(entry.getValue().getStyleAsString(key), old.getStyleAsString(key))) {
                        entry.getValue().setStyle(key, style.getStyleAsString(key));
                    }
                }
            }
        }
    }

    /**
     * Writes the styles file that the project's settings name, each style nested in its parent's
     * element. A nested style holds only the values that differ from its parent's, which it starts
     * from when read.
     */
    public void save() throws IOException {
        XmlElement root = new XmlElement("Styles");
        Map<String, XmlElement> elements = new HashMap<String, XmlElement>();
        for (Map.Entry<String, XStyle> entry : styles.entrySet()) {
            String path = entry.getKey();
            int slash = path.lastIndexOf('/');
            String parentPath = slash < 0 ? null : path.substring(0, slash);
            XmlElement element = (parentPath == null ? root : elements.get(parentPath)).addChild("Style");
            element.setAttribute("name", path.substring(slash + 1));
            XStyle parent = parentPath == null ? new XStyle() : styles.get(parentPath);
            for (int key = 0; key < XStyle.KEY_NAMES.length; key++) {
                String value = entry.getValue().getStyleAsString(key);
                if (value != null && !value.equals(parent.getStyleAsString(key))) {
                    element.setAttribute(XStyle.KEY_NAMES[key], value);
                }
            }
            elements.put(path, element);
        }
        XEditorProject editorProject = (XEditorProject) project;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(
                new File(editorProject.getPath(), editorProject.getStyleFile())), "UTF-8")) {
            new NanoXmlWriter(writer).write(root, true, 4);
        }
    }
}
