/*
 * Holds ten fixed integer constants in a public static array, with no other members.
 */
package com.video.edit.jone;

public final class AttrIds {
    public static final int[] attrIds = new int[]{
            2130903575,
            2130903576,
            2130903577,
            2130903578,
            2130903579,
            2130903580,
            2130903581,
            2130903582,
            2130903583,
            2130903584
    };
}
