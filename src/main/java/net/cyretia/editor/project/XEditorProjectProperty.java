package net.cyretia.editor.project;

/**
 * The value of one of the project's extra properties.
 */
public class XEditorProjectProperty {
    private final Object value;

    public XEditorProjectProperty(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // A null value is written to the settings file as an empty string.
        return value == null ? "" : value.toString();
    }
}
