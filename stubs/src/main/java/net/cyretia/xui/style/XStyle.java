/*
 * Stand-in for the page runtime library's style: the maker's library can't be had, so this small
 * replacement holds only the members that the editor calls.
 */
package net.cyretia.xui.style;

import java.awt.Color;

/**
 * A style's values by key: 0 font name, 1 font size, 2 font weight (1 bold), 3 italic (1 italic),
 * 4 background colour, 5 foreground colour.
 */
public class XStyle implements Cloneable {
    /**
     * The attribute name of each key in the styles file.
     */
    public static final String[] KEY_NAMES = { "font", "size", "weight", "italic", "background", "foreground" };

    private Object[] values = new Object[KEY_NAMES.length];

    /**
     * A colour key holds a Color or text such as "#ff8000"; null when unset.
     */
    public Color getStyleAsColor(int key) {
        Object value = values[key];
        if (value == null || value instanceof Color) {
            return (Color) value;
        }
        return Color.decode(value.toString());
    }

    /**
     * 0 when the key is unset.
     */
    public int getStyleAsInt(int key) {
        Object value = values[key];
        if (value == null) {
            return 0;
        }
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    /**
     * Colours are given as "#rrggbb"; null when the key is unset.
     */
    public String getStyleAsString(int key) {
        Object value = values[key];
        if (value instanceof Color) {
            return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
        }
        return value == null ? null : value.toString();
    }

    public void setStyle(int key, Object value) {
        values[key] = value;
    }

    @Override
    public Object clone() {
        try {
            XStyle copy = (XStyle) super.clone();
            copy.values = values.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
