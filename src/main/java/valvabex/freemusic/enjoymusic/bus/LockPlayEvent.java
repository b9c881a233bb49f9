package valvabex.freemusic.enjoymusic.bus;

/**
 * Posted when the play screen shows (true) or leaves; the service then hides or shows its window.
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
