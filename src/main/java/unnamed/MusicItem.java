package unnamed;

/**
 * One track of the device's music.
 */
public class MusicItem {
    /**
     * The file path read from MediaStore's DATA column by loadMusicList.
     */
    public final String path;

    public MusicItem(String path) {
        this.path = path;
    }
}
