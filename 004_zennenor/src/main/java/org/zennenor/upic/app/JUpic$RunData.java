package org.zennenor.upic.app;

import org.zennenor.util.Introspectable;
import org.zennenor.util.Version;

/**
 * Persisted run data, read and written through getter/setter pairs. A fresh instance holds the
 * default version, zero runs, and both the survey and the hints enabled.
 */
public class JUpic$RunData implements Introspectable {
  private float lastVersion;
  public long runs;
  private boolean dontDisplaySurvey;
  public boolean dontDisplayHints;


  public JUpic$RunData () {
    lastVersion = Version.defaultVersion.getVersion();
    runs = 0;
    dontDisplaySurvey = false;
    dontDisplayHints = false;
  }

  public float getLastVersion() {
    return lastVersion;
  }

  public void setLastVersion(float lastVersion) {
    this.lastVersion = lastVersion;
  }

  public long getRuns() {
    return runs;
  }

  public void setRuns(long runs) {
    this.runs = runs;
  }

  public boolean isDontDisplayHints() {
    return dontDisplayHints;
  }

  public void setDontDisplayHints(boolean dontDisplayHints) {
    this.dontDisplayHints = dontDisplayHints;
  }

  public boolean isDontDisplaySurvey() {
    return dontDisplaySurvey;
  }

  public void setDontDisplaySurvey(boolean dontDisplaySurvey) {
    this.dontDisplaySurvey = dontDisplaySurvey;
  }
}
