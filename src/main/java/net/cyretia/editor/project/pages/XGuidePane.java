package net.cyretia.editor.project.pages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.cyretia.optional.layout.Guide;

/**
 * The layer over the design on which the guides of the designer's own page are drawn. It also
 * takes the design's mouse events: a click on a guide opens its options, the designer handles the
 * rest.
 */
public class XGuidePane extends JComponent {
    private final PageDesigner designer;
    private Vector<Guide> verticalGuides = new Vector<Guide>();
    private Vector<Guide> horizontalGuides = new Vector<Guide>();

    public XGuidePane(PageDesigner designer) {
        this.designer = designer;
        setOpaque(false);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                showGuideOptions(e);
            }
        });
    }

    /**
     * The page that the guides belong to: the designer's own page.
     */
    public XPageResource getPageResource() {
        return designer.findPageResource(designer.getPageName());
    }

    /**
     * The bounds of the guides' page in this pane.
     */
    public Rectangle getPageBounds() {
        XPageResource res = getPageResource();
        if (res == null || res.getParent() == null) {
            return new Rectangle(getSize());
        }
        return SwingUtilities.convertRectangle(res.getParent(), res.getBounds(), this);
    }

    /**
     * The vertical or horizontal guides, in order; the list is the pane's own.
     */
    public Vector<Guide> getGuideCoords(boolean vertical) {
        return vertical ? verticalGuides : horizontalGuides;
    }

    public void setGuideCoords(Vector<Guide> coords, boolean vertical) {
        if (vertical) {
            verticalGuides = coords;
        } else {
            horizontalGuides = coords;
        }
        repaint();
    }

    /**
     * Where each guide lies from the page's edge, in pixels: a guide positioned absolutely
     * (positioning 2) from the edge, any other from the guide before it. Percent coordinates are
     * of the page's width for vertical guides and its height for horizontal ones.
     */
    public static int[] getGuidePositions(Vector<Guide> guides, int extent) {
        int[] positions = new int[guides.size()];
        int coord = 0;
        for (int i = 0; i < positions.length; i++) {
            Guide guide = guides.elementAt(i);
            int coordinate = (int) (guide.getCoordinates() == 0 ? guide.getPosition() : guide.getPosition() * extent / 100);
            coord = guide.getPositioning() == 2 ? coordinate : coord + coordinate;
            positions[i] = coord;
        }
        return positions;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Rectangle page = getPageBounds();
        g.setColor(new Color(0, 160, 80, 160));
        for (int x : getGuidePositions(verticalGuides, page.width)) {
            g.drawLine(page.x + x, page.y, page.x + x, page.y + page.height);
        }
        for (int y : getGuidePositions(horizontalGuides, page.height)) {
            g.drawLine(page.x, page.y + y, page.x + page.width, page.y + y);
        }
    }

    /**
     * A click within a few pixels of a guide opens its options; the page is marked
     * modified only when they changed.
     */
    private void showGuideOptions(MouseEvent e) {
        Rectangle page = getPageBounds();
        Point location = new Point(e.getX() - page.x, e.getY() - page.y);
        if (!isNear(verticalGuides, location.x, page.width) && !isNear(horizontalGuides, location.y, page.height)) {
            return;
        }
        String before = describeGuides();
        XGuideOptionChooser chooser = new XGuideOptionChooser(this, location, new Dimension(page.width, page.height));
        chooser.setLocationRelativeTo(this);
        chooser.setVisible(true);
        guidesEdited(before);
    }

    private static boolean isNear(Vector<Guide> guides, int coord, int extent) {
        for (int position : getGuidePositions(guides, extent)) {
            if (Math.abs(position - coord) < 5) {
                return true;
            }
        }
        return false;
    }

    /**
     * The guides' settings as text, to tell whether a chooser changed them.
     */
    String describeGuides() {
        StringBuilder sb = new StringBuilder();
        for (Vector<Guide> guides : new Vector[] { verticalGuides, horizontalGuides }) {
            for (Guide guide : guides) {
                sb.append(guide.getId()).append(',').append(guide.getPosition()).append(',').append(guide.getCoordinates())
                        .append(',').append(guide.getPositioning()).append(',').append(guide.getPreviousGuide() != null).append(';');
            }
            sb.append('|');
        }
        return sb.toString();
    }

    /**
     * Repaints and, when the guides differ from before, marks the page modified.
     */
    void guidesEdited(String before) {
        repaint();
        if (!before.equals(describeGuides())) {
            designer.guidesChanged();
        }
    }
}
