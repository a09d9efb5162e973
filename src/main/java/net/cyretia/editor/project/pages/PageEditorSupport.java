/*
 * Keeps a page file's text document and an in-memory EditorPage for the designer in step. getPage
 * builds the page lazily, from the loaded document if there is one or else from the file read as
 * UTF-8. setPage stores a new page and replaces the document text with its XML when the two
 * differ. Marking the document modified publishes a save cookie on the data object, and marking it
 * unmodified withdraws it. The cached page is shared by these methods, and discarding changes
 * clears it so the next getPage starts again from the text.
 */
package net.cyretia.editor.project.pages;

import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;

import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.openide.cookies.EditCookie;
import org.openide.cookies.EditorCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.text.DataEditorSupport;
import org.openide.text.NbDocument;
import org.openide.util.Task;
import org.openide.windows.CloneableOpenSupport;

/**
 * The text of a page file: it opens as the multiview of the page designer and the page's XML,
 * holds the page for the designer and saves it.
 */
public class PageEditorSupport extends DataEditorSupport implements OpenCookie, EditCookie, EditorCookie.Observable, PageCookie {
    /**
     * Null until getPage builds it, and set back to null by discardChanges.
     */
    private EditorPage page;

    /**
     * Writes the design into the text before the file is saved.
     */
    private final SaveCookie saveCookie = new SaveCookie() {
        public void save() throws IOException {
            // With no page or no panel, the document is saved as it stands.
            if (page != null && page.getPagePanel() != null) {
                page.getPagePanel().regenerateXml();
            }
            saveDocument();
        }
    };

    public PageEditorSupport(PageDataObject obj) {
        // The environment supplies the file, its lock and the lookup that finds this support
        // again.
        super(obj, null, new Environment(obj));
        setMIMEType(PageDataObject.MIME_TYPE);
    }

    /**
     * Opens the design and XML views of the page.
     */
    @Override
    protected Pane createPane() {
        PageDataObject obj = (PageDataObject) getDataObject();
        MultiViewDescription[] views = { new PageMultiViewDescription(obj, true), new PageMultiViewDescription(obj, false) };
        // The design view, views[0], is the one shown first, and the close handler decides about
        // unsaved changes.
        return (Pane) MultiViewFactory.createCloneableMultiView(views, views[0], new PageMultiViewDescription.CloseHandler(obj));
    }

    @Override
    protected boolean asynchronousOpen() {
        // Returning false keeps opening synchronous instead of running it in the background.
        return false;
    }

    /**
     * A frame page changed in the designer may not have its text loaded yet: it is loaded first,
     * as marking it modified needs it.
     */
    @Override
    public boolean notifyModified() {
        try {
            openDocument();
        } catch (IOException ex) {
            // If the text cannot be loaded, the change is not recorded.
            return false;
        }
        if (!super.notifyModified()) {
            return false;
        }
        ((PageDataObject) getDataObject()).setSaveCookie(saveCookie);
        return true;
    }

    @Override
    protected void notifyUnmodified() {
        super.notifyUnmodified();
        ((PageDataObject) getDataObject()).setSaveCookie(null);
    }

    /**
     * Drops the unsaved changes of a page whose views are closing.
     */
    void discardChanges() {
        // The next getPage builds a fresh page from the text instead of returning the discarded
        // one.
        page = null;
        notifyUnmodified();
    }

    public EditorPage getPage() throws IOException {
        if (page == null) {
            StyledDocument doc = getDocument();
            // The loaded document is preferred because it may hold edits not yet written to the
            // file.
            page = new EditorPage(getDataObject().getPrimaryFile().getName(), doc != null ? getText(doc)
                    : getDataObject().getPrimaryFile().asText("UTF-8"));
        }
        return page;
    }

    public void setPage(EditorPage newPage) throws IOException {
        page = newPage;
        final String xml = newPage.getPageXML();
        final StyledDocument doc = openDocument();
        // A null XML or identical text leaves the document untouched, so no edit is made and the
        // file is not marked modified for nothing.
        if (xml == null || xml.equals(getText(doc))) {
            return;
        }
        // A one-element array carries the exception out of the Runnable, which cannot throw a
        // checked exception.
        final BadLocationException[] failure = new BadLocationException[1];
        // Running the remove and insert atomically keeps other readers from seeing the emptied
        // document in between.
        NbDocument.runAtomic(doc, new Runnable() {
            public void run() {
                try {
                    doc.remove(0, doc.getLength());
                    doc.insertString(0, xml, null);
                } catch (BadLocationException ex) {
                    failure[0] = ex;
                }
            }
        });
        if (failure[0] != null) {
            throw new IOException(failure[0]);
        }
    }

    public Task prepare() {
        // Starts loading the document, and the returned Task finishes once it is loaded.
        return prepareDocument();
    }

    private static String getText(StyledDocument doc) throws IOException {
        try {
            return doc.getText(0, doc.getLength());
        } catch (BadLocationException ex) {
            // Wrapped so that callers handle a single exception type.
            throw new IOException(ex);
        }
    }

    private static final class Environment extends DataEditorSupport.Env {
        private static final long serialVersionUID = 1L;

        Environment(PageDataObject obj) {
            super(obj);
        }

        @Override
        protected FileObject getFile() {
            return getDataObject().getPrimaryFile();
        }

        @Override
        protected FileLock takeLock() throws IOException {
            return ((PageDataObject) getDataObject()).getPrimaryEntry().takeLock();
        }

        @Override
        public CloneableOpenSupport findCloneableOpenSupport() {
            // The data object's lookup must contain this support, or the environment cannot find
            // it.
            return getDataObject().getLookup().lookup(PageEditorSupport.class);
        }
    }
}
