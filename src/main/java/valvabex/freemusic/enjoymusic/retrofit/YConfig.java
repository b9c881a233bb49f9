package valvabex.freemusic.enjoymusic.retrofit;

/**
 * Constants of the YouTube page loaders.
 */
public class YConfig {
    /** The page token once the last page has been read. */
    public static final String NO_MORE_PAGE = "NO_MORE_PAGE";
}
