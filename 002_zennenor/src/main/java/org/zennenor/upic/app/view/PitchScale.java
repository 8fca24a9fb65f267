package org.zennenor.upic.app.view;

import java.awt.BasicStroke;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.util.expr.ParsedExpression;
import org.zennenor.util.view.GraphicVisitor;

/**
 * A visual pitch scale. Adapt this to your needs -- it can also be used for microtonal or other scales...
 */
public class PitchScale extends Scale {
  /** the names of the twelve tones of the equal tempered scale */
  static String[] stdLabels = { "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B" };

  static BasicStroke scoreStroke = new BasicStroke(1);

  static Font font = Font.decode("SansSerif-PLAIN-9");

  static DecimalFormat fmt = new DecimalFormat("###0.##");

  /**
   * 0 means values are absolute frequencies. Otherwise values are ratios applied to this
   * reference.
   */
  float reference;

  String definition;

  String[] labels;

  float[] values;

  public PitchScale() {
    this("", 0);
  }

  public PitchScale(String name, float ref) {
    this(name, ref, (String[]) null, null);
  }

  public PitchScale(String name, float ref, String def) {
    super(name);
    this.reference = ref;
    setDefinition(def);
  }

  public PitchScale(String name, float ref, String[] labels, float[] values) {
    super(name);
    this.reference = ref;
    if (labels != null && values != null) {
      this.labels = labels;
      this.values = values;
    } else {
      generateStandardScale();
    }
    // reconstitute the definition
    StringBuffer b = new StringBuffer();
    // Null labels are written as their index, and a missing value as 1. The standard scale gives
    // "C:0.59460354,...".
    for (int i = 0; i < this.labels.length; i++) {
      // label
      if (this.labels[i] != null) {
        b.append(this.labels[i]);
      } else {
        b.append(i);
      }
      b.append(":");
      // value
      if (this.values.length > i) {
        b.append(this.values[i]);
      } else {
        b.append("1");
      }
      if (i < this.labels.length - 1)
        b.append(",");
    }
    this.definition = b.toString();
  }

  public boolean equals(Object o) {
    if (!super.equals(o))
      return false;
    PitchScale ps = (PitchScale) o;
    // Equality rests on the reference and the definition text, not on the parsed arrays.
    return ps.reference == reference && definition.equals(ps.definition);
  }

  void generateStandardScale() {
    this.labels = stdLabels;
    this.values = new float[12];
    for (int i = 0; i < 12; i++) {
      // Ratios are taken against A at index 9, so A = 1, C = 2^(-9/12) ≈ 0.5946 and B = 2^(2/12) ≈
      // 1.1225.
      values[i] = (float) Math.pow(2, (i - 9) / 12.0);
    }
  }

  /**
   * snaps a f to the closest one in the scale, where no reference is given.
   */
  double snap0(double f) {
    if (values.length == 0) {
      return f;
    }
    // binarySearch requires values to be sorted in ascending order. An exact hit returns f
    // unchanged.
    int first = Arrays.binarySearch(values, (float) f);
    if (first >= 0)
      return f;
    first = -first - 1;
    if (first == 0)
      return values[0];
    if (first >= values.length)
      return values[values.length - 1];
    if (Math.abs(values[first - 1] - f) < Math.abs(values[first] - f))
      return values[first - 1];
    return values[first];

  }

  /**
   * snaps a f to the closest one in the scale.
   */
  public double snap(double f) {
    if (reference == 0)
      return snap0(f);
    // bring the reference down to a very low octave
    double ref = reference;
    // Lowering the reference to 0.06 or below lets the octave climb start beneath any audible f.
    // For example, 440 is halved 13 times to about 0.0537.
    while (ref > 0.06) {
      ref /= 2;
    }
    double firstOctack = ref * values[0];

    // the reference to use in the search now is the octave above or below:
    double reff = firstOctack;
    // Ends with reff < f <= 2*reff, the octave holding f, whenever f is above the first degree.
    while (f > reff) {
      reff *= 2;
    }
    reff /= 2;

    // get the closest one in the scale
    int first = 0;
    double err = Math.abs(reff - f);
    // Candidates are the scale rescaled so its first degree lands on reff. For example, with
    // reference 440, f = 450 gives reff ≈ 261.6, and A ≈ 440 beats A# ≈ 466.2.
    for (int i = 1; i < values.length; i++) {
      if (Math.abs(reff * values[i] / values[0] - f) < err) {
        err = Math.abs(reff * values[i] / values[0] - f);
        first = i;
      }
    }
    // The first degree of the next octave can be closer than any degree in this one.
    if (Math.abs(reff * 2.0 - f) < err) {
      first = 0;
      err = Math.abs(reff * 2 - f);
      reff *= 2;
    }

    return reff * values[first] / values[0];
  }

  float drawLine(ScoreGrid.HorizontalRenderer hr, int idx, float f, float lastY) {
    float y = hr.getY(f);
    // A line is drawn only inside [0, height] and more than 15 units from the last one. A lastY of
    // 0 means nothing has been drawn yet.
    if (y <= hr.height && y >= 0 && (lastY == 0 || Math.abs(y - lastY) > 15)) {
      String label = "";
      if (labels != null && labels[idx] != null) {
        if (!"".equals(labels[idx])) {
          // The label "$f" prints the frequency with up to two decimals.
          if ("$f".equals(labels[idx])) {
            // show the frequency itself
            label = fmt.format(f);
          } else {
            label = labels[idx];
          }
        }
      }
      hr.drawLine(label, y, 3, true);
      // Lines at index 0 never advance lastY.
      if (idx != 0) {
        lastY = y;
      }
    }
    return lastY;
  }

  public void visit(GraphicVisitor dr, Object score, int id) {
    ScoreGrid.HorizontalRenderer hr = new ScoreGrid.HorizontalRenderer(dr, id);
    hr.start((ContextProvider) score);
    dr.setPaint(color);
    dr.setStroke(scoreStroke);
    dr.setFont(font);

    float lastY = 0;
    if (reference == 0) {
      for (int i = 0; i < values.length; i++) {
        lastY = drawLine(hr, i, values[i], lastY);
      }
    } else {
      // bring the reference down to 20 or below
      double ref = reference;
      // With reference 440, ref falls to 13.75 and is doubled to 27.5. Ten octaves are drawn from
      // there, starting up to 27.5 * 2^9.
      while (ref > 20) {
        ref /= 2;
      }
      ref *= 2; // one octave above
      for (int j = 0; j < 10; j++) {
        for (int i = 0; i < values.length; i++) {
          lastY = drawLine(hr, i, (float) (ref * values[i]), lastY);
        }
        ref *= 2;
      }
    }

    hr.end();
  }

  /** 'reference' bean property */
  public float getReference() {
    return reference;
  }

  /** setter for 'reference' bean property */
  public void setReference(float ref) {
    this.reference = ref;
    parseDefinition(definition);
  }

  /** 'definition' bean property */
  public String getDefinition() {
    return definition;
  }

  /** setter for 'definition' bean property */
  public void setDefinition(String value) {
    this.definition = value;
    parseDefinition(this.definition);
  }

  /** parses a comma separated list of label:value pairs, values being expressions */
  void parseDefinition(String value) {
    // ':' and ',' both split, so tokens are read in label-then-value pairs. A trailing lone token
    // is dropped. For example, "C:1,G:3/2" gives labels C and G with values 1 and 1.5.
    StringTokenizer st = new StringTokenizer(value, ":,");
    ArrayList l = new ArrayList();
    ArrayList v = new ArrayList();
    while (st.hasMoreTokens()) {
      String token = st.nextToken();
      if (st.hasMoreTokens()) {
        String token1 = st.nextToken();
        l.add(token.trim());
        v.add(new Expression(token1.trim()).evalDouble());
      }
    }
    labels = (String[]) l.toArray(new String[l.size()]);
    values = new float[v.size()];
    for (int i = 0; i < values.length; i++) {
      values[i] = ((Double) v.get(i)).floatValue();
    }
  }

  class Expression extends ParsedExpression {
    Expression(String expression) {
      super(expression, Double.class);
    }
  }

}
