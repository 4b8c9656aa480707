/*
 * Holds a format string for String.format that takes a count and then a word.
 */
package com.elvoto;

public class Strings {
    public static final String FOUND_WORD = "In %s places '%s word is found";
}
