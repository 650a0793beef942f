// Stand-in for the pay SDK (not served by any reachable registry), with only the members the app calls.
package com.fuqianla.paysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FuQianLaResult implements Parcelable {
    public String payCode;
    public String payMessage;

    public FuQianLaResult() { }

    public static final Creator<FuQianLaResult> CREATOR = new Creator<FuQianLaResult>() {
        @Override
        public FuQianLaResult createFromParcel(Parcel in) {
            FuQianLaResult r = new FuQianLaResult();
            r.payCode = in.readString();
            r.payMessage = in.readString();
            return r;
        }

        @Override
        public FuQianLaResult[] newArray(int size) { return new FuQianLaResult[size]; }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payCode);
        dest.writeString(payMessage);
    }

    @Override
    public int describeContents() { return 0; }
}
