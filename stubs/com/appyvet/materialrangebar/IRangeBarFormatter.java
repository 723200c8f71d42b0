// Stand-in for the unserved library com.appyvet.materialrangebar (MaterialRangeBar), written from the app's calls.
package com.appyvet.materialrangebar;

/** Turns a tick value (as a string, e.g. "3") into the label shown on a pin. */
public interface IRangeBarFormatter {
    String format(String value);
}
