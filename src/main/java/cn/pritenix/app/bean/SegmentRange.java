package cn.pritenix.app.bean;

/**
 * An inclusive range of indexes into a record list: the first and the last record of one sleep
 * segment.
 */
public class SegmentRange {
    private int start;
    private int end;

    public SegmentRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
