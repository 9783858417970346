// Stand-in for Brigadier's StringReader: only the members this mod calls.
package com.mojang.brigadier;

public class StringReader {
    private final String string;

    public StringReader(String string) { this.string = string; }

    /**
     * There is no cursor: this always returns the whole word.
     */
    public String getRemaining() { return string; }
}
