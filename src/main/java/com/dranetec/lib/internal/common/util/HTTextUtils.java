package com.dranetec.lib.internal.common.util;

public class HTTextUtils {

    /**
     * @return true when text is null or has no characters
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
