/*
 * Names thirteen attribute statistics, each with a label for display and a byte code equal to its
 * position in the list (AVG_LENGTH_STRING is 0, VARIANCE is 12). toString returns the label, so
 * Swing lists and combo boxes show it.
 */
package org.syritro.analysis.swing.statistics;

public enum StatisticType {

    AVG_LENGTH_STRING("Average String Length", (byte) 0),
    DISTINCT("Distinct", (byte) 1),
    MAX("Maximum", (byte) 2),
    MAX_LENGTH_STRING("Maximum String Length", (byte) 3),
    MEAN("Mean", (byte) 4),
    MEDIAN("Median", (byte) 5),
    MIN("Minimum", (byte) 6),
    MIN_LENGTH_STRING("Minimum String Length", (byte) 7),
    MODE("Mode", (byte) 8),
    MODE_COUNT("Mode Count", (byte) 9),
    NULL_COUNT("Null Count", (byte) 10),
    TOTAL("Total", (byte) 11),
    VARIANCE("Variance", (byte) 12);

    StatisticType(String string, byte opcode) {
        this.displayName = string;
        this.value = opcode;
    }
    public final String displayName;
    public final byte value;

    @Override
    public String toString() {
        return displayName;
    }
}
