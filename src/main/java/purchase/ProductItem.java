package purchase;

import java.util.ArrayList;

/**
 * One in-app product: its id and whether the user owns it.
 */
public class ProductItem {
    public final String productId;
    public boolean purchased;

    public ProductItem(String productId) {
        this.productId = productId;
    }

    /**
     * The catalogue: one item per product id that Myapp offers (Myapp.skus), none owned.
     */
    public static ArrayList<ProductItem> getList() {
        ArrayList<ProductItem> list = new ArrayList<>();
        for (String id : new String[] {"sku_archery_lite_to_pro", "sku_archery_lite_to_ultra", "sku_archery_pro_to_ultra"}) {
            list.add(new ProductItem(id));
        }
        return list;
    }
}
