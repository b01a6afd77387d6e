/*
 * A type with no fields, so an instance carries no settings.
 */
package com.galviza.model;

public class ClearCacheTrackOption {
}
