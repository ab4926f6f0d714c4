/*
 * Immutable event carrying the tapped drawer position, which subscribers map to a screen.
 */
package rallabex.yescard.events;

/**
 * Posted on the bus when an entry of the left drawer is tapped.
 */
public class NavItemSelectedEvent {

    /**
     * Zero-based list index.
     */
    private final int itemPosition;

    public NavItemSelectedEvent(int position) {
        this.itemPosition = position;
    }

    public int getItemPosition() {
        return itemPosition;
    }
}
