package net.cyretia.editor.project.workspace;

import net.cyretia.editor.project.pages.ComponentSelectionListener;
import net.cyretia.editor.project.style.StyleListener;

import org.openide.windows.TopComponent;

/**
 * SKELETON (issue 4): the project's styles.
 */
public class StylePalette extends TopComponent implements ComponentSelectionListener, StyleListener {
    private static StylePalette instance;

    public static synchronized StylePalette getDefault() {
        if (instance == null) {
            instance = new StylePalette();
        }
        return instance;
    }

    public void update() {
    }

    public void addStyleListener(StyleListener l) {
    }

    public void styleChanged(String styleName) {
    }

    public void componentSelected(net.cyretia.editor.project.pages.XPageResource page, java.awt.Component[] selection) {
    }
}
