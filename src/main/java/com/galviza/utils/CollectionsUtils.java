/*
 * Puts the separator only between neighbouring items, never before the first or after the last.
 */
package com.galviza.utils;

import java.util.Collection;

public class CollectionsUtils {

  public static String join(Collection<String> items, String separator) {
    return String.join(separator, items);
  }
}
