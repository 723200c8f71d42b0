package com.lannedor.mbank.enums;

/**
 * The font attribute of CustomTextView/CustomEditText is an index into values(), so this order
 * must match the attribute's values: 0 normal (default), 1 light, 2 medium.
 */
public enum FontType {
    NORMAL,
    LIGHT,
    MEDIUM
}
