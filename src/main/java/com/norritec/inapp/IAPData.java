/*
 * Holds one in-app purchase record (title, product id, type, purchased flag and price) and carries
 * it across parcels. The public constructor starts price empty, and the DemoData helpers later
 * fill in price and set purchased on the same object.
 */
package com.norritec.inapp;

import android.os.Parcel;
import android.os.Parcelable;

/*
    Data for in app purchase
 */
public class IAPData implements Parcelable {
    public String title;
    public String productId;
    public String type;
    public boolean purchased;
    public String price;


    /**
     * price is not a constructor argument; it stays empty until setProductPrices assigns a value.
     */
    public IAPData(String in_title, String in_product_id, String in_type, boolean in_purchased){
        title = in_title;
        productId = in_product_id;
        type = in_type;
        purchased = in_purchased;
        price = "";
    }   // constructor


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<IAPData> CREATOR = new Parcelable.Creator<IAPData>() {
        @Override
        public IAPData createFromParcel(Parcel parcel) {
            return new IAPData(parcel);
        }

        @Override
        public IAPData[] newArray(int size) {
            return new IAPData[size];
        }
    };

    /**
     * The write order (title, productId, type, purchased as 1 or 0, then price) must match the
     * reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.productId);
        dest.writeString(this.type);
        dest.writeInt(this.purchased ? 1: 0);
        dest.writeString(this.price);
    }

    public IAPData(Parcel in_parcel) {
        this.title = in_parcel.readString();
        this.productId = in_parcel.readString();
        this.type = in_parcel.readString();
        // Only a stored 1 reads back as true.
        this.purchased = (in_parcel.readInt()==1);
        this.price = in_parcel.readString();
    }
}
