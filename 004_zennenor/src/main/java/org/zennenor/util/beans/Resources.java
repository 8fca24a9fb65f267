/*
 * Supplies the English texts for messages and descriptions in the bean package as a
 * ListResourceBundle whose getContents returns a fixed table of key and text pairs. Each key is
 * the English sentence itself and its text is that same sentence, so code looks a message up by
 * the words it will show. The texts are patterns with numbered placeholders such as {1} or {2},
 * filled in when the message is formatted, and some carry line breaks written as \n. Looking up an
 * absent key makes ResourceBundle.getString throw MissingResourceException, so a new message needs
 * a row here before any code asks for it.
 */
package org.zennenor.util.beans;

import java.util.ListResourceBundle;

public class Resources extends ListResourceBundle {
/**
 * ListResourceBundle takes the first string of each row as the key and the second as the text. The
 * array is created as String[][] but stored as Object[][], which Java array covariance allows;
 * storing a non-String into it would throw ArrayStoreException. Keys and texts match except where
 * an apostrophe is doubled in the text, as in won''t and it''s. In a MessageFormat pattern a
 * single quote opens a quoted section, so the doubled form comes out as one apostrophe when
 * formatted, while the key keeps the plain spelling that callers pass. The long ClassRegistry
 * entry is joined from parts with +, which forms one compile-time constant string.
 */
private static Object[][] entries = new String[][] {

{ "Add a new element at a given index.",
  "Add a new element at a given index." },

{ "Index at which to add or remove an element",
  "Index at which to add or remove an element" },

{ "Remove the element at the given index.",
  "Remove the element at the given index." },

{ "Error in {0}: ",
  "Error in {0}: " },

{ "Error in {0}: subsequent errors won't be displayed.",
  "Error in {0}: subsequent errors won't be displayed." },

{ "object has no property of name \"{1}\".",
  "object has no property of name \"{1}\"." },

{ "{0}, line {1}: ",
  "{0}, line {1}: " },

{ "{0}, subsequent errors are not displayed past line {1}.",
  "{0}, subsequent errors are not displayed past line {1}." },

{ "Error while writing {0}: ",
  "Error while writing {0}: " },

{ "Error while writing {0}: subsequent errors won't be displayed.",
  "Error while writing {0}: subsequent errors won''t be displayed." },

{ "Some warnings have occured, open the messages window to verify them." ,
  "Some warnings have occured, open the messages window to verify them." },

{ "Invalid Bean",
  "Invalid Bean" },

{ "cannot make a Bean for null object.",
  "cannot make a Bean for null object." },

{ "Could not duplicate object.",
  "Could not duplicate object." },

{ "during an internal copy",
  "during an internal copy" },

{ "a name was expected instead of {2}.",
  "a name was expected instead of {2}." },

{ "class {2} could not be found.",
  "class {2} could not be found." },

{ "a String or Number was expected instead of {2}.",
  "a String or Number was expected instead of {2}." },

{ "value {2} could not be interpreted as an integer for attribute {3}.{4}.",
  "value {2} could not be interpreted as an integer for attribute {3}.{4}." },

{ "when reading a value, class {2} instantiated with value \"{3}\" produced the following error: \"{4}\"",
  "when reading a value, class {2} instantiated with value \"{3}\" produced the following error: \"{4}\"" },

{ "in class {2}, method {3} is not accessible.",
  "in class {2}, method {3} is not accessible." },

{ "in class {2}, method {3} produced the following error: \"{4}\".",
  "in class {2}, method {3} produced the following error: \"{4}\"." },

{ "class {2} has no get{3}() method. This file was probably written with an older version of the software.",
  "class {2} has no get{3}() method. This file was probably written with an older version of the software." },

{ "in class {2}, method {3} called with value {4} produced the following error: \"{5}\".",
  "in class {2}, method {3} called with value {4} produced the following error: \"{5}\"." },

{ "class {2} has no set{3}() method. This file was probably written with an old version of the software.",
  "class {2} has no set{3}() method. This file was probably written with an old version of the software." },

{ "in class {2}, attribute {3} could not be found.",
  "in class {2}, attribute {3} could not be found." },

{ "when creating a default object, class {2} could not be instantiated with value {3}.\nThe following reason was provided: \"{4}\"",
  "when creating a default object, class {2} could not be instantiated with value {3}.\nThe following reason was provided: \"{4}\"" },

{ "when reading array items, in class {2}, method {3} is not accessible.",
  "when reading array items, in class {2}, method {3} is not accessible." },

{ "pre-1.0 file being read and converted.",
  "pre-1.0 file being read and converted." },

{ "when reading array items, in class {2}, method {3} called with {4} produced the following error: \"{5}\".",
  "when reading array items, in class {2}, method {3} called with {4} produced the following error: \"{5}\"." },

{ "could not write object {1}",
  "could not write object {1}" },

{ "could not get default values for {1}",
  "could not get default values for {1}" },

{ "the following error occurred while instantiating default values of {1}: {2}",
  "the following error occurred while instantiating default values of {1}: {2}" },

{ "null value or no editor for a terminal object.",
  "null value or no editor for a terminal object." },

{ "child #{1} is empty.",
  "child #{1} is empty." },

{ "attribute {1} has no type",
  "attribute {1} has no type" },

{ "failed to create a default value for {1}. Check that {2} has a public no-args constructor or an Instantier.",
  "failed to create a default value for {1}. Check that {2} has a public no-args constructor or an Instantier." },

{ "Could not clone {1} by bean serialization.",
  "Could not clone {1} by bean serialization." },

{ "bad indexed read method",
  "bad indexed read method" },

{ "non int index to read method",
  "non int index to read method" },

{ "indexed read method",
  "indexed read method" },

{ "bad indexed write method",
  "bad indexed write method" },

{ "non int index to write method",
  "non int index to write method" },

{ "type mismatch between indexed and global methods",
  "type mismatch between indexed and global methods" },

{ "Bean package does not handle collections of collections ({1}) for now.",
  "Bean package does not handle collections of collections ({1}) for now." },

{ "value {1} cannot be interpreted as a numeric value. Hence the first item (no 0) is being removed.",
  "value {1} cannot be interpreted as a numeric value. Hence the first item (no 0) is being removed." },

{ "{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it's own ClassRegistry entry.\n" +
  "It is suggested calling ClassRegistry.registerClass({2}.class,{2}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced.",
  "{1} is not a subtype of {2}. It is used as a base class for {3}, but it does not have it''s own ClassRegistry entry.\n" +
  "It is suggested calling ClassRegistry.registerClass({2}.class,{2}.class) in a static initialization, to avoid this warning and the subsequent loss of performance induced." },

{ "editor class \"{1}\", used to edit items in this array, could not be found.",
  "editor class \"{1}\", used to edit items in this array, could not be found." },

{ "type mismatch between mapped access method and map method",
  "type mismatch between mapped access method and map method" },

{ "bad mapped write method",
  "bad mapped write method" },

{ "mapped read method should not return void.",
  "mapped read method should not return void." },

{ "bad mapped read method",
  "bad mapped read method" },

{ "class \"{1}\" could not be found. You won't be able to create items of this class.",
  "class \"{1}\" could not be found. You won't be able to create items of this class." },

};
/**
 * Returns the shared table itself. ListResourceBundle calls this the first time it needs a lookup
 * and builds its own key map from the rows, so later lookups go through that map rather than this
 * array. Placeholder numbers in the texts start at {0}, {1} or {2} depending on the message. Their
 * meaning is fixed by the code that formats each message, so an index must not be renumbered here
 * without changing the matching caller.
 */
public Object[][] getContents() {
return entries;
}
}
