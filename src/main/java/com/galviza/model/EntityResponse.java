/*
 * Builds an entity's latest point from the SDK point through the inherited from(point, Class),
 * then tags it with the entity name.
 */
package com.galviza.model;

/**
 * An entity's latest point
 */
public class EntityResponse extends Point {

  public String entityName;

  public static EntityResponse from(com.amap.api.track.query.entity.Point point, String entityName) {
    EntityResponse dst = from(point, EntityResponse.class);
    dst.entityName = entityName;
    return dst;
  }
}
