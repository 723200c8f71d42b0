/*
 * Notifies a text view of a new FontSize setting.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.enums.FontSize;

public interface TextViewListener {
    void onFontSizeChanged(FontSize fontSize);
}
