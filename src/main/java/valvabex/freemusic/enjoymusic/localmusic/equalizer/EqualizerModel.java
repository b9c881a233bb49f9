/*
 * Holds a five-element array of seek bar positions and returns it by reference, so callers can
 * change it in place.
 */
package valvabex.freemusic.enjoymusic.localmusic.equalizer;

public class EqualizerModel {

    private int[] seekbarpos = new int[5];

    EqualizerModel() {

    }

    public int[] getSeekbarpos() {
        return seekbarpos;
    }

    public void setPresetPos(int pos) {

    }

    public void setReverbPreset(short preset) {

    }

    public void setBassStrength(short strength) {

    }
}
