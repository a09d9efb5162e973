/*
 * Stand-in for the page runtime library's layout guide: the maker's library can't be had, so this
 * small replacement holds only the members that the editor calls.
 */
package net.cyretia.optional.layout;

/**
 * A vertical or horizontal line that components are laid out against. Its position is in pixels
 * (coordinates 0) or in percent of the extent (coordinates 1), measured from the page edge
 * (positioning 2) or from the previous guide (any other positioning).
 */
public class Guide {
    private double position;
    private final int id;
    private final int extent;
    private final boolean isVertical;
    private int coordinates = 0;
    private int positioning = 2;
    private Guide previousGuide;

    public Guide(double position, int id, int extent, boolean isVertical) {
        this.position = position;
        this.id = id;
        this.extent = extent;
        this.isVertical = isVertical;
    }

    public double getPosition() {
        return position;
    }

    public void setPosition(double position) {
        this.position = position;
    }

    public int getId() {
        return id;
    }

    public int getExtent() {
        return extent;
    }

    public boolean getIsVertical() {
        return isVertical;
    }

    public int getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(int coordinates) {
        this.coordinates = coordinates;
    }

    public int getPositioning() {
        return positioning;
    }

    public void setPositioning(int positioning) {
        this.positioning = positioning;
    }

    public Guide getPreviousGuide() {
        return previousGuide;
    }

    public void setPreviousGuide(Guide guide) {
        previousGuide = guide;
    }

    /**
     * The guide's distance in pixels from the page edge: its own position, in pixels, plus the
     * previous guide's distance unless the guide is positioned absolutely.
     */
    public double getAbsoluteCoordinates() {
        double pixels = coordinates == 0 ? position : position * extent / 100.0;
        if (positioning != 2 && previousGuide != null) {
            pixels += previousGuide.getAbsoluteCoordinates();
        }
        return pixels;
    }

    public int getAbsolutePosition() {
        return (int) getAbsoluteCoordinates();
    }
}
