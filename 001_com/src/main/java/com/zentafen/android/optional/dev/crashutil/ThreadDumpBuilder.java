/*
 * Builds a text dump of every live thread from Thread.getAllStackTraces: a line with the quoted
 * name and the state, one indented "at" line per frame, then a blank line.
 */
package com.zentafen.android.optional.dev.crashutil;

import java.util.Map;

/**
 * The stack of every live thread, as text.
 */
public class ThreadDumpBuilder {

  public static String build() {
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      Thread thread = entry.getKey();
      sb.append("\"").append(thread.getName()).append("\" ").append(thread.getState()).append("\n");
      for (StackTraceElement element : entry.getValue()) {
        sb.append("    at ").append(element).append("\n");
      }
      sb.append("\n");
    }
    return sb.toString();
  }
}
