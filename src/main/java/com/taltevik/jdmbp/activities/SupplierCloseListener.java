/*
 * Finishes the SupplierActivity it was built with whenever the bound view is clicked, closing the
 * supplier screen.
 */
package com.taltevik.jdmbp.activities;

import android.view.View;

class SupplierCloseListener implements View.OnClickListener {

    final SupplierActivity activity;


    SupplierCloseListener(SupplierActivity supplierActivity) {
        super();
        this.activity = supplierActivity;
    }


    public void onClick(View view) {

        this.activity.finish();
    }
}
