/*
 * Stand-in for the page runtime library's data binding: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.xui.data;

import java.awt.Component;

/**
 * Binds a component to a path of the data model, read from the source path and saved to the
 * output path.
 */
public class XDataBinding {
    private final Component component;
    private final String source;
    private final String output;

    public XDataBinding(Component component, String source, String output) {
        this.component = component;
        this.source = source;
        this.output = output;
    }

    public Component getComponent() {
        return component;
    }

    public String getSource() {
        return source;
    }

    public String getOutput() {
        return output;
    }
}
