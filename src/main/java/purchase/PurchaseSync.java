package purchase;

import com.android.billingclient.api.Purchase;
import com.norritec.archery.Myapp;

import java.util.ArrayList;
import java.util.List;

public class PurchaseSync {
    /**
     * Marks the items whose id is the first product of a purchased purchase; a null or empty list
     * changes nothing.
     */
    public static void sync(Myapp app, ArrayList<ProductItem> items, List<Purchase> purchases) {
        if (purchases == null) return;
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().isEmpty() || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            for (ProductItem item : items) {
                if (item.productId.equals(purchase.getProducts().get(0))) item.purchased = true;
            }
        }
    }
}
