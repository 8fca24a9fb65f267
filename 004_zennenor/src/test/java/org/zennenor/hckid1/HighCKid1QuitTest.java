package org.zennenor.hckid1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.Permission;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.zennenor.util.AppContext;
import org.zennenor.util.Preferences;

/** Escape and q quit the kids' program; an unregistered copy stores no preferences. */
public class HighCKid1QuitTest {

  private static String quitWith(int id, int code, char c) throws Exception {
    try {
      SwingUtilities.invokeAndWait(() -> HighCKid1Test.key(id, code, c));
    } catch (InvocationTargetException e) {
      return e.getCause().getMessage();
    }
    return null;
  }

  @Test
  public void escapeAndQQuit() throws Exception {
    HighCKid1Test.start();
    System.setSecurityManager(new SecurityManager() {
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
      public void checkPermission(Permission perm) {
      }
    });
    try {
      assertEquals("exit 0", quitWith(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'q'));
      assertTrue(AppContext.getInstance().getComponents().isEmpty());
      assertFalse(Preferences.getFile("hckids").exists());
      // Escape goes the same way
      assertTrue(new EscapeQuitKeyHandler(HighCKid1Test.panel, KeyEvent.VK_ESCAPE).accepts(new KeyEvent(
          HighCKid1Test.panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED)));
    } finally {
      System.setSecurityManager(null);
    }
  }
}
