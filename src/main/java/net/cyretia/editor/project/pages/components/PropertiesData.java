package net.cyretia.editor.project.pages.components;

/**
 * SKELETON (issue 4): one row of the properties window.
 */
public class PropertiesData {
}
