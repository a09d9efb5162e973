package net.cyretia.editor.project.pages.components;

/**
 * One row of the properties window: a property of the selected component, by the name that
 * PropertyHelper knows it by, the kind of editor it needs and its value when the row was made.
 */
public class PropertiesData {
    public static final int TEXT = 0;
    public static final int INTEGER = 1;
    public static final int STYLE = 2;
    public static final int FONT = 3;
    /**
     * The name of the method handling an event; the row's event mask says which event.
     */
    public static final int EVENT = 4;

    private final String name;
    private final int type;
    private final Object value;
    private final long eventMask;

    public PropertiesData(String name, int type, Object value) {
        this(name, type, value, 0);
    }

    public PropertiesData(String name, int type, Object value, long eventMask) {
        this.name = name;
        this.type = type;
        this.value = value;
        this.eventMask = eventMask;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public long getEventMask() {
        return eventMask;
    }
}
