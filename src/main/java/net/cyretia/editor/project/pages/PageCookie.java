package net.cyretia.editor.project.pages;

import java.io.IOException;

import org.openide.nodes.Node;
import org.openide.util.Task;

/**
 * Gives the designer the page of a page file and takes it back.
 */
public interface PageCookie extends Node.Cookie {
    /**
     * The page held for the file, made from the file's XML on first use.
     */
    public EditorPage getPage() throws IOException;

    /**
     * Takes the page back: its XML becomes the file's text.
     */
    public void setPage(EditorPage page) throws IOException;

    /**
     * Starts loading the file's text; the task finishes once it is loaded.
     */
    public Task prepare();
}
