/*
 * Mutable range with a label and int start and end fields. The constructors set neither, only
 * start, or both, and leave the rest at 0 or null.
 */
package com.lanvatra.wtp.event;

public class Span {
    public String label;
    public int start;
    public int end;

    public Span() {
    }

    public Span(int start) {
        this.start = start;
    }

    public Span(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
