/*
 * Stand-in for the page runtime library's XML writer: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xml.nanoxml;

import java.io.IOException;
import java.io.Writer;

import net.cyretia.xml.XmlElement;

/**
 * Writes a tree of XmlElements as XML text.
 */
public class NanoXmlWriter {
    private final Writer writer;

    public NanoXmlWriter(Writer writer) {
        this.writer = writer;
    }

    /**
     * Writes the element and its children. With prettyPrint each element starts its own line,
     * indented by indent spaces per level.
     */
    public void write(XmlElement element, boolean prettyPrint, int indent) throws IOException {
        write(element, prettyPrint, indent, 0);
        writer.flush();
    }

    private void write(XmlElement element, boolean prettyPrint, int indent, int level) throws IOException {
        if (prettyPrint) {
            for (int i = 0; i < indent * level; i++) {
                writer.write(' ');
            }
        }
        writer.write("<" + element.getName());
        for (String attribName : element.getAttributeNames()) {
            writer.write(" " + attribName + "=\"" + escape(element.getAttribute(attribName)) + "\"");
        }
        String content = element.getContent();
        if (element.getChildren().isEmpty() && content == null) {
            writer.write("/>");
        } else {
            writer.write(">");
            if (content != null) {
                writer.write(escape(content));
            }
            if (!element.getChildren().isEmpty()) {
                if (prettyPrint) {
                    writer.write("\n");
                }
                for (XmlElement child : element.getChildren()) {
                    write(child, prettyPrint, indent, level + 1);
                }
                if (prettyPrint) {
                    for (int i = 0; i < indent * level; i++) {
                        writer.write(' ');
                    }
                }
            }
            writer.write("</" + element.getName() + ">");
        }
        if (prettyPrint) {
            writer.write("\n");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
