/*
 * Stand-in for the page runtime library's XML reader: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls. The JDK's parser does the parsing.
 */
package net.cyretia.xml;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads an XML document into a tree of XmlElements.
 */
public class XmlSource {
    private XmlSource() {
    }

    /**
     * Returns the document's root element. A reader that does not hold well formed XML gives an
     * IOException.
     */
    public static XmlElement read(Reader reader) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Element root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
            return convert(root);
        } catch (IOException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new IOException(ex.getMessage(), ex);
        }
    }

    private static XmlElement convert(Element source) {
        XmlElement element = new XmlElement(source.getTagName());
        for (int i = 0; i < source.getAttributes().getLength(); i++) {
            Node attrib = source.getAttributes().item(i);
            element.setAttribute(attrib.getNodeName(), attrib.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList nodes = source.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element) {
                element.getChildren().add(convert((Element) node));
            } else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(node.getNodeValue());
            }
        }
        if (text.toString().trim().length() > 0) {
            element.setContent(text.toString().trim());
        }
        return element;
    }
}
