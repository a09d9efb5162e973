/*
 * Builds an XmlElement tree for one page and turns it into text with NanoXmlWriter; getXml gives
 * the whole page and getXml(Component[]) just a Components element for the given components.
 * Component elements come from writeComponents, which nests only Panel children. Events are
 * gathered by writeEvents, which walks every Container, into one flat Events list whose targets
 * are component names. Events, Data and Guides each go through addSection, so an empty one is left
 * out.
 */
package net.cyretia.editor.project.writer;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.TreeMap;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.pages.XGuidePane;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.optional.layout.Guide;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.nanoxml.NanoXmlWriter;
import net.cyretia.xui.XuiBuilder;
import net.cyretia.xui.data.XDataBinding;

/**
 * Writes a page's XML from its design: the page attributes, the components with their bounds,
 * text and styles, the event handlers, the data bindings and, for the designer's own page, the
 * guides. The XML is in the format that the page builder reads.
 */
public class XuiWriter {
    private final XPageResource pageResource;
    private final XGuidePane guidePane;

    public XuiWriter(XEditorProject project, XPageResource pageResource, XGuidePane guidePane) {
        this.pageResource = pageResource;
        this.guidePane = guidePane;
    }

    public String getXml() throws IOException {
        XmlElement root = new XmlElement("XPage");
        // Copying the attributes into a TreeMap writes them sorted by key, so the same page always
        // gives the same attribute order; the keys must be comparable with each other.
        for (Map.Entry attrib : (Iterable<Map.Entry>) new TreeMap(pageResource.getPageAttributes()).entrySet()) {
            root.setAttribute(attrib.getKey().toString(), attrib.getValue().toString());
        }
        // Components is added even when the page has none, unlike the sections below.
        writeComponents(root.addChild("Components"), pageResource.getPage().getComponents());

        // Events is built detached and attached by addSection only if at least one handler was
        // found.
        XmlElement events = new XmlElement("Events");
        writeEvents(events, pageResource.getPage());
        addSection(root, events);

        XmlElement data = new XmlElement("Data");
        for (Object binding : pageResource.getPage().getBindings()) {
            XDataBinding dataBinding = (XDataBinding) binding;
            XmlElement bind = data.addChild("Bind");
            bind.setAttribute("target", dataBinding.getComponent().getName());
            bind.setAttribute("source", dataBinding.getSource());
            bind.setAttribute("output", dataBinding.getOutput());
        }
        addSection(root, data);

        // The guide pane is shared between pages, so guides are written only when it is showing
        // this very page resource.
        if (guidePane != null && guidePane.getPageResource() == pageResource) {
            XmlElement guides = new XmlElement("Guides");
            // Vertical guides come first, then horizontal ones, all in the same Guides element.
            writeGuides(guides, true);
            writeGuides(guides, false);
            addSection(root, guides);
        }

        return write(root);
    }

    /**
     * The XML of some of the page's components, as a Components element.
     */
    public String getXml(Component[] comps) throws IOException {
        XmlElement components = new XmlElement("Components");
        writeComponents(components, comps);
        return write(components);
    }

    private static String write(XmlElement element) throws IOException {
        StringWriter sw = new StringWriter();
        new NanoXmlWriter(sw).write(element, true, 4);
        return sw.toString();
    }

    private static void addSection(XmlElement root, XmlElement section) {
        // An element with no children is dropped, so a page without events, bindings or guides
        // carries no empty section.
        if (!section.getChildren().isEmpty()) {
            root.getChildren().add(section);
        }
    }

    private void writeComponents(XmlElement parentElement, Component[] comps) {
        for (Component comp : comps) {
            // The real component gives the type, text and style, while name and bounds come from
            // the component as placed in the designer.
            Component real = PropertyHelper.getRealComponent(comp);
            String type = XuiBuilder.getComponentType(real);
            // A component the builder has no type for is skipped together with everything inside
            // it.
            if (type == null) {
                continue;
            }
            XmlElement element = parentElement.addChild(type);
            element.setAttribute("name", comp.getName());
            element.setAttribute("x", Integer.toString(comp.getX()));
            element.setAttribute("y", Integer.toString(comp.getY()));
            element.setAttribute("w", Integer.toString(comp.getWidth()));
            element.setAttribute("h", Integer.toString(comp.getHeight()));
            String text = PropertyHelper.getText(real);
            // An empty text is left out rather than written as an empty content attribute.
            if (text != null && text.length() > 0) {
                element.setAttribute("content", text);
            }
            element.setAttribute("style", pageResource.getStyleName(real));
            // Only Panels get nested elements; children of other containers are not written here.
            if (type.equals("Panel")) {
                writeComponents(element, ((Container) comp).getComponents());
            }
        }
    }

    private void writeEvents(XmlElement events, Container cont) {
        for (Component comp : cont.getComponents()) {
            for (int i = 0; i < XEditorEventHandler.EVENT_MASKS.length; i++) {
                // Each event type is looked up by its mask, and EVENT_TYPES at the same index
                // gives the name written.
                String method = pageResource.getCtlEvent(comp, XEditorEventHandler.EVENT_MASKS[i]);
                if (method != null && method.length() > 0) {
                    XmlElement event = events.addChild("Event");
                    event.setAttribute("target", comp.getName());
                    event.setAttribute("type", XEditorEventHandler.EVENT_TYPES[i]);
                    event.setAttribute("method", method);
                }
            }
            // Recurses into every Container, so handlers of nested components land in the same
            // flat Events list.
            if (comp instanceof Container) {
                writeEvents(events, (Container) comp);
            }
        }
    }

    private void writeGuides(XmlElement guides, boolean vertical) {
        for (Guide guide : guidePane.getGuideCoords(vertical)) {
            XmlElement element = guides.addChild("Guide");
            element.setAttribute("id", Integer.toString(guide.getId()));
            double pos = guide.getPosition();
            // A whole position is written as an integer and any other as a double, e.g. 120.0
            // gives "120" and 120.5 gives "120.5".
            element.setAttribute("pos", pos == Math.rint(pos) ? Integer.toString((int) pos) : Double.toString(pos));
            element.setAttribute("extent", Integer.toString(guide.getExtent()));
            element.setAttribute("vertical", Boolean.toString(guide.getIsVertical()));
            element.setAttribute("coords", Integer.toString(guide.getCoordinates()));
            element.setAttribute("positioning", Integer.toString(guide.getPositioning()));
        }
    }

}
