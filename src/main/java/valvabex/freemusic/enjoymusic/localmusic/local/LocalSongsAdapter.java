/*
 * Drives one row layout in several modes chosen by item_type. Modes 0 and 4 list Song objects from
 * songList, while 1 (folders), 2 (artists) and any other value list TempItem entries from
 * itemList. Each ItemHolder remembers the name and position it was last bound to, and its click
 * handlers act on them. A song tap queues the whole song list in LocalQueueLab and opens
 * LocalPlayingActivity; a folder or artist tap looks the name up in LocalModule's maps and opens
 * SubSongsActivity. Popup menus exist only for modes 0 and 4, and they forward choices to
 * ILocalListener.
 */
package valvabex.freemusic.enjoymusic.localmusic.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import valvabex.freemusic.enjoymusic.R;
import valvabex.freemusic.enjoymusic.localmusic.localdb.LocalModule;
import valvabex.freemusic.enjoymusic.localmusic.localutil.LocalMusicUtils;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalPlayingActivity;
import valvabex.freemusic.enjoymusic.localmusic.playing.LocalQueueLab;
import valvabex.freemusic.enjoymusic.util.ImageUtil;
import valvabex.freemusic.enjoymusic.view.LetterTileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.images.Artwork;

public class LocalSongsAdapter extends RecyclerView.Adapter<LocalSongsAdapter.ItemHolder> {

    /**
     * Fixed for the adapter's life: 0 and 4 are song modes, 1 is folders, 2 is artists, and any
     * other value shows itemList rows with the album placeholder image.
     */
    int item_type;
    Context context;
    /**
     * Read only in modes 0 and 4; in other modes it may be null, as the folder and artist
     * fragments pass it.
     */
    List<Song> songList;
    /**
     * Read in every mode except 0 and 4, where it may be null.
     */
    List<TempItem> itemList;
    ILocalListener localListener;
    /**
     * Width and height in pixels of the square letter tiles drawn for artist rows.
     */
    private int TILE_SIZE;
    private LetterTileProvider tileProvider;

    public LocalSongsAdapter(Context context, int item_type, List<Song> songList, List<TempItem> itemList, ILocalListener localListener) {
        this.context = context;
        this.item_type = item_type;
        this.songList = songList;
        this.itemList = itemList;
        this.localListener = localListener;

        tileProvider = new LetterTileProvider(context);
        // Uses the context immediately, so the adapter must be built with a non-null context.
        TILE_SIZE = context.getResources().getDimensionPixelSize(R.dimen.letter_circle_tile_size);

    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.local_music_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {

        // Uses the same mode split as getItemCount, so the list bound here is always the one that
        // was counted.
        if (item_type == 0 || item_type == 4) {
            holder.bindData(songList.get(position).name, songList.get(position).singer, position);
        } else {
            holder.bindData(itemList.get(position).name, itemList.get(position).numbers, position);
        }

    }

    @Override
    public int getItemCount() {
        if (item_type == 0 || item_type == 4) {
            return songList.size();
        } else {
            return itemList.size();
        }
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        TextView title, des, tv_rank;
        RelativeLayout rl_content;
        ImageView cover, iv_more;
        /**
         * Position and name come from the last bindData call. Holders are recycled, so click
         * handlers act on the row currently shown, not on the row the holder was created for.
         */
        int position;
        String name;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            tv_rank = itemView.findViewById(R.id.tv_rank);
            des = itemView.findViewById(R.id.desc);
            cover = itemView.findViewById(R.id.cover);
            iv_more = itemView.findViewById(R.id.iv_more);
            rl_content = itemView.findViewById(R.id.rl_content);

            // Tapping the row body or the cover does the same thing.
            rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick();
                }
            });

            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClick();
                }
            });


            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 0 offers add-to-playlist and delete. Each choice passes the song at the
                    // bound position to the listener and is skipped when no listener was given.
                    if (item_type == 0) {
                        PopupMenu popupMenu = new PopupMenu(context, iv_more);
                        popupMenu.getMenuInflater().inflate(R.menu.local_folder_song, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                if (item.getItemId() == R.id.add_to_playlist) {
                                    if (localListener != null) {
                                        localListener.onSongAddToPlaylist(songList.get(position));
                                    }

                                } else if (item.getItemId() == R.id.delete) {
                                    if (localListener != null) {
                                        localListener.onSongDelete(songList.get(position));
                                    }

                                }

                                // Returning true marks any picked menu item as handled.
                                return true;
                            }
                        });
                    }

                    // Mode 4 offers only removal from the playlist, again reported with the song
                    // at the bound position.
                    if (item_type == 4) {
                        PopupMenu popupMenu = new PopupMenu(context, iv_more);
                        popupMenu.getMenuInflater().inflate(R.menu.playlist_menu, popupMenu.getMenu());
                        popupMenu.show();
                        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                if (item.getItemId() == R.id.delete_from_playlist) {
                                    if (localListener != null) {
                                        localListener.onSongDeleteFromPlaylist(songList.get(position));
                                    }
                                }

                                return true;
                            }
                        });
                    }


                }
            });


            // Folder and artist rows have no menu, so the button is hidden. Other non-song modes
            // keep it visible, but a tap on it does nothing.
            if (item_type == 1 || item_type == 2) {
                iv_more.setVisibility(View.GONE);
            }


        }

        private void itemClick() {
            // The whole list, not just the tapped song, is queued before the tapped song is made
            // current.
            if (item_type == 0 || item_type == 4) {
                Song song = songList.get(position);
                LocalQueueLab.getQueueLab().addMusicListToQueue(songList);
                LocalQueueLab.getQueueLab().setCurrentSong(song);
                context.startActivity(new Intent(context, LocalPlayingActivity.class));
            }

            if (item_type == 1) {
                // The row's name is the map key.
                ArrayList<Song> list = LocalModule.getInstance().getFolderMap().get(name);
                // If the name is absent from the map, get returns null and that null is passed on
                // to SubSongsActivity.
                SubSongsActivity.actionStart(context, list, name);
            }

            if (item_type == 2) {
                // Artist rows use the artist map the same way, keyed by the row's name.
                ArrayList<Song> list = LocalModule.getInstance().getArtistMap().get(name);
                SubSongsActivity.actionStart(context, list, name);
            }
        }

        public void bindData(String name, String des, int position) {
            this.name = name;
            title.setText(name);
            this.des.setText(des);
            this.position = position;
            // Shows the zero-based adapter position, so the first row reads 0 and the tenth reads
            // 9.
            tv_rank.setText(position + "");


            if (item_type == 0 || item_type == 4) {

                // Uses this.position, just set from the argument, to pick the song.
                Song song = songList.get(this.position);

                String path = song.getPath();
                // For .m4a files, embedded artwork is read with jaudiotagger during the bind.
                // Other paths use the album id's image URI. When an .m4a has no artwork, the cover
                // is cleared, so a recycled row does not keep the previous song's.
                if (path != null && path.endsWith(".m4a")) {
                    try {
                        AudioFile audioFile = AudioFileIO.read(new File(path));
                        Tag tag = audioFile.getTag();
                        Artwork artwork = tag.getFirstArtwork();
                        if (artwork != null) {
                            byte[] artByte = artwork.getBinaryData();
                            ImageUtil.loadImage(context, artByte, cover);
                        } else {
                            cover.setTag(null);
                            cover.setImageDrawable(null);
                        }
                    } catch (CannotReadException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (TagException e) {
                        e.printStackTrace();
                    } catch (ReadOnlyFileException e) {
                        e.printStackTrace();
                    } catch (InvalidAudioFrameException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null path also lands here.
                    Uri albumArtUri = LocalMusicUtils.getSongImageUri(song.getAlbumId());
                    ImageUtil.loadImage(context, albumArtUri, cover);
                }
            } else if (item_type == 1) {
                // Every folder row shows the same folder icon.
                cover.setImageResource(R.drawable.ic_floder);
            } else if (item_type == 2) {
                // An empty artist name becomes "unknown", so substring(0, 1) always finds a
                // character: an empty name draws a tile for "u", and "Adele" draws one for "A".
                String key = name.length() < 1 ? "unknown" : name;
                Bitmap letterTile = tileProvider.getLetterTile(key, key.substring(0, 1), TILE_SIZE, TILE_SIZE);
                // The letter tile is set as the view's background rather than as its image
                // drawable.
                cover.setBackground(new BitmapDrawable(context.getResources(),letterTile));
            } else {
                cover.setImageResource(R.drawable.new_album_large);
            }


        }
    }


    /**
     * Receives song menu actions from modes 0 and 4; each call is skipped when the adapter was
     * built without a listener.
     */
    public interface ILocalListener {
        void onSongAddToPlaylist(Song song);

        void onSongDelete(Song song);

        void onSongDeleteFromPlaylist(Song song);
    }


}
