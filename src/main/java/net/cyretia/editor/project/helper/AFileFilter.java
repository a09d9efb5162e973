package net.cyretia.editor.project.helper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows folders and the files with one extension.
 */
public class AFileFilter extends FileFilter {
    private final String extension;
    private final String description;

    public AFileFilter(String ext, String desc) {
        // Lower-cased here and in accept, so the match ignores case: "Page.XML" passes a filter
        // for "xml".
        extension = ext.toLowerCase();
        description = desc;
    }

    @Override
    public boolean accept(File f) {
        // Folders always pass, so the chooser can still open them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    @Override
    public String getDescription() {
        return description + " (*." + extension + ")";
    }
}
