package org.zennenor.modules.help;

import static org.junit.Assert.assertEquals;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.util.DocumentFrame;
import org.zennenor.util.ObfuscatedContext;

public class HelpModuleTest {

    @BeforeClass
    public static void context() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // the context loads the module listed in the default preferences
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
    }

    /** The Help menu of a new piece window, as File > New opens it. */
    private static JMenu helpMenu() throws Exception {
        final JMenu[] help = new JMenu[1];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                LevelConverter window = (LevelConverter) ObfuscatedContext.getInstance().createComponent(
                    ObfuscatedContext.getInstance().getParams().defaultDocumentManager(), null);
                DocumentFrame frame = new DocumentFrame(window);
                help[0] = frame.getJMenuBar().getMenu(5);
                frame.dispose();
            }
        });
        return help[0];
    }

    @Test
    public void helpMenuGetsAnItemForEachManual() throws Exception {
        JMenu help = helpMenu();
        assertEquals(3, help.getItemCount());
        // each manual is inserted below the first item, so the last one comes first
        assertEquals("Reference", help.getItem(1).getText());
        assertEquals("Tutorial", help.getItem(2).getText());
    }

    @Test
    public void frenchManualsAreFoundToo() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRENCH);
        try {
            // the help sets are read from doc/fr/
            assertEquals(3, helpMenu().getItemCount());
        } finally {
            Locale.setDefault(before);
        }
    }
}
