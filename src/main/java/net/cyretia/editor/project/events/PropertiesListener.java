/*
 * Callback contract: given a PropertyHelper, the implementer returns an array of PropertiesData.
 */
package net.cyretia.editor.project.events;

import net.cyretia.editor.project.pages.components.PropertiesData;
import net.cyretia.editor.project.pages.components.PropertyHelper;

public interface PropertiesListener {
    public PropertiesData[] getProperties( PropertyHelper helper);
}
