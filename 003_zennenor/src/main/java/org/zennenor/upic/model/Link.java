/*
 * A typed connection between two named endpoints. equals requires exactly the same class and equal
 * from, to and type, and hashCode mixes the same three fields with factor 31, so equal links hash
 * alike.
 */
package org.zennenor.upic.model;

import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.BeanNode;

public class Link
  implements Introspectable
{

  private String from;
  private String to;
  private int type;

  public Link()
  {
    this("", "", 1);
  }

  public Link(String f, String t, int lt)
  {
    from = f;
    to = t;
    type = lt;
  }

  public boolean equals(Object o)
  {
    if (o == null ||
        o.getClass() != this.getClass())
      return false;
    else
    {
      Link l = (Link) o;

      if (!from.equals(l.from) ||
          !to.equals(l.to) ||
          type != l.type)
        return false;

      return true;
    }
  }

  public int hashCode()
  {
    int h = (from == null ? 0 : from.hashCode());
    h = 31 * h + (to == null ? 0 : to.hashCode());
    h = 31 * h + type;
    return h;
  }

  public Object clone()
  {
    BeanNode node;
    if ((node = BeanNode.wrap(this)) != null)
    {
      // Copies the link through bean serialization.
      return node.copy();
    }
    // When the link cannot be wrapped, an error is reported and the same instance is returned
    // instead of a copy.
    BeanNode.reportError("Could not clone {1} by bean serialization.", this, null);
    return this;
  }

  public String getFrom()
  {
    return from;
  }

  public void setFrom(String s)
  {
    from = s;
  }

  public String getTo()
  {
    return to;
  }

  public void setTo(String s)
  {
    to = s;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int i)
  {
    type = i;
  }

}
