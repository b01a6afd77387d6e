package com.galviza.model;

/**
 * Carries the id of the trace that startTrace begins recording into.
 */
public class StartTraceOption {
  public long traceId;
}
