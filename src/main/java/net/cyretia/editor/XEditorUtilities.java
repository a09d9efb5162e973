package net.cyretia.editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.UIManager;

import net.cyretia.debug.DebugLogger;

/**
 * Helpers shared by the editor's actions and dialogs.
 */
public class XEditorUtilities {
    private XEditorUtilities() {
    }

    /**
     * Copies a resource, such as a template, to the target file, making the target's folders. The
     * resource is loaded by the class's loader, or by the editor's own when the class is null. An
     * existing target is replaced only when overwrite is true. Returns true when the file was
     * written.
     */
    public static boolean copyFile(Class resourceClass, String resource, String target, boolean overwrite) {
        File targetFile = new File(target);
        // An existing target is kept without overwrite, and in that case the resource is never
        // looked up.
        if (targetFile.exists() && !overwrite) {
            return false;
        }
        ClassLoader loader = (resourceClass != null ? resourceClass : XEditorUtilities.class).getClassLoader();
        try (InputStream is = loader.getResourceAsStream(resource)) {
            if (is == null) {
                DebugLogger.logError("Missing resource: " + resource);
                return false;
            }
            // A bare file name has no parent folder, so there are no folders to make.
            if (targetFile.getParentFile() != null) {
                targetFile.getParentFile().mkdirs();
            }
            // REPLACE_EXISTING lets overwrite take effect; without it Files.copy throws when the
            // target exists.
            Files.copy(is, targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException ex) {
            DebugLogger.logError("Unable to write " + target + ": " + ex.getMessage());
            return false;
        }
    }

    /**
     * Gives the component and everything in it the look and feel's label font.
     */
    public static void setDefaultFont(Component comp) {
        Font font = UIManager.getFont("Label.font");
        comp.setFont(font);
        // Recurses so that nested panels and everything inside them get the font too.
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                setDefaultFont(child);
            }
        }
    }
}
