/*
 * List callbacks for package or charge item clicks by position, plus a more-button click.
 */
package com.lannedor.mbank.interfaces;

public interface InternetPkgViewHolderListener {
    void OnPackageItemClick(int position);
    void OnMoreButtonClicked();
    void OnChargeItemClick(int position);
}
