/*
 * A display row for the folder and artist tabs.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

/**
 * A folder or artist row: its name (the key of LocalModule's map) and its song count text.
 */
public class TempItem {

    public String name;
    /**
     * Already-formatted text taken from the local_song_count plural resource, not a number.
     */
    public String numbers;

    public TempItem(String name, String numbers) {
        this.name = name;
        this.numbers = numbers;
    }
}
