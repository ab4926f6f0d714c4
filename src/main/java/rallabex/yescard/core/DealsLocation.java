/*
 * Read-only holder for one nearby deal's coordinates, title and address.
 */
package rallabex.yescard.core;

/**
 * A deal near the user. The coordinates come as text.
 */
public class DealsLocation {
    /**
     * A caller has to parse slat and lng, and handle a failed parse, before using them as numbers.
     */
    protected String slat;
    protected String lng;
    protected String title;
    protected String address;

    public String getSlat() {
        return slat;
    }

    public String getLng() {
        return lng;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
