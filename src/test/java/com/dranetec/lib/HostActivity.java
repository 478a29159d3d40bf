/*
 * A FragmentActivity for the tests to add DraneTecMapFragment to.
 */
package com.dranetec.lib;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An app's activity that shows DraneTecMapFragment.
 */
public class HostActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setting the theme before super.onCreate makes views inflated later use the AppCompat
        // theme.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
    }
}
