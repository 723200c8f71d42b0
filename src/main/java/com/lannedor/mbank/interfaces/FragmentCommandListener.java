/*
 * Requests opening a fragment by integer id, optionally with an argument Bundle.
 */
package com.lannedor.mbank.interfaces;

import android.os.Bundle;

public interface FragmentCommandListener {
    void openFragment(int requestedFragment);
    void openFragment(int requestedFragment, Bundle bundle);
}
