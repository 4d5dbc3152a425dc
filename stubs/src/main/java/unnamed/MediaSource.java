// Stand-in for MediaPlayer-Extended's MediaSource: the video's Uri.
package unnamed;

import android.net.Uri;

public class MediaSource {
    public final Uri uri;

    public MediaSource(Uri uri) {
        this.uri = uri;
    }
}
