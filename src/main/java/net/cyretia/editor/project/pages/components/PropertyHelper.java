package net.cyretia.editor.project.pages.components;

/**
 * SKELETON (issue 4): reads and sets a component's properties.
 */
public class PropertyHelper {
}
