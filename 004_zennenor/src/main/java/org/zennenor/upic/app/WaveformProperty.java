/*
 * Supplies the application's active waveform path, read straight from its field, as the value
 * under the given name.
 */
package org.zennenor.upic.app;

import org.zennenor.util.ValueProvider;

final class WaveformProperty
  extends ValueProvider
{
  private final UpicApplication app;

  WaveformProperty( UpicApplication app, String path, Class type)
  {
    super( path, type);
    this.app = app;
  }

  public final Object getValue()
  {
    return app.activeWaveformPath;
  }
}
