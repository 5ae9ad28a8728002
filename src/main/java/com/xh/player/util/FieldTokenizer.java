package com.xh.player.util;

/**
 * Reads the comma-separated fields of a record in order, as StringTokenizer does, but an empty
 * field between two commas comes back as "", so every later field keeps its position.
 */
public class FieldTokenizer {
    private final String[] fields;
    private int next;

    public FieldTokenizer(String record) {
        fields = record.split(",", -1);
    }

    public boolean hasMoreElements() {
        return next < fields.length;
    }

    public String nextToken() {
        return fields[next++];
    }
}
