/*
 * Carries crop settings from CropImage's builder to CropImageActivity inside an Intent. Fields are
 * public and mutable with defaults set at declaration; the Parcel constructor and writeToParcel
 * must list them in the same order and encoding, booleans as one byte each and the compress format
 * by its enum name.
 */
package frames.techtouch.hordingframe.crop;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the crop builder asks of CropImageActivity; it travels in the "CROP_IMAGE_EXTRA_OPTIONS" extra.
 */
public class CropImageOptions implements Parcelable {
    public boolean fixedAspectRatio;
    public boolean noOutputImage;
    public boolean hideAllControls;
    /**
     * The builder shown sets only fixedAspectRatio, so a screen started through it receives these
     * defaults for every other field.
     */
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;
    public int outputQuality = 90;
    public int outputWidth;
    public int outputHeight;
    public Uri outputUri = Uri.EMPTY;
    public int rotateDegrees = 90;
    public Rect cropRect;
    public int initialRotation = -1;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        fixedAspectRatio = in.readByte() != 0;
        noOutputImage = in.readByte() != 0;
        hideAllControls = in.readByte() != 0;
        // valueOf reverses name() from writeToParcel; a string that is not a CompressFormat
        // constant throws IllegalArgumentException.
        outputFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputQuality = in.readInt();
        outputWidth = in.readInt();
        outputHeight = in.readInt();
        outputUri = in.readParcelable(Uri.class.getClassLoader());
        rotateDegrees = in.readInt();
        cropRect = in.readParcelable(Rect.class.getClassLoader());
        initialRotation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean becomes 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (fixedAspectRatio ? 1 : 0));
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeByte((byte) (hideAllControls ? 1 : 0));
        dest.writeString(outputFormat.name());
        dest.writeInt(outputQuality);
        dest.writeInt(outputWidth);
        dest.writeInt(outputHeight);
        dest.writeParcelable(outputUri, flags);
        dest.writeInt(rotateDegrees);
        dest.writeParcelable(cropRect, flags);
        dest.writeInt(initialRotation);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
