/*
 * Drives the editor helper action on a plain editor pane. Each run shows an option dialog that a
 * timer answers, and the chosen code fragment is inserted at the caret. The tests check the loop
 * template's text and caret, that page handler methods already present are not inserted twice, and
 * that the action is enabled only for a pane registered as a page's source editor.
 */
package net.cyretia.editor.project.helper;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Proxy;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import net.cyretia.editor.project.XEditorProject;
import net.cyretia.editor.project.XEditorProjectManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.EditorCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.windows.TopComponent;

public class EditorHelperActionTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs the action on the pane, answering its choice of fragment with the given one.
     */
    private static void insert(JEditorPane pane, String fragment) throws Exception {
        // Polls every 100 ms on the event thread; the option dialog is modal, so its loop
        // dispatches these ticks while performAction waits, and setting the value is expected to
        // end that wait.
        Timer answer = new Timer(100, e -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    JOptionPane options = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                    options.setInputValue(fragment);
                    options.setValue(JOptionPane.OK_OPTION);
                }
            }
        });
        answer.start();
        EventQueue.invokeAndWait(() -> {
            try {
                SystemAction.get(EditorHelperAction.class).performAction(pane, pane.getDocument(), pane.getCaret());
            } catch (Exception ex) {
                // Wraps the checked exception so it can leave the lambda; invokeAndWait then
                // reports it as an InvocationTargetException, which fails the test.
                throw new IllegalStateException(ex);
            }
        });
        answer.stop();
    }

    @Test
    public void chosenFragmentsGoInAtTheCaretOnce() throws Exception {
        File folder = tmp.newFolder();
        new XEditorProject(folder.getPath()).save();
        XEditorProjectManager.getCurrentProject(folder.getPath());
        JEditorPane pane = new JEditorPane("text/plain", "public class Home\n{\n}\n");
        // Offset 19 lies just after the opening brace, because the first line takes 18 characters
        // with its newline and the brace takes one, so the loop goes in before the remaining
        // newline and closing brace.
        pane.setCaretPosition(19);

        insert(pane, "A for loop");
        assertEquals("public class Home\n{\n\tfor ( int i = 0; i < ; i++ ) {\n\t\n\t}\n}\n", pane.getText());
        // Five characters taken from the caret show that it sits right after "i < ", where the
        // loop's bound is still to be typed.
        assertEquals("the caret waits at the loop's bound", "; i++", pane.getText().substring(pane.getCaretPosition(), pane.getCaretPosition() + 5));

        insert(pane, "A page reference");
        String once = pane.getText();
        assertTrue(once, once.contains("public void pageCreated()") && once.contains("public void pageActivated()")
                && once.contains("public void pageDeactivated()"));
        insert(pane, "A page reference");
        assertEquals("methods already there are not added again", once, pane.getText());
    }

    /**
     * Activates a node whose editor shows the pane and tells whether the action is then enabled.
     */
    private static boolean enabledFor(JEditorPane pane) throws Exception {
        // The proxy answers only getOpenedPanes, with the given pane; every other call returns
        // null.
        EditorCookie editor = (EditorCookie) Proxy.newProxyInstance(EditorCookie.class.getClassLoader(), new Class[] { EditorCookie.class },
                (proxy, method, args) -> method.getName().equals("getOpenedPanes") ? new JEditorPane[] { pane } : null);
        boolean[] enabled = new boolean[1];
        // Everything runs in one event-thread task, so the component is active while isEnabled is
        // read and is closed before the next check.
        EventQueue.invokeAndWait(() -> {
            TopComponent tc = new TopComponent();
            tc.setActivatedNodes(new Node[] { new AbstractNode(Children.LEAF, Lookups.singleton(editor)) });
            tc.open();
            tc.requestActive();
            enabled[0] = SystemAction.get(EditorHelperAction.class).isEnabled();
            tc.close();
        });
        return enabled[0];
    }

    @Test
    public void enabledInAPagesSourceEditorOnly() throws Exception {
        File folder = tmp.newFolder();
        new XEditorProject(folder.getPath()).save();
        XEditorProject project = (XEditorProject) XEditorProjectManager.getCurrentProject(folder.getPath());
        JEditorPane source = new JEditorPane();
        // Only this pane is registered as the Home page's source editor, so a fresh pane must
        // leave the action disabled.
        project.getPageResource("Home").setSourceCodeEditor(source);

        assertTrue(enabledFor(source));
        assertFalse(enabledFor(new JEditorPane()));
    }
}
