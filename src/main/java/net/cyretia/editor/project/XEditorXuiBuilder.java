package net.cyretia.editor.project;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.swing.JComponent;

import net.cyretia.editor.project.pages.PageDesigner;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.PropertyHelper;
import net.cyretia.editor.project.pages.components.proxy.XComponentProxy;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.optional.layout.Guide;
import net.cyretia.xml.XmlElement;
import net.cyretia.xui.XPage;
import net.cyretia.xui.XuiBuilder;

/**
 * Reads pages for the designer. Besides building the components it records in the page's
 * resource what the designer edits and the writer writes back: the page attributes, each
 * component's style and event handlers, and, for the designer's own page, the guides. The
 * components of an AWT page are put in the design behind lightweight proxies.
 */
public class XEditorXuiBuilder extends XuiBuilder {
    private PageDesigner pageDesigner;
    private XPageResource pageResource;
    private XEditorEventHandler eventHandler;

    public XEditorXuiBuilder(XEditorProject project) {
        super(project);
    }

    /**
     * The designer whose guide pane takes the guides of the page it edits.
     */
    public void setPageDesigner(PageDesigner designer) {
        pageDesigner = designer;
    }

    @Override
    public Object readPage(Reader reader, String pageName, boolean logErrors) throws IOException {
        // These fields are set afresh for each page read, because the overrides below record into
        // them.
        pageResource = ((XEditorProject) project).getPageResource(pageName);
        // Cleared so that attributes removed from the file do not linger from an earlier read.
        pageResource.getPageAttributes().clear();
        // A fresh handler drops the handlers recorded by an earlier read of this page.
        eventHandler = new XEditorEventHandler(pageResource);
        pageResource.setEditorEventHandler(eventHandler);
        if (isDesignerPage(pageName)) {
            // Emptied first, so a designer page with no Guides section shows no guides.
            pageDesigner.getGuidePane().setGuideCoords(new Vector<Guide>(), true);
            pageDesigner.getGuidePane().setGuideCoords(new Vector<Guide>(), false);
        }
        // Runs only after the fields above are set, since the overrides below use them.
        return super.readPage(reader, pageName, logErrors);
    }

    @Override
    protected void setPageAttributes(XPage page, XmlElement root) {
        super.setPageAttributes(page, root);
        for (String attribName : root.getAttributeNames()) {
            pageResource.setPageAttribute(attribName, root.getAttribute(attribName));
        }
    }

    @Override
    protected Component addComponent(XPage page, Container parent, XmlElement element) {
        Component added = super.addComponent(page, parent, element);
        // Null when the element made no component. Components without a style attribute get no
        // style name here.
        if (added != null && element.getAttribute("style") != null) {
            pageResource.setStyleName(added, element.getAttribute("style"));
        }
        return added;
    }

    /**
     * AWT components are added behind a proxy, which takes their place in the design.
     */
    @Override
    protected Component addChild(Container parent, Component comp) {
        return super.addChild(parent, forDesign(comp));
    }

    private static Component forDesign(Component comp) {
        // Swing components and null pass through as they are; any other component is wrapped in a
        // proxy.
        return comp == null || comp instanceof JComponent ? comp : new XComponentProxy(comp);
    }

    /**
     * A new component of the type as the design holds it, an AWT component behind its proxy.
     */
    public Component createDesignComponent(String type) {
        return forDesign(createComponent(type));
    }

    /**
     * Builds the components of a Components element into a container of the page, as pasting
     * does, and returns them.
     */
    public Component[] addComponents(XPageResource pageRes, Container parent, XmlElement components) {
        // Points the style names of the pasted components at the target page's resource.
        pageResource = pageRes;
        Vector<Component> added = new Vector<Component>();
        for (XmlElement element : components.getChildren()) {
            Component comp = addComponent(pageRes.getPage(), parent, element);
            // Elements that make no component are left out, so the result can be shorter than the
            // list of children.
            if (comp != null) {
                added.add(comp);
            }
        }
        return added.toArray(new Component[added.size()]);
    }

    @Override
    protected void addEvent(XPage page, Component target, String type, String method) {
        // Handlers are recorded for the designer and not passed to super, so the page being
        // designed does not run them.
        eventHandler.addHandler(target, type, method);
    }

    /**
     * Bindings hold the real component, not its proxy.
     */
    @Override
    protected void addBinding(XPage page, Component target, String source, String output) {
        super.addBinding(page, PropertyHelper.getRealComponent(target), source, output);
    }

    /**
     * The Guides of the designer's own page go to its guide pane.
     */
    @Override
    protected void addElement(XPage page, XmlElement section) {
        // Other sections, and the Guides of any other page, are dropped without being passed to
        // super.
        if (!section.getName().equals("Guides") || !isDesignerPage(page.getName())) {
            return;
        }
        Vector<Guide> vertical = new Vector<Guide>();
        Vector<Guide> horizontal = new Vector<Guide>();
        for (XmlElement element : section.getChildren()) {
            // Each guide needs pos, id, extent, vertical, coords and positioning; a missing or
            // malformed number throws.
            Guide guide = new Guide(Double.parseDouble(element.getAttribute("pos")), Integer.parseInt(element.getAttribute("id")),
                    Integer.parseInt(element.getAttribute("extent")), Boolean.parseBoolean(element.getAttribute("vertical")));
            guide.setCoordinates(Integer.parseInt(element.getAttribute("coords")));
            guide.setPositioning(Integer.parseInt(element.getAttribute("positioning")));
            Vector<Guide> guides = guide.getIsVertical() ? vertical : horizontal;
            // A guide is chained to the last guide in the same direction, in file order, unless
            // its positioning is 2.
            if (guide.getPositioning() != 2 && !guides.isEmpty()) {
                guide.setPreviousGuide(guides.lastElement());
            }
            guides.add(guide);
        }
        // Replaces the empty lists that readPage set.
        pageDesigner.getGuidePane().setGuideCoords(vertical, true);
        pageDesigner.getGuidePane().setGuideCoords(horizontal, false);
    }

    private boolean isDesignerPage(String pageName) {
        // False while no designer is set.
        return pageDesigner != null && pageName.equals(pageDesigner.getPageName());
    }
}
