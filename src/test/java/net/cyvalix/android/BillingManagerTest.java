package net.cyvalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PayingStore;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void emptyStore() {
        // PlayStore's catalogue, purchases and pay switch are static, so each test starts from an
        // empty, unpaid store.
        PlayStore.reset();
    }

    private void startApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void paidSubscriptionIsAcknowledgedAndReportedToTheBackend() throws Exception {
        // The backend must receive the base plan id m-1-android as ProductId, not the product id
        // wiseplan.
        PlayStore.addProduct("wiseplan", "m-1-android");
        PayingStore.switchOn();

        startApp();

        // The backend send happens on another thread, so the test waits for its log line instead
        // of idling the looper.
        BackendRule.await(() -> BackendRule.logged("Purchase token", "Token sent successfully"));
        Purchase purchase = PlayStore.purchases().get(0);
        assertTrue(purchase.isAcknowledged());
        assertEquals(Map.of("PurchaseToken", purchase.getPurchaseToken(), "ProductId", "m-1-android"),
                backend.server.transactions.get(0));
    }

    @Test
    public void unpaidPurchaseIsNeitherAcknowledgedNorSent() {
        PlayStore.addProduct("wiseplan", "m-1-android");

        startApp();

        assertTrue(BackendRule.logged("Billing", "Purchase was canceled."));
        assertTrue(PlayStore.purchases().isEmpty());
        assertTrue(backend.server.transactions.isEmpty());
    }

    @Test
    public void missingProductShowsThatNoDetailsAreAvailable() {
        PlayStore.addProduct("otherplan", "m-1-android");

        startApp();

        assertTrue(ShadowToast.showedToast("No product details available"));
        assertTrue(BackendRule.logged("Billing", "No product details available."));
    }

    @Test
    public void offersWithoutTheBasePlanLaunchNoFlow() {
        // Only a y-1-android plan is offered and the store pays, so an empty purchase list shows
        // that no flow was launched.
        PlayStore.addProduct("wiseplan", "y-1-android");
        PayingStore.switchOn();

        startApp();

        assertTrue(BackendRule.logged("Billing", "Error creating billing params"));
        assertTrue(PlayStore.purchases().isEmpty());
    }
}
