package com.galviza.utils;

/**
 * A callback that takes two values and returns nothing.
 */
public interface BiConsumer<T, U> {
  void accept(T t, U u);
}
