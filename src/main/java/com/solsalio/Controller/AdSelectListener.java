/*
 * Callback that receives the Advertiser the user has selected.
 */
package com.solsalio.Controller;

import com.solsalio.model.Advertiser;

public interface AdSelectListener {
    public void onAdSelected(Advertiser item);
}
