package net.cyretia.editor.project.pages;

import java.io.IOException;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

/**
 * A page file: XML whose root element is XPage. It opens in the page designer beside its XML.
 */
@MIMEResolver.Registration(displayName = "#LBL_page_files", resource = "XuiPageResolver.xml", position = 300)
public class PageDataObject extends MultiDataObject {
    public static final String MIME_TYPE = "text/x-xui-page+xml";

    public PageDataObject(FileObject pf, MultiFileLoader loader) throws DataObjectExistsException, IOException {
        super(pf, loader);
        // Editor support is added to the cookie set, so it also shows in getLookup.
        getCookieSet().add(new PageEditorSupport(this));
    }

    @Override
    protected int associateLookup() {
        // Version 1 makes the object's lookup come from its cookie set, so cookies added or
        // removed there show up in the lookup.
        return 1;
    }

    @Override
    protected Node createNodeDelegate() {
        // A leaf node that shares the object's lookup, so the save cookie shows on the node while
        // it is offered.
        return new DataNode(this, Children.LEAF, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    /**
     * Offers the save cookie while the page has unsaved changes; null takes it away.
     */
    void setSaveCookie(SaveCookie save) {
        // The old cookie is removed first, so at most one save cookie is ever offered.
        SaveCookie old = getCookie(SaveCookie.class);
        if (old != null) {
            getCookieSet().remove(old);
        }
        if (save != null) {
            getCookieSet().add(save);
        }
    }
}
