// Among the tests alone: switches the billing stand-in's store to pay, which no code under stubs/
// or src/main can do. PlayStore.reset() makes it answer unpaid again.
package com.android.billingclient.api;

public final class PayingStore {
    private PayingStore() {
    }

    public static void switchOn() {
        PlayStore.pays = true;
    }
}
