/*
 * Stand-in for the page runtime library's page: the maker's library can't be had, so this small
 * replacement holds only the members that the editor calls.
 */
package net.cyretia.xui;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JPanel;

import net.cyretia.xui.data.XDataBinding;

/**
 * A page: the container of the components that its XML describes, laid out by their bounds, with
 * the page's data bindings.
 */
public class XPage extends JPanel {
    private final Vector<XDataBinding> bindings = new Vector<XDataBinding>();

    public XPage() {
        setLayout(null);
    }

    /**
     * Finds a component by name anywhere in the page, parents before their children. Null when no
     * component has that name.
     */
    public Component findComponent(String compName) {
        return findComponent(this, compName);
    }

    private static Component findComponent(Container parent, String compName) {
        for (Component comp : parent.getComponents()) {
            if (compName != null && compName.equals(comp.getName())) {
                return comp;
            }
            if (comp instanceof Container) {
                Component found = findComponent((Container) comp, compName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Vector getBindings() {
        return bindings;
    }

    public void addBinding(XDataBinding binding) {
        bindings.add(binding);
    }

    public void removeBinding(XDataBinding binding) {
        bindings.remove(binding);
    }
}
