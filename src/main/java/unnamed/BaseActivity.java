package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the device's music, the app's folders in external storage and media
 * scans of the files it writes.
 */
public class BaseActivity extends AppCompatActivity {

    /** Every music track in the device's MediaStore, in its default order. */
    public static List<MusicItem> loadMusicList(Context context) {
        List<MusicItem> musicList = new ArrayList<>();
        // Only rows flagged as music are kept. DATA is the single column, so getString(0) is the
        // path, and the cursor closes when the block ends.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.DEFAULT_SORT_ORDER)) {
            // A null cursor gives an empty list instead of a failure.
            while (cursor != null && cursor.moveToNext()) {
                musicList.add(new MusicItem(cursor.getString(0)));
            }
        }
        return musicList;
    }

    public void scanMediaFile(Context context, File file) {
        // Passes no mime type and no completion callback; the scan runs on its own.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The folder name in external storage, made if missing. */
    public String getAppFolder(String name) {
        return makeFolder(new File(Environment.getExternalStorageDirectory(), name));
    }

    public String getSubFolder(String folder, String name) {
        return makeFolder(new File(folder, name));
    }

    private static String makeFolder(File folder) {
        // The path comes back whether or not mkdirs made the folder, and an existing folder is
        // left as it is.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
