/*
 * Receives a tapped fast-charge entry's charge items, its mode and an operator flag.
 */
package com.lannedor.mbank.interfaces;

import com.lannedor.mbank.common.TopChargeItem;

import java.util.List;

public interface FastChargeItemClickListener {

    public void fastChargeItemClicked(List<TopChargeItem> amount, String mode, boolean isOperator);
}
