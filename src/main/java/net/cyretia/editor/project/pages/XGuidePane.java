package net.cyretia.editor.project.pages;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

import net.cyretia.optional.layout.Guide;

/**
 * SKELETON (issue 4): the layer over the design on which guides are drawn.
 */
public class XGuidePane extends JComponent {
    public Rectangle getPageBounds() { return new Rectangle(); }

    public Vector<Guide> getGuideCoords(boolean vertical) { return new Vector<Guide>(); }

    public void setGuideCoords(Vector<Guide> coords, boolean vertical) {
    }
}
