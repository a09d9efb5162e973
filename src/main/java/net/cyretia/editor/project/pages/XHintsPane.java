package net.cyretia.editor.project.pages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * Transparent overlay that draws alignment hints: four edge lines and the spacing lines beside
 * them.
 */
public class XHintsPane extends JPanel {
    // Layout variables
    private int ax1, ay1, ax2, ay2;
    private int bx1, by1, bx2, by2;
    private int cx1, cy1, cx2, cy2;
    private int dx1, dy1, dx2, dy2;
    // Layout variables for the spacing hints
    private int adx1, ady1, adx2, ady2;
    private int bdx1, bdy1, bdx2, bdy2;
    private int cdx1, cdy1, cdx2, cdy2;
    private int ddx1, ddy1, ddx2, ddy2;

    private Color edgeColor;
    private Color spaceColor;
    /**
     * Clears the hints every two seconds while the pane is displayable.
     */
    private Timer clearHintsTimer;

    public XHintsPane() {
        setLayout(null);
        // Non-opaque so the components underneath stay visible through the hints.
        setOpaque(false);

        // A negative start x hides a line; paintComponent skips it.
        dx1 = cx1 = bx1 = ax1 = -1;
        ddx1 = cdx1 = bdx1 = adx1 = -1;

        edgeColor = new Color(128, 156, 255, 192);
        spaceColor = new Color(255, 156, 128, 192);

        Action clearHintsAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    clear();
                }
            };
        // Swing timers repeat by default, so every hint is wiped every two seconds, not two
        // seconds after it was drawn. It runs only while the pane is in a displayable hierarchy.
        clearHintsTimer = new Timer(2000, clearHintsAction);
    }

    public void addNotify() {
        super.addNotify();
        clearHintsTimer.start();
    }

    public void removeNotify() {
        clearHintsTimer.stop();
        super.removeNotify();
    }

    public void paintComponent(Graphics g) {
        g.setColor(edgeColor);
        // Edge lines are shifted to sit beside the edge: the left and top lines one pixel right or
        // down, the right and bottom lines two pixels left or up.
        if (ax1 >= 0)
            g.drawLine(ax1+1, ay1, ax2+1, ay2);
        if (bx1 >= 0)
            g.drawLine(bx1, by1+1, bx2, by2+1);
        if (cx1 >= 0)
            g.drawLine(cx1-2, cy1, cx2-2, cy2);
        if (dx1 >= 0)
            g.drawLine(dx1, dy1-2, dx2, dy2-2);

        g.setColor(spaceColor);
        if (adx1 >= 0)
            g.drawLine(adx1+1, ady1, adx2+1, ady2);
        if (bdx1 >= 0)
            g.drawLine(bdx1+1, bdy1, bdx2+1, bdy2);
        if (cdx1 >= 0)
            g.drawLine(cdx1+1, cdy1, cdx2+1, cdy2);
        if (ddx1 >= 0)
            g.drawLine(ddx1+1, ddy1, ddx2+1, ddy2);

        // The panel is not opaque, so this does not fill the background over the lines.
        super.paintComponent(g);
    }

    public void drawLeftEdge(int l, int t, int r, int b) {
        ax1 = l;
        ay1 = t;
        ax2 = r;
        ay2 = b;
        repaint();
    }

    public void drawTopEdge(int l, int t, int r, int b) {
        bx1 = l;
        by1 = t;
        bx2 = r;
        by2 = b;
        repaint();
    }

    public void drawRightEdge(int l, int t, int r, int b) {
        cx1 = l;
        cy1 = t;
        cx2 = r;
        cy2 = b;
        repaint();
    }

    public void drawBottomEdge(int l, int t, int r, int b) {
        dx1 = l;
        dy1 = t;
        dx2 = r;
        dy2 = b;
        repaint();
    }

    public void drawLeftSpace(int l, int t, int r, int b) {
        adx1 = l;
        ady1 = t;
        adx2 = r;
        ady2 = b;
        repaint();
    }

    public void drawTopSpace(int l, int t, int r, int b) {
        bdx1 = l;
        bdy1 = t;
        bdx2 = r;
        bdy2 = b;
        repaint();
    }

    public void clear() {
        dx1 = cx1 = bx1 = ax1 = -1;
        ddx1 = cdx1 = bdx1 = adx1 = -1;
        repaint();
    }
}
