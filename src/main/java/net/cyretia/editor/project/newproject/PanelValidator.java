/*
 * Declares one method through which a wizard panel reports a validation message as text.
 */
package net.cyretia.editor.project.newproject;

public interface PanelValidator {
	/**
	 * ProjectLocationPanel returns null unless the chosen project folder already holds files.
	 */
	public String getValidations();
}
