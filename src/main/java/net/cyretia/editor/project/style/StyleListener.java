package net.cyretia.editor.project.style;

/**
 * Carries style changes between the style palette and the component properties.
 */
public interface StyleListener {
    /**
     * The named style was chosen for the selected component, or is the selected component's
     * style.
     */
    public void styleChanged(String styleName);
}
