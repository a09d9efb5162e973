/*
 * Describes the two views of a page editor, the designer and the XML text, and decides what
 * happens when they close. PageEditorSupport creates one description with design true and one with
 * false, and createElement yields either a PagePanel on the file's primary entry or a text editor
 * element fed from the data object's lookup. CloseHandler checks that lookup for a save cookie,
 * which PageEditorSupport publishes while the page is modified, and asks whether to save, discard
 * or cancel.
 */
package net.cyretia.editor.project.pages;

import java.awt.Image;
import java.io.IOException;
import java.io.Serializable;

import org.netbeans.core.spi.multiview.CloseOperationHandler;
import org.netbeans.core.spi.multiview.CloseOperationState;
import org.netbeans.core.spi.multiview.MultiViewDescription;
import org.netbeans.core.spi.multiview.MultiViewElement;
import org.netbeans.core.spi.multiview.MultiViewFactory;
import org.netbeans.core.spi.multiview.text.MultiViewEditorElement;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * A view of a page file: the designer (a PagePanel) or the page's XML text.
 */
public class PageMultiViewDescription implements MultiViewDescription, Serializable {
    private static final long serialVersionUID = 1L;
    private final PageDataObject dataObject;
    private final boolean design;

    public PageMultiViewDescription(PageDataObject obj, boolean design) {
        dataObject = obj;
        this.design = design;
    }

    public int getPersistenceType() {
        // The window system never stores these views when it saves its state.
        return TopComponent.PERSISTENCE_NEVER;
    }

    public String getDisplayName() {
        return NbBundle.getMessage(PageMultiViewDescription.class, design ? "LBL_design_view" : "LBL_xml_view");
    }

    public Image getIcon() {
        return null;
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public String preferredID() {
        // Each view gets its own ID so the multiview can tell the two apart.
        return design ? "page.design" : "page.xml";
    }

    public MultiViewElement createElement() {
        if (design) {
            // Both close actions do nothing, since CloseHandler does the saving or discarding.
            return new PagePanel(dataObject.getPrimaryEntry(), MultiViewFactory.createUnsafeCloseState("page.modified",
                    MultiViewFactory.NOOP_CLOSE_ACTION, MultiViewFactory.NOOP_CLOSE_ACTION));
        }
        // The text editor is taken from the lookup, which holds PageEditorSupport.
        return new MultiViewEditorElement(dataObject.getLookup());
    }

    /**
     * Asks whether a modified page is saved before its views close.
     */
    static class CloseHandler implements CloseOperationHandler, Serializable {
        private static final long serialVersionUID = 1L;
        private final PageDataObject dataObject;

        CloseHandler(PageDataObject obj) {
            dataObject = obj;
        }

        public boolean resolveCloseOperation(CloseOperationState[] elements) {
            SaveCookie save = dataObject.getLookup().lookup(SaveCookie.class);
            // No save cookie means nothing is modified, so the views close without asking.
            if (save == null) {
                return true;
            }
            Object answer = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(PageMultiViewDescription.class, "MSG_save_page", dataObject.getPrimaryFile().getNameExt()),
                    NotifyDescriptor.YES_NO_CANCEL_OPTION));
            if (answer == NotifyDescriptor.YES_OPTION) {
                try {
                    save.save();
                } catch (IOException ex) {
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(ex.getMessage(), NotifyDescriptor.ERROR_MESSAGE));
                    // A failed save keeps the views open so the changes are not lost.
                    return false;
                }
                return true;
            }
            if (answer == NotifyDescriptor.NO_OPTION) {
                // Clears the cached page and withdraws the save cookie, so the unsaved changes are
                // not kept.
                dataObject.getLookup().lookup(PageEditorSupport.class).discardChanges();
                return true;
            }
            // Cancel, or closing the dialog, keeps the views open.
            return false;
        }
    }
}
