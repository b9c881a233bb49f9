/*
 * Immutable event object holding one flag, which subscribers read through isLock.
 */
package valvabex.freemusic.enjoymusic.bus;

/**
 * Posted when the play screen shows (true): the service lays its window over the screen's player area.
 */
public class LockPlayEvent {
    private boolean lock;

    public LockPlayEvent(boolean lock) {
        this.lock = lock;
    }

    public boolean isLock() {
        return lock;
    }
}
