package org.zennenor.modules.help;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JMenu;

import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.model.Piece;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.events.UiEvent;

public class HelpModuleTest {

    @Test
    public void helpMenuGetsAnItemForEachManual() throws Exception {
        // the context loads the module listed in the default preferences
        File home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
        LevelConverter window = new LevelConverter(new Piece());
        JMenu help = new JMenu("Help");
        help.add("Registration...");
        window.fireEvent(new UiEvent(window, window, help, "Help"));

        assertEquals(3, help.getItemCount());
        // each manual is inserted below the first item, so the last one comes first
        assertEquals("Reference", help.getItem(1).getText());
        assertEquals("Tutorial", help.getItem(2).getText());
    }
}
