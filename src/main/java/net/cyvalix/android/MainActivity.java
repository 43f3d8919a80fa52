/*
 * On creation, hands this activity to a new BillingManager and starts its billing connection at
 * once.
 */
package net.cyvalix.android;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new BillingManager(this).startConnection();
    }
}
