/*
 * Pins down Version: equality needs the same build string, number, resources prefix and runtime
 * class; date reads a numeric build string and gives zero otherwise; the classes prefix is the
 * resources prefix with slashes as dots.
 */
package org.zennenor.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class VersionTest {

  @Test
  public void equalVersionsNeedSameBuildNumberPrefixAndClass() {
    Version a = new Version("20120720", 2.863f);
    assertEquals(a, new Version("20120720", 2.863f));
    assertNotEquals(a, new Version("20120721", 2.863f));
    assertNotEquals(a, new Version("20120720", 2.9f));
    // An empty anonymous subclass, so only a class check in equals tells it apart.
    assertNotEquals(a, new Version("20120720", 2.863f) { });
    Version b = new Version("20120720", 2.863f);
    b.setResourcesPrefix("com/other");
    assertNotEquals(a, b);
  }

  @Test
  public void dateIsTheNumericBuildOrZero() {
    assertEquals(20120720L, new Version("20120720", 1f).date());
    assertEquals(0L, new Version("beta", 1f).date());
  }

  @Test
  public void classesPrefixFollowsResourcesPrefix() {
    Version v = new Version();
    assertEquals("org.zennenor", v.getClassesPrefix());
    v.setResourcesPrefix("com/example/app");
    assertEquals("com.example.app", v.getClassesPrefix());
  }
}
