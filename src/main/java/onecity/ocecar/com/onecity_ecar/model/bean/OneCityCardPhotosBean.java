/*
 * Holds the card photo reply and carries it between components as a Parcelable that holds only the
 * result URL.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * buckleImgs2 reply: {"code":"0","result":"<photo url>"}; an empty result means no photo.
 */
public class OneCityCardPhotosBean implements Parcelable {

    private String result;

    public String getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only result is written; createFromParcel reads it back in the same order, so any added
        // field must be written and read at matching positions in both.
        dest.writeString(result);
    }

    public static final Creator<OneCityCardPhotosBean> CREATOR = new Creator<OneCityCardPhotosBean>() {
        @Override
        public OneCityCardPhotosBean createFromParcel(Parcel in) {
            OneCityCardPhotosBean bean = new OneCityCardPhotosBean();
            bean.result = in.readString();
            return bean;
        }

        @Override
        public OneCityCardPhotosBean[] newArray(int size) {
            return new OneCityCardPhotosBean[size];
        }
    };
}
