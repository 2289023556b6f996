/*
 * Carries the six integer print-setting fields of a CLSSPrintSettings across an Android Parcel.
 * Both constructors first call init() on the held settings object, then either read the six ints
 * from a parcel or copy them from a given settings object. writeToParcel writes the same six
 * fields in the same order that the parcel constructor reads them, and CREATOR rebuilds instances
 * through that constructor.
 */
package jp.co.fenrovex.android.print.ij.agreement;

import android.os.Parcel;
import android.os.Parcelable;

import jp.co.fenrovex.android.print.ij.clss.CLSSPrintSettings;

/**
 * Parcel class for Print settings information
 */
public class PrintSettingsParcel implements Parcelable {

    // print settings information
    public CLSSPrintSettings printSettings = new CLSSPrintSettings();

    /**
     * Indexes 0 to 5 follow the same field order used by writeToParcel and the parcel constructor.
     */
    public static final int ITEM_PAPERSIZE = 0;
    public static final int ITEM_MEDIATYPE = 1;
    public static final int ITEM_BORDERLESSPRINT = 2;
    public static final int ITEM_COLORMODE = 3;
    public static final int ITEM_DUPLEXPRINT = 4;
    public static final int ITEM_PLI_AGREEMENT = 5;

    /**
     * Parcel constructor
     *
     * @param in
     */
    public PrintSettingsParcel(Parcel in) {
        // init() runs before any field is set, so any CLSSPrintSettings fields that are not
        // parcelled keep their init() values.
        printSettings.init();
        // A parcel holds untyped values in sequence, so this read order must match writeToParcel
        // exactly or values land in the wrong fields.
        printSettings.papersize     = in.readInt();
        printSettings.mediatype     = in.readInt();
        printSettings.borderlessprint  = in.readInt();
        printSettings.colormode     = in.readInt();
        printSettings.duplexprint   = in.readInt();
        printSettings.pli_agreement   = in.readInt();
    }

    /**
     * Constructor
     *
     * @param settings_
     */
    public PrintSettingsParcel(CLSSPrintSettings settings_) {
        printSettings.init();
        // With a null source, every field keeps the value set by init() just above.
        if(settings_ == null) {
            return;
        }
        printSettings.papersize     = settings_.papersize;
        printSettings.mediatype     = settings_.mediatype;
        printSettings.borderlessprint  = settings_.borderlessprint;
        printSettings.colormode     = settings_.colormode;
        printSettings.duplexprint   = settings_.duplexprint;
        printSettings.pli_agreement   = settings_.pli_agreement;
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PrintSettingsParcel> CREATOR
            = new Parcelable.Creator<PrintSettingsParcel>() {
        public PrintSettingsParcel createFromParcel(Parcel in) {
            return new PrintSettingsParcel(in);
        }

        public PrintSettingsParcel[] newArray(int size) {
            return new PrintSettingsParcel[size];
        }
    };

    public void writeToParcel(Parcel out, int flags) {
        // Adding or reordering a field here needs the same change in the parcel constructor.
        out.writeInt(printSettings.papersize);
        out.writeInt(printSettings.mediatype);
        out.writeInt(printSettings.borderlessprint);
        out.writeInt(printSettings.colormode);
        out.writeInt(printSettings.duplexprint);
        out.writeInt(printSettings.pli_agreement);
    }

    @Override
    public String toString() {
        String sRetStr = "";
        return sRetStr;
    }
}
