package org.zennenor.util.view.interaction;

import java.util.EventObject;

/** A named event carrying an integer code.
  */
public class CodedEvent extends EventObject {

  /** Default code constant.
    */
  public static int DEFAULT_CODE = -1;

  private String name;
  private int code;

  /** Creates a coded event from the specified string, 
    * to have the DEFAULT_CODE.
    */
  public CodedEvent(String name, Object source) {
    // DEFAULT_CODE is read at construction, so changing that static affects only events created
    // afterwards.
    this(name, source, DEFAULT_CODE);
  }

  /** Creates a coded event with the specified code.
    */
  public CodedEvent(String name, Object source, int code) {
    super(source);
    this.name = name;
    this.code = code;
  }

  public final String getName() {
    return name;
  }

  public final int getCode() {
    return code;
  }

}
