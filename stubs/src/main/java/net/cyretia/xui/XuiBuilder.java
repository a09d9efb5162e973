/*
 * Stand-in for the page runtime library's page builder: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls. It builds real javax.swing
 * components for a Swing project and java.awt components for an AWT project.
 */
package net.cyretia.xui;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.Reader;

import net.cyretia.debug.DebugLogger;
import net.cyretia.xml.XmlElement;
import net.cyretia.xml.XmlSource;
import net.cyretia.xui.data.XDataBinding;

/**
 * Builds a page from its XML:
 * <pre>
 * &lt;XPage width="640" height="480" style="base"&gt;
 *   &lt;Components&gt;
 *     &lt;Button name="okBtn" x="10" y="10" w="80" h="20" content="OK" style="base/button"/&gt;
 *   &lt;/Components&gt;
 *   &lt;Events&gt;&lt;Event target="okBtn" type="ActionHandler" method="ok"/&gt;&lt;/Events&gt;
 *   &lt;Data&gt;&lt;Bind target="nameEdit" source="customer/name" output="customer/name"/&gt;&lt;/Data&gt;
 * &lt;/XPage&gt;
 * </pre>
 * Other sections of the page are handed to addElement.
 */
public class XuiBuilder {
    /**
     * Each component element of the page format, with the Swing and the AWT class built for it.
     */
    private static final String[][] COMPONENT_TYPES = {
        { "Label", "javax.swing.JLabel", "java.awt.Label" },
        { "Button", "javax.swing.JButton", "java.awt.Button" },
        { "Edit", "javax.swing.JTextField", "java.awt.TextField" },
        { "TextArea", "javax.swing.JTextArea", "java.awt.TextArea" },
        { "Check", "javax.swing.JCheckBox", "java.awt.Checkbox" },
        { "Combo", "javax.swing.JComboBox", "java.awt.Choice" },
        { "List", "javax.swing.JList", "java.awt.List" },
        { "Panel", "javax.swing.JPanel", "java.awt.Panel" }
    };

    protected XProject project;

    public XuiBuilder(XProject project) {
        this.project = project;
    }

    public static String[] getComponentTypes() {
        String[] types = new String[COMPONENT_TYPES.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = COMPONENT_TYPES[i][0];
        }
        return types;
    }

    /**
     * The element name that the page format uses for the component's class, or null for a class
     * that the format does not know.
     */
    public static String getComponentType(Component comp) {
        String className = comp.getClass().getName();
        for (String[] type : COMPONENT_TYPES) {
            if (type[1].equals(className) || type[2].equals(className)) {
                return type[0];
            }
        }
        return null;
    }

    /**
     * A new component of the type, from the widget set that the project's WidgetSet setting names
     * (Swing unless it is "AWT"). Null for an unknown type. Panels lay out their children by bounds.
     */
    public Component createComponent(String type) {
        int widgetSet = "AWT".equals(project.getStartupParam("WidgetSet")) ? 2 : 1;
        for (String[] known : COMPONENT_TYPES) {
            if (known[0].equals(type)) {
                try {
                    Component comp = (Component) Class.forName(known[widgetSet]).getDeclaredConstructor().newInstance();
                    if (comp instanceof Container && type.equals("Panel")) {
                        ((Container) comp).setLayout(null);
                    }
                    return comp;
                } catch (ReflectiveOperationException ex) {
                    DebugLogger.logError("Unable to create a " + type + ": " + ex.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Builds the page named pageName from the XML. With logErrors a page that can't be read is
     * logged and null returned; otherwise the IOException reaches the caller.
     */
    public Object readPage(Reader reader, String pageName, boolean logErrors) throws IOException {
        try {
            XmlElement root = XmlSource.read(reader);
            XPage page = new XPage();
            page.setName(pageName);
            setPageAttributes(page, root);
            for (XmlElement section : root.getChildren()) {
                if (section.getName().equals("Components")) {
                    for (XmlElement child : section.getChildren()) {
                        addComponent(page, page, child);
                    }
                } else if (section.getName().equals("Events")) {
                    for (XmlElement event : section.getChildren()) {
                        Component target = page.findComponent(event.getAttribute("target"));
                        if (target == null) {
                            DebugLogger.logError("No component for the event: " + event.getAttribute("target"));
                        } else {
                            addEvent(page, target, event.getAttribute("type"), event.getAttribute("method"));
                        }
                    }
                } else if (section.getName().equals("Data")) {
                    for (XmlElement bind : section.getChildren()) {
                        Component target = page.findComponent(bind.getAttribute("target"));
                        if (target != null) {
                            addBinding(page, target, bind.getAttribute("source"), bind.getAttribute("output"));
                        }
                    }
                } else {
                    addElement(page, section);
                }
            }
            return page;
        } catch (IOException | NumberFormatException ex) {
            if (!logErrors) {
                throw ex instanceof IOException ? (IOException) ex : new IOException(ex.getMessage(), ex);
            }
            DebugLogger.logError("Unable to read the page " + pageName + ": " + ex.getMessage());
            return null;
        }
    }

    /**
     * Sizes the page from its width and height and applies its style.
     */
    protected void setPageAttributes(XPage page, XmlElement root) {
        page.setSize(getInt(root, "width"), getInt(root, "height"));
        if (root.getAttribute("style") != null) {
            project.getStyleManager().applyStyle(page, root.getAttribute("style"));
        }
    }

    /**
     * Creates the element's component with its name, bounds, text and style, adds it to the parent
     * through addChild and then builds its children inside it.
     */
    protected Component addComponent(XPage page, Container parent, XmlElement element) {
        Component comp = createComponent(element.getName());
        if (comp == null) {
            DebugLogger.logError("Unknown component type: " + element.getName());
            return null;
        }
        comp.setName(element.getAttribute("name"));
        comp.setBounds(getInt(element, "x"), getInt(element, "y"), getInt(element, "w"), getInt(element, "h"));
        if (element.getAttribute("content") != null) {
            setText(comp, element.getAttribute("content"));
        }
        if (element.getAttribute("style") != null) {
            project.getStyleManager().applyStyle(comp, element.getAttribute("style"));
        }
        Component added = addChild(parent, comp);
        if (added instanceof Container) {
            for (XmlElement child : element.getChildren()) {
                addComponent(page, (Container) added, child);
            }
        }
        return added;
    }

    /**
     * Adds the new component to its parent and returns what was added.
     */
    protected Component addChild(Container parent, Component comp) {
        parent.add(comp);
        return comp;
    }

    /** A hook for each event of the page, which the editor's builder overrides. */
    protected void addEvent(XPage page, Component target, String type, String method) {
    }

    protected void addBinding(XPage page, Component target, String source, String output) {
        page.addBinding(new XDataBinding(target, source, output));
    }

    /**
     * Handed each section of the page that this builder does not know. It ignores them.
     */
    protected void addElement(XPage page, XmlElement section) {
    }

    /**
     * Sets the component's text through its setText or, for AWT buttons and check boxes, setLabel.
     */
    protected static void setText(Component comp, String text) {
        for (String setter : new String[] { "setText", "setLabel" }) {
            try {
                comp.getClass().getMethod(setter, String.class).invoke(comp, text);
                return;
            } catch (ReflectiveOperationException ex) {
                // try the next setter
            }
        }
    }

    private static int getInt(XmlElement element, String attribName) {
        String value = element.getAttribute(attribName);
        return value == null ? 0 : Integer.parseInt(value.trim());
    }
}
