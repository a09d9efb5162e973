package net.cyretia.editor.project.pages.components;

import java.awt.Component;
import java.awt.Rectangle;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import net.cyretia.debug.DebugLogger;
import net.cyretia.editor.project.pages.XPageResource;
import net.cyretia.editor.project.pages.components.proxy.XComponentProxy;
import net.cyretia.editor.project.pages.events.XEditorEventHandler;
import net.cyretia.xui.XProjectManager;

/**
 * Reads and sets the properties of a component of a page by name: "name", "text", "x", "y", "w",
 * "h", "style", "font", and the name of the handler method of each event type of the page format.
 * On an AWT page the component is the proxy of the design: name and bounds are set on the proxy,
 * which passes them on, while text, font and style go to the proxied component.
 */
public class PropertyHelper {
    private static final List<String> BOUNDS = Arrays.asList("x", "y", "w", "h");

    private final Component component;
    private final XPageResource pageResource;

    public PropertyHelper(Component comp, XPageResource pageRes) {
        component = comp;
        pageResource = pageRes;
    }

    /**
     * The component as the design holds it, a proxy on an AWT page.
     */
    public Component getComponent() {
        return component;
    }

    public XPageResource getPageResource() {
        return pageResource;
    }

    /**
     * The value of the property: a String, an Integer for the bounds, a Font; null when unset.
     */
    public Object getProperty(String propName) {
        long mask = XEditorEventHandler.getEventMask(propName);
        if (mask != 0) {
            return pageResource.getCtlEvent(component, mask);
        } else if (propName.equals("style")) {
            return pageResource.getStyleName(getRealComponent(component));
        } else if (propName.equals("text")) {
            return getText(getRealComponent(component));
        } else if (BOUNDS.contains(propName)) {
            Rectangle r = component.getBounds();
            return new int[] { r.x, r.y, r.width, r.height }[BOUNDS.indexOf(propName)];
        }
        Component target = getOwner(propName);
        try {
            return target.getClass().getMethod("get" + getBeanName(propName)).invoke(target);
        } catch (ReflectiveOperationException ex) {
            DebugLogger.logError("No property " + propName + " in " + target.getClass().getName());
            return null;
        }
    }

    /**
     * Sets the property. A style is recorded for the component in the page and applied to it; a
     * null style only removes the record.
     */
    public void setProperty(String propName, Object value) {
        if (propName.equals("style")) {
            pageResource.setStyleName(component, (String) value);
            if (value != null) {
                XProjectManager.getStyleManager().applyStyle(getRealComponent(component), (String) value);
            }
            return;
        } else if (propName.equals("text")) {
            setText(getRealComponent(component), (String) value);
            return;
        } else if (BOUNDS.contains(propName)) {
            int[] b = { component.getX(), component.getY(), component.getWidth(), component.getHeight() };
            b[BOUNDS.indexOf(propName)] = (Integer) value;
            component.setBounds(b[0], b[1], b[2], b[3]);
            return;
        }
        Component target = getOwner(propName);
        String setter = "set" + getBeanName(propName);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                try {
                    m.invoke(target, value);
                    return;
                } catch (ReflectiveOperationException ex) {
                    break;
                }
            }
        }
        DebugLogger.logError("Unable to set " + propName + " of " + target.getClass().getName());
    }

    /**
     * The name lives on the proxy, which passes it on; the other properties on the real component.
     */
    private Component getOwner(String propName) {
        return propName.equals("name") ? component : getRealComponent(component);
    }

    private static String getBeanName(String propName) {
        return Character.toUpperCase(propName.charAt(0)) + propName.substring(1);
    }

    /**
     * The component that a proxy stands for, or the component itself.
     */
    public static Component getRealComponent(Component comp) {
        return comp instanceof XComponentProxy ? ((XComponentProxy) comp).getProxiedComponent() : comp;
    }

    /**
     * The text of a Swing or AWT component through its getText or, for AWT buttons and check
     * boxes, getLabel; null for a component without text.
     */
    public static String getText(Component comp) {
        for (String getter : new String[] { "getText", "getLabel" }) {
            try {
                return (String) comp.getClass().getMethod(getter).invoke(comp);
            } catch (ReflectiveOperationException ex) {
                // try the next getter
            }
        }
        return null;
    }

    /**
     * Sets the text through setText or setLabel; a component without text is left alone.
     */
    public static void setText(Component comp, String text) {
        for (String setter : new String[] { "setText", "setLabel" }) {
            try {
                comp.getClass().getMethod(setter, String.class).invoke(comp, text);
                return;
            } catch (ReflectiveOperationException ex) {
                // try the next setter
            }
        }
    }
}
