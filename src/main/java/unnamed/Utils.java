/*
 * Static media helpers: one wraps a Uri in a MediaSource and passes it, or the exception, to a
 * SourceCallback on the calling thread; the other reads a video's duration.
 */
package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class Utils {

    public static void loadMediaSource(Context context, Uri uri, SourceCallback callback) {
        try {
            callback.onSourceReady(new MediaSource(uri));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The video's length in ms, as its metadata gives it. */
    public static long getVideoDuration(Context context, Uri uri) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // A missing duration key gives null, which parseLong rejects with
            // NumberFormatException.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            // Released in finally, so it is freed even when setDataSource or parsing throws.
            retriever.release();
        }
    }
}
