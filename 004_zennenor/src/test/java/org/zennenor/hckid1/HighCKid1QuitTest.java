/*
 * Runs the program in a child JVM for each quit key, then checks from the parent that the child
 * ended with exit status zero and left no preferences file. The child prints the preferences path
 * on standard output, and the parent parses it from there. That path lies under the fresh
 * temporary user.home that HighCKid1Test.start sets.
 */
package org.zennenor.hckid1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.zennenor.util.AppContext;
import org.zennenor.util.Preferences;

/**
 * Escape and q quit the kids' program, also while a sound is being drawn; an unregistered copy
 * stores no preferences.
 */
public class HighCKid1QuitTest {

  /** Run in a child JVM: starts the program, draws a little, then quits with the key named. */
  public static void main(final String[] args) throws Exception {
    HighCKid1Test.start();
    System.out.println("preferences: " + Preferences.getFile(AppContext.getInstance().getParams().preferenceNames()));
    SwingUtilities.invokeAndWait(new Runnable() {
      public void run() {
        for (int i = 0; i <= 3; i++)
          HighCKid1Test.move(1 + i * 0.1, 400);
        if (args[0].equals("q"))
          HighCKid1Test.key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 'q');
        else
          HighCKid1Test.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED);
      }
    });
    // If the key did not end the program within 20 seconds, exit status 3 makes the parent's
    // assertion fail.
    Thread.sleep(20000);
    System.exit(3);
  }

  private static void quitWith(String key) throws Exception {
    Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
        System.getProperty("java.class.path"), HighCKid1QuitTest.class.getName(), key)
        .redirectError(ProcessBuilder.Redirect.INHERIT).start();
    // All of the child's output is read before waitFor, so the child cannot block on a full output
    // pipe.
    BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
    String preferences = null;
    for (String line = out.readLine(); line != null; line = out.readLine())
      if (line.startsWith("preferences: "))
        preferences = line.substring(13);
    assertEquals(0, p.waitFor());
    assertFalse(new File(preferences).exists());
  }

  @Test
  public void escapeAndQQuit() throws Exception {
    quitWith("q");
    quitWith("escape");
  }
}
