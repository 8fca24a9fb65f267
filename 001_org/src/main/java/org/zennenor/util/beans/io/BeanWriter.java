/*
 * Writes a tree of BeanNode objects as indented text, omitting any property whose current value
 * equals the value of a default instance of the same class. writeObject and writeVersioned build
 * the node tree; writeBean finds a default instance; writeProperty then walks the tree
 * recursively. Each node becomes an optional quoted name and an optional ": typekey", followed by
 * either "= value" or a braced block of children. Errors go to System.err through reportError,
 * with a cap on how many are printed after each writeBean resets the counter.
 */
package org.zennenor.util.beans.io;

import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.zennenor.util.HighCContext;
import org.zennenor.util.ResourceLocator;
import org.zennenor.util.Version;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.beans.CollectionBean;
import org.zennenor.util.beans.EditorBean;

/**
 * A <code>BeanWriter</code> writes beans as text.
 */

public final class BeanWriter
{
  /**
   * Built lazily on the first writeVersioned call and then shared by every BeanWriter instance.
   */
  private static BeanNode versionNode = null;

  private static ResourceBundle messages = HighCContext.getBundle( BeanNode.class );
  private PrintWriter out;
  private int errorCount;

  public BeanWriter( Writer out )
  {
    // An existing PrintWriter is used as it is; any other Writer is wrapped so that print and
    // println are available.
    this.out = ((out instanceof PrintWriter) ? (PrintWriter)out : new PrintWriter( out ) );
  } 

  /** 
   * Writes the current <code>{@link org.zennenor.util.Version}</code> and then
   * all properties of the object provided.
   */

  public final void writeVersioned( Object obj )
  {
    if( out == null )
      return;

    BeanNode nd = BeanNode.forBean( obj );

    if( nd != null )
    {
      if( out != null )
      {
        out.println( "// object version:" + Version.current.toString() );
        if( versionNode == null )
          versionNode = BeanNode.forBean( Version.current );
        // No default tree is passed, so each Version child is compared against a freshly created
        // default of its own class; writeName forces the type key.
        writeProperty( versionNode, null, true );
        writeBean( nd );
      }
    }
    else
      reportError( "could not write object {1}", obj, nd );
  }

  public final void writeObject( Object obj )
  {
    if( out == null )
      return;

    BeanNode nd = BeanNode.forBean( obj );

    if( nd != null )
      writeBean( nd );
    else
      reportError( "could not write object {1}", obj, nd );
  }

  public final void writeBean( BeanNode nd )
  {
    if( out == null )
      return;

    // refresh(true) supplies the live object; a null result means there is nothing to compare
    // against defaults, so only an error is reported.
    Object obj = nd.refresh( true );

    if( obj == null )
      reportError( "could not get default values for {1}", obj, nd );
    else
    {
      // Resetting here makes the 100-message cap in reportError apply separately to each top-level
      // bean.
      errorCount = 0;

      Object defaults = null;

      // Maps, Lists, arrays and primitives get no whole-object default, so their children fall
      // back to per-child defaults in writeProperty.
      if( !(obj instanceof Map)
          && !(obj instanceof List)
          && !obj.getClass().isArray()
          && !obj.getClass().isPrimitive() )
      {
        try
        {
          defaults = ResourceLocator.createInstance( obj.getClass(), (Object)null );
        }
        catch( Exception ex )
        {
          // If the default cannot be built, writing still goes ahead with defaults left null, so
          // more properties may be written than needed.
          reportError( "the following error occurred while instantiating default values of {1}: {2}", 
                       new Object[]{obj, ex.getMessage()}, 
                       nd );
        }
      }
      
      // writeName is true, so the root always carries its type key, which a reader needs in order
      // to know the class.
      writeProperty( nd, (defaults == null ? null : BeanNode.forBean( defaults )), true );
    }
  }

  /**
   * Indents with one tab per tree level; for example, depth 2 gives two tabs.
   */
  private void writeIndent( BeanNode nd )
  {
    int depth = nd.getDepth();

    for( int i = 0; i < depth; ++i )
      out.print( "\t" );
  }

  /**
   * A value is written bare only if it is non-empty, is not "null", starts with a non-digit and
   * contains only ASCII letters and digits. For example, abc1 stays bare, while 1abc and "a b" are
   * quoted. Quoting the word null keeps it apart from the bare null that writeProperty writes for
   * a missing value.
   */
  private void writeQuoted( String s )
  {
    boolean quote
        = s == null
          || s.length() == 0
          || "null".equals( s );

    if( !quote )
    {
      if( s.charAt( 0 ) < '0' || s.charAt( 0 ) > '9' )
      {
        for( int i = 0; i < s.length(); ++i )
        {
          char c = s.charAt( i );
          if( (c>='a' && c<='z')
              || (c>='A' && c<='Z')
              || (c>='0' && c<='9') )
            continue;

          quote = true;
          break;
        }
      }
      else // values starting with a digit are always quoted
        quote = true;
    }

    if( quote )
    {
      out.print( '"' );
      // The null check makes a null string come out as an empty pair of quotes.
      for( int i = 0; s != null && i < s.length(); ++i )
      {
        char c = s.charAt( i );

        // Quotes, backslashes and control characters all get a backslash prefix before the escape
        // letter or the character itself.
        if( c == '"' || c == '\\' || c < 32 )
          out.print( '\\' );

        if( c == '\n' )
          out.print( 'n' );
        else if( c == '\t' )
          out.print( 't' );
        else if( c == '\r' )
          out.print( 'r' );
        else if( c == '\f' )
          out.print( 'f' );
        else
          if( c < 32 )
            out.print( (char)(c + 64) ); // c + ('A' - 1)
          else
            out.print( c );
      }

      out.print( '"' );
    }
    else
      out.print( s );
  }

  /**
   * Compares by class identity, so a subclass counts as different. If the primitive conversion
   * throws, the trace is printed and the original class is kept.
   */
  private static boolean typesDiffer( Class typeToCheck, Class referencedType )
  {
    if( typeToCheck.isPrimitive() )
    {
      try
      {
        typeToCheck = typeToCheck.newInstance().getClass();
      }
      catch( InstantiationException ex )
      {
        ex.printStackTrace();
      }
      catch( IllegalAccessException ex )
      {
        ex.printStackTrace();
      }
    }

    return typeToCheck != referencedType;
  }

  private void writeProperty( BeanNode nd, BeanNode defNd, boolean writeName )
  {
    writeIndent( nd );

    boolean hadSomethingWritten = false;
    // Children of a CollectionBean are written without a name, since only their position
    // identifies them.
    if( nd.getParent() != null
        && nd.getParent().getClass() != CollectionBean.class )
    {
      writeQuoted( nd.getName() );
      hadSomethingWritten = true;
    }

    /* 
     * We want to write the object type when it will be *different* from that
     * of the default value.
     */

    if( writeName
        || (defNd == null && typesDiffer( nd.getBeanClass(), nd.getPropertyType() ))
        || (defNd != null && typesDiffer( nd.getBeanClass(), defNd.getBeanClass() ))
        || (defNd != null && !(defNd.getDescriptor() instanceof PropertyDescriptor)) )
    {
      // The type key is written when forced, when the runtime class differs from the declared type
      // or from the default's class, or when the default's descriptor is not a PropertyDescriptor.
      // For example, a property declared as Object but holding a String gets its key.
      out.print( ": " );
      out.print( ResourceLocator.keyOf( nd.getBeanClass() ) );
      hadSomethingWritten = true;
    }

    // The separator space is only needed when a name or type was printed before the value or
    // brace.
    if( hadSomethingWritten )
      out.print( " " );

    if( nd.isContainer() )
    {
      EditorBean ebn = (EditorBean)nd;

      out.print( "= " );

      // A null value is written as bare null; writeQuoted would quote the string "null", so the
      // two cannot be confused.
      if( ebn.refresh( true ) == null )
        out.println( "null" );
      else if( ebn.getEditor() == null )
      {
        reportError( "no editor for terminal object.", "", ebn );
        // Writing an empty quoted string keeps the line well formed after an editor lookup fails.
        out.println( "\"\"" );
      }
      else
      {
        // Numbers are written unquoted through toString, except under a TagEditor, whose text is a
        // tag name and goes through writeQuoted.
        if( ebn.getValue() instanceof Number
            && !(ebn.getEditor() instanceof org.zennenor.util.editors.TagEditor) )
          out.println( ebn.getValue().toString() );
        else
        {
          PropertyEditor editor = ebn.getEditor();
          editor.setValue( ebn.getValue() );
          writeQuoted( editor.getAsText() );
          out.println();
        }
      }
    }
    else
    {
      out.println( "{" );

      for( int i = 0; i < nd.getChildCount(); ++i )
      {
        BeanNode child = nd.getChild( i );

        if( child == null )
          reportError( "child #{1} is empty.", new Integer( i ), nd );
        else if( child.getBeanClass() == null )
          reportError( "attribute {1} has no type", child.getName(), nd );
        else
        {
          // Takes the child's default from the default tree by property name, if such a tree
          // exists.
          BeanNode def = (defNd == null
                          ? null
                          : defNd.getProperty( child.getName() ) );

          boolean defWasCreated = false;
          // A fresh default is used only if it fits the declared type: assignable, primitive, or
          // with a String bean class. Otherwise def stays null and the child is always written.
          if( def == null && !(child instanceof CollectionBean) )
          {
            Object obj = null;
            try { obj = ResourceLocator.createDefault( child.getBeanClass(), null ); }
            catch( Exception ex )
            {
              reportError( "failed to create a default value for {1}."
                           + " Check that {2} has a public no-args constructor"
                           + " or an Instantier.",
                           new Object[]{child.getName(), child.getPropertyType()},
                           nd );
            }

            if( obj != null
                && child.getPropertyType() != null
                && (child.getPropertyType().isAssignableFrom( obj.getClass() )
                    || child.getPropertyType().isPrimitive()
                    || child.getBeanClass() == String.class) )
            {
              def = BeanNode.create( defNd,
                                     child.getDescriptor(),
                                     obj );
              defWasCreated = (def != null);
            }
          }

          // A child is skipped only when its value equals the default's; for example, an int field
          // holding 0 against a default of 0 is left out. Children of a collection with a freshly
          // made default are always written.
          if( def == null
              || (defWasCreated && (nd instanceof CollectionBean))
              || def.getValue() == null
              || !def.getValue().equals( child.refresh( true ) ))
          {
            // Inside a collection default, an element's type key is written only when its class
            // differs from the collection's declared value type as mapped by getObjectType.
            if( defNd instanceof CollectionBean )
              writeProperty( child,
                             def,
                             ResourceLocator.getObjectType( ((CollectionBean)defNd).getValueType() )
                               != child.getBeanClass() );
            else
              writeProperty( child, def, false );
          }
        }
      }

      writeIndent( nd );
      out.println( "}" );
    }
  }

  private void reportError( String msg, Object arg1, BeanNode bnd )
  {
    reportError( msg, new Object[] {arg1}, bnd );
  }

  private void reportError( String msg, Object[] args, BeanNode bnd )
  {
    // Slot 0 holds the node's tree path, or a localized placeholder when there is no node, so
    // callers' arguments start at {1}.
    Object[] msgArgs = new Object[ args.length + 1 ];

    if( bnd != null )
      msgArgs[ 0 ] = bnd.getTreePath().toString();
    else
      msgArgs[ 0 ] = messages.getString( "Invalid Bean" );

    // Messages 0 to 99 are printed; message 100 prints a notice that later errors are hidden;
    // after that, errors are only counted.
    if( errorCount < 100 ) // only the first 100 errors are shown
    {
      for( int i = 0; i < args.length; ++i )
        msgArgs[ i + 1 ] = args[ i ];

      // The bundle prefix is joined to msg before formatting, so apostrophes in msg must be
      // doubled, as in the notice below.
      System.err.println(
          MessageFormat.format( messages.getString( "Error while writing {0}: " ) + msg,
                                msgArgs ) );
    }
    else if( errorCount == 100 )
      System.err.println(
          MessageFormat.format( messages.getString( "Error while writing {0}: subsequent errors won''t be displayed." ),
                                msgArgs ) );

    ++errorCount;
  }
}
