package com.zentafen.util;

/**
 * Turns Chinese names into their pinyin spelling for sorting by initial letter; one per process.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    private CharacterParser() {
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }
}
