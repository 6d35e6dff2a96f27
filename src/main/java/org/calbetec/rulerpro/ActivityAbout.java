package org.calbetec.rulerpro;

import android.os.Bundle;

/**
 * About screen: the app's name and what it does.
 */
public class ActivityAbout extends ActivitySubScreen {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
