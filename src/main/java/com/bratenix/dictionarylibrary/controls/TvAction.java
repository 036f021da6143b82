package com.bratenix.dictionarylibrary.controls;

/**
 * What a translation row's action bar asks for.
 */
public enum TvAction {
    /**
     * Plain constants with no data; their declaration order fixes ordinal().
     */
    Listen, Copy, Translate, Share, Detail
}
