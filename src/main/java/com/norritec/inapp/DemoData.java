/*
 * Holds one list entry's display text, flags and nested section and purchase records, and carries
 * it between components as a Parcelable. The static helpers work on an ArrayList of these entries.
 * buildProductQueries turns their product ids into billing queries. setProductPrices and
 * markPurchased copy billing results back into matching entries through indexOfProductId.
 * getPurchasedLevel reads the purchased flags of the first three entries. The helpers change the
 * IAPData objects in place, so every holder of the same list sees the updates.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.q_2;

import java.util.ArrayList;
import java.util.List;

public class DemoData implements Parcelable {
    public static String tag = "iap";
    public int index;
    public String name;
    public String description;
    public String summary;
    public String price;
    public boolean enabled;
    public int sortOrder;
    public String details;
    public SectionData sectionData;
    public IAPData iapData;

    public boolean flagL;
    public String[] parcelStrings;
    public boolean flagM;
    public boolean flagN;
    public boolean flagO;
    public boolean flagP;
    public int selectedLevel;
    public boolean flagS;
    public boolean flagT;

    /**
     * Strings start empty and selectedLevel at -1, while flagL, parcelStrings, sectionData and
     * iapData keep Java defaults of false and null. iapData must therefore be assigned before any
     * static helper reads it.
     */
    public DemoData() {
        index = 0;
        name = "";
        description = "";
        summary = "";
        price = "";
        enabled = false;
        sortOrder = 0;
        details = "";
        flagM = false;
        flagN = false;
        flagO = false;
        flagP = false;
        selectedLevel = -1;
        flagS = false;
        flagT = false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this public static CREATOR field, and
     * createFromParcel hands the parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator<DemoData> CREATOR = new Parcelable.Creator<DemoData>() {
        @Override
        public DemoData createFromParcel(Parcel parcel) {
            return new DemoData(parcel);
        }

        @Override
        public DemoData[] newArray(int size) {
            return new DemoData[size];
        }
    };


    /**
     * Fields go out in a fixed order that the Parcel constructor reads back one for one. Adding,
     * removing or reordering a write without the matching read shifts every later value. Booleans
     * are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.selectedLevel);
        dest.writeInt(this.index);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.price);
        dest.writeString(this.details);
        dest.writeString(this.summary);
        dest.writeInt(this.enabled?1:0);
        dest.writeInt(this.sortOrder);
        // Null section or purchase records can be written, since writeParcelable records a null
        // that readParcelable turns back into null.
        dest.writeParcelable(this.sectionData, flags);
        dest.writeParcelable(this.iapData, flags);
        dest.writeInt(this.flagL?1:0);

        dest.writeInt(this.flagM?1:0);
        dest.writeInt(this.flagN?1:0);
        dest.writeInt(this.flagO?1:0);
        dest.writeInt(this.flagP?1:0);
        dest.writeStringArray(parcelStrings);
        dest.writeInt(this.flagS ? 1:0);
        dest.writeInt(this.flagT ? 1:0);
    }


    /**
     * Reads follow exactly the order writeToParcel writes, and any flag int other than 1 reads
     * back as false.
     */
    public DemoData(Parcel in_parcel) {
        this.selectedLevel = in_parcel.readInt();
        this.index = in_parcel.readInt();
        this.name = in_parcel.readString();
        this.description = in_parcel.readString();
        this.price = in_parcel.readString();
        this.details = in_parcel.readString();
        this.summary = in_parcel.readString();
        this.enabled = in_parcel.readInt() == 1;
        this.sortOrder = in_parcel.readInt();
        this.sectionData = in_parcel.readParcelable(SectionData.class.getClassLoader());
        this.iapData = in_parcel.readParcelable(IAPData.class.getClassLoader());
        this.flagL = (in_parcel.readInt() == 1);
        this.flagM = (in_parcel.readInt() == 1);
        this.flagN = (in_parcel.readInt() == 1);
        this.flagO = (in_parcel.readInt() == 1);
        this.flagP = (in_parcel.readInt() == 1);
        parcelStrings = in_parcel.createStringArray();

        flagS = (1 == in_parcel.readInt());
        flagT = (1 == in_parcel.readInt());

    }


    /**
     * Index of the last item whose product id equals pdt, or -1 if none
     */
    static public int indexOfProductId(ArrayList<DemoData> iapData, String pdt) {
        // The loop has no break, so a later duplicate replaces an earlier match: ids a, b, a with
        // pdt a give 2. Every item needs a non-null iapData, because its productId is read
        // unchecked, and pdt must be non-null.
        int x = -1;
        for (int i = 0; i < iapData.size(); i++) {
            if (pdt.equals(iapData.get(i).iapData.productId)) x = i;
        }
        return x;
    }


    /**
     * Find Productdetails by productId
     */
    public static ProductDetails findProductDetails(String productId, List<ProductDetails> details) {
        ProductDetails pd = null;
        // Returns at the first item whose b() equals productId. With an empty list the loop never
        // runs and null is returned.
        for (int i = 0; i < details.size(); i++) {
            pd = details.get(i);
            if (pd.b().equals(productId)) return pd;
        }
        return pd;
    }

    /**
     * Purchase level from the first three items: 0 none, 1 Pro, 2 Ultra
     */
    public static int getPurchasedLevel(ArrayList<DemoData> iapData) {
        // The list needs at least three items. Later checks overwrite earlier ones, so a purchase
        // at index 1 or 2 gives 2 whatever index 0 holds: flags true, false, false give 1, and
        // true, true, false give 2.
        int level = 0;
        if (iapData.get(0).iapData.purchased) level = 1;
        if (iapData.get(1).iapData.purchased) level = 2;
        if (iapData.get(2).iapData.purchased) level = 2;
        return level;
    }

    public static String getPurchasedLevelName(ArrayList<DemoData> iapData) {
        int OS_type = getPurchasedLevel(iapData);
        String s = "";
        // getPurchasedLevel returns only 0, 1 or 2, so s stays empty for level 0.
        switch (OS_type) {
            case 0:
                s = "";
                break;
            case 1:
                s = "Pro";
                break;
            case 2:
                s = "Ultra";
                break;
        }
        return s;
    }

    /**
     * Build product id query array
     */
    public static ArrayList<q_2.b_2> buildProductQueries(ArrayList<DemoData> iapData) {
        ArrayList<q_2.b_2> queryList = new ArrayList<>();
        for (int i = 0; i < iapData.size(); i++) {
            DemoData ddata = iapData.get(i);
            // Entries with no purchase record or an empty product id add no query. The result can
            // therefore be shorter than the input, and its positions need not match entry indexes.
            if (ddata.iapData == null) continue;
            if (ddata.iapData.productId.length() == 0) continue;

            // Each query passes the product id to b() and the fixed string "inapp" to c(), and the
            // chain ends with a().
            queryList.add(q_2.b_2.a()
                    .b(ddata.iapData.productId)
                    .c("inapp")
                    .a());
        }
        return queryList;
    }

    /**
     * Query purchase items, mark item purchased
     */
    public static void markPurchased(ArrayList<DemoData> iapData, List<Purchase> m_purchaseList) {

        // A null purchase list is logged and ignored, leaving every purchased flag as it was. This
        // method only ever sets flags to true and never clears them.
        if (m_purchaseList == null) {
            Log.d(tag, "set_buy: m_purchaseList=null");
            return;
        }

        //mark purchased item
        for (int i = 0; i < m_purchaseList.size(); i++) {
            Purchase purchase = m_purchaseList.get(i);
            List<String> skus = purchase.b();
            // Only the first string from b() is matched. A purchase whose list is empty is
            // skipped, and one whose string matches no entry changes nothing.
            if (skus.size() == 0) continue;
            int index = indexOfProductId(iapData, skus.get(0));
            if (index!=-1)
            {
                DemoData ddata = iapData.get(index);
                ddata.iapData.purchased = true;
                iapData.set(index, ddata);
            }

        }
    }

    /**
     * Assign prices to iap data
     */
    public static void setProductPrices(List<ProductDetails> productDetailsList, ArrayList<DemoData> iapData)
    {
        // Each details object updates at most one entry, the one indexOfProductId finds. Entries
        // with no matching details keep their previous price, which is empty for a newly built
        // IAPData.
        for (int i = 0; i < productDetailsList.size(); i++) {
            ProductDetails pd = productDetailsList.get(i);
            String sku = pd.b();
            String price = pd.a().a();
            int index = indexOfProductId(iapData, sku);
            if (index!=-1)
            {
                DemoData ddata = iapData.get(index);
                ddata.iapData.price = price;
                iapData.set(index, ddata);
            }
        }
    }
}
