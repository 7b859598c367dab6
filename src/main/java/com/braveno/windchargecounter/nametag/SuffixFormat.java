/*
 * Computes the nametag suffix pieces from plain values, with no game types involved. The count is
 * formatted with or without the maximum, and a null separator becomes empty. The special "[]"
 * separator is split so the closing bracket follows the count. The low-charge warning is decided
 * here, and NametagSuffix colors and places each piece.
 */
package com.braveno.windchargecounter.nametag;

/**
 * Pure layout rule for the wind-charge nametag suffix. Kept separate from
 * {@link NametagSuffix} (which maps the segments to MUTABLE Text) so it can be
 * unit-tested without a Minecraft Text runtime.
 */
public final class SuffixFormat {

    private SuffixFormat() {}

    /** One frame's suffix layout; {@link NametagSuffix} colors and places each piece. */
    public record Segments(String separator, boolean icon, String count, boolean warning) {}

    /**
     * Splits the suffix into colorable pieces. Two quirks live here: separator
     * "[]" means bracket-the-count (so {@code separator} comes back "[" and the
     * count gains "]"); and the warning "!" fires only at or below
     * {@code lowWarning} (0 or less mutes it).
     */
    public static Segments segments(int remaining, int max, String separator, boolean icon,
                                    boolean showMax, int lowWarning) {
        // For example, remaining 5 with showMax gives "5/128" when max is 128.
        String count = showMax ? remaining + "/" + max : String.valueOf(remaining);
        // A null separator counts as no separator; NametagSuffix then skips it because it is
        // empty.
        String sep = separator == null ? "" : separator;
        if (sep.equals("[]")) {
            sep = "[";
            count = count + "]";
        }
        // With lowWarning 8, remaining 5 warns and 9 does not. With lowWarning 0, even a count of
        // 0 gives no warning.
        boolean warning = lowWarning > 0 && remaining <= lowWarning;
        return new Segments(sep, icon, count, warning);
    }
}
