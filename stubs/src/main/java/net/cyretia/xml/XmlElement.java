/*
 * Stand-in for the page runtime library's XML element: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xml;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.Vector;

/**
 * One element of an XML document: its name, attributes in document order, child elements and text.
 */
public class XmlElement {
    private final String name;
    private final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
    private final Vector<XmlElement> children = new Vector<XmlElement>();
    private String content;

    public XmlElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getAttribute(String attribName) {
        return attributes.get(attribName);
    }

    /**
     * A null value removes the attribute.
     */
    public void setAttribute(String attribName, String value) {
        if (value == null) {
            attributes.remove(attribName);
        } else {
            attributes.put(attribName, value);
        }
    }

    public Set<String> getAttributeNames() {
        return attributes.keySet();
    }

    public Vector<XmlElement> getChildren() {
        return children;
    }

    /**
     * Adds a new child element with the given name and returns it.
     */
    public XmlElement addChild(String childName) {
        XmlElement child = new XmlElement(childName);
        children.add(child);
        return child;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String text) {
        content = text;
    }
}
