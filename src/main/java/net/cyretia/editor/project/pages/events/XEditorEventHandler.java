package net.cyretia.editor.project.pages.events;

import java.awt.AWTEvent;
import java.awt.Component;

import net.cyretia.editor.project.pages.XPageResource;

/**
 * The event handler of a page in the editor: where the runtime would call the page's methods, it
 * records the handlers that the page XML names in the page's resource, under the AWT event mask
 * of each event type.
 */
public class XEditorEventHandler {
    /**
     * The event types of the page format, each kept under the mask at the same index of
     * EVENT_MASKS.
     */
    public static final String[] EVENT_TYPES = { "ActionHandler", "MouseHandler", "MouseMotionHandler",
        "KeyHandler", "FocusHandler", "ItemHandler", "TextHandler" };
    public static final long[] EVENT_MASKS = { AWTEvent.ACTION_EVENT_MASK, AWTEvent.MOUSE_EVENT_MASK,
        AWTEvent.MOUSE_MOTION_EVENT_MASK, AWTEvent.KEY_EVENT_MASK, AWTEvent.FOCUS_EVENT_MASK,
        AWTEvent.ITEM_EVENT_MASK, AWTEvent.TEXT_EVENT_MASK };

    private final XPageResource pageResource;

    public XEditorEventHandler(XPageResource pageRes) {
        pageResource = pageRes;
    }

    /**
     * The mask of an event type, or 0 for a type that the page format does not know.
     */
    public static long getEventMask(String type) {
        for (int i = 0; i < EVENT_TYPES.length; i++) {
            if (EVENT_TYPES[i].equals(type)) {
                return EVENT_MASKS[i];
            }
        }
        return 0;
    }

    /**
     * Records a handler method read from the page XML.
     */
    public void addHandler(Component target, String type, String methodName) {
        long mask = getEventMask(type);
        if (mask != 0) {
            pageResource.addCtlEvent(target, mask, methodName);
        }
    }
}
