package com.buongiorno.wrapper;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the distributor's wrapper start activity, which the game's launcher activity
 * extends: a plain Activity that remembers the running instance for Utils.exit.
 */
public class SuperStartActivity extends Activity {

    public static Activity current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }
}
