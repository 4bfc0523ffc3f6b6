/*
 * Holds a MediaRecorder output format, video codec and display orientation hint, plus a MIME type
 * derived from the format once at construction. Equality, hashing and toString use only the three
 * int fields, so mimeType never takes part in comparison.
 */
package unnamed;

import android.media.MediaRecorder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VideoParams {
    /**
     * Mutable, unlike displayOrientationHint and mimeType; changing it leaves mimeType as computed
     * and alters hashCode, so avoid mutating instances held in hash-based collections.
     */
    public int outputFormat;
    public int videoCodec;
    public final int displayOrientationHint;
    @NotNull
    public final String mimeType;

    public VideoParams(int outputFormat, int videoCodec, int displayOrientationHint) {
        this.outputFormat = outputFormat;
        this.videoCodec = videoCodec;
        this.displayOrientationHint = displayOrientationHint;
        // Only WEBM maps to "video/webm"; MPEG_4 and every other format, including unknown values,
        // fall back to "video/mp4".
        // mimeType is computed once here, so later writes to outputFormat leave it unchanged.
        this.mimeType = outputFormat == MediaRecorder.OutputFormat.WEBM ? "video/webm" : "video/mp4";
    }

    @Override
    @NotNull
    public String toString() {
        return "VideoParams(outputFormat=" + this.outputFormat + ", videoCodec=" + this.videoCodec + ", displayOrientationHint=" + this.displayOrientationHint + ")";
    }

    @Override
    public int hashCode() {
        // Integer.hashCode returns the value itself, so fields 2, 5 and 90 give (2*31+5)*31+90 =
        // 2167.
        int result = Integer.hashCode(this.outputFormat);
        result = result * 31 + Integer.hashCode(this.videoCodec);
        result = result * 31 + Integer.hashCode(this.displayOrientationHint);
        return result;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // Identity short-circuits to true; otherwise the other object must be a VideoParams with
        // all three int fields equal, ignoring mimeType.
        if (this != other) {
            return other instanceof VideoParams
                    && this.outputFormat == ((VideoParams) other).outputFormat
                    && this.videoCodec == ((VideoParams) other).videoCodec
                    && this.displayOrientationHint == ((VideoParams) other).displayOrientationHint;
        } else {
            return true;
        }
    }
}
