/*
 * Starts the rectangle crop screen and reads its answer. The builder holds the source Uri and a
 * CropImageOptions, both put in the launch Intent, and start() must be given the Activity that
 * will receive the result under request code 203. The result comes back as a Parcelable
 * ActivityResult under "CROP_IMAGE_EXTRA_RESULT", which getResult pulls out of the returned
 * Intent.
 */
package frames.techtouch.hordingframe.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import frames.techtouch.hordingframe.CropImageActivity;

/**
 * Entry to the rectangle crop screen: builder(uri)...start(activity) opens CropImageActivity for
 * request 203; getResult reads what it returns (RESULT_OK, or 204 with the error).
 */
public final class CropImage {

    public static CropImageBuilder builder(Uri source) {
        return new CropImageBuilder(source);
    }

    /** Null when the screen returned no data (cancelled). */
    public static ActivityResult getResult(Intent data) {
        // A returned Intent without that extra also yields null.
        return data == null ? null : (ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
    }

    public static final class CropImageBuilder {
        private final Uri source;
        /**
         * One options object per builder; setFixAspectRatio writes into it and start() sends it as
         * the "CROP_IMAGE_EXTRA_OPTIONS" extra.
         */
        private final CropImageOptions options = new CropImageOptions();

        CropImageBuilder(Uri source) {
            this.source = source;
        }

        // The crop screen always shows the guidelines, neither zooms nor reads a second finger:
        // these three settings change nothing there.
        public CropImageBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public CropImageBuilder setAutoZoomEnabled(boolean autoZoomEnabled) {
            return this;
        }

        public CropImageBuilder setMultiTouchEnabled(boolean multiTouchEnabled) {
            return this;
        }

        public CropImageBuilder setFixAspectRatio(boolean fixAspectRatio) {
            // The only builder setting that reaches the crop screen.
            options.fixedAspectRatio = fixAspectRatio;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.putExtra("CROP_IMAGE_EXTRA_SOURCE", source);
            intent.putExtra("CROP_IMAGE_EXTRA_OPTIONS", options);
            // The caller's onActivityResult has to match on 203 to pick this result up.
            activity.startActivityForResult(intent, 203);
        }
    }

    public static final class ActivityResult implements Parcelable {
        private final Uri uri;
        private final Exception error;
        private final float[] cropPoints;
        private final Rect cropRect;
        private final int rotation;

        public ActivityResult(Uri uri, Exception error, float[] cropPoints, Rect cropRect, int rotation) {
            this.uri = uri;
            this.error = error;
            this.cropPoints = cropPoints;
            this.cropRect = cropRect;
            this.rotation = rotation;
        }

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one side
         * without the other misreads every later field.
         */
        ActivityResult(Parcel in) {
            uri = in.readParcelable(Uri.class.getClassLoader());
            error = (Exception) in.readSerializable();
            cropPoints = in.createFloatArray();
            cropRect = in.readParcelable(Rect.class.getClassLoader());
            rotation = in.readInt();
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(uri, flags);
            // The error crosses the parcel by Java serialization, so what arrives is a
            // deserialized copy, not the thrown instance.
            dest.writeSerializable(error);
            dest.writeFloatArray(cropPoints);
            dest.writeParcelable(cropRect, flags);
            dest.writeInt(rotation);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in);
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };
    }
}
