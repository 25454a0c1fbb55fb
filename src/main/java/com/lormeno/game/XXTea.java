package com.lormeno.game;

/**
 * The cipher of the game's encoded json files. The project writes no decoder for them: process
 * says so, and EncodeJsonReader.read then returns null through its own catch.
 */
public class XXTea {
    public byte[] process(byte[] data) {
        throw new UnsupportedOperationException("encoded game files are not decoded in this build");
    }
}
