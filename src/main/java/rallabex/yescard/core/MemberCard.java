/*
 * Read-only holder with four fields and their getters; nothing here checks or formats them.
 */
package rallabex.yescard.core;

/**
 * A member, gift or scratch card of the user.
 */
public class MemberCard {
    protected int id;
    protected String duration;
    /**
     * Kept as text, so leading zeros or letters survive.
     */
    protected String serial;
    protected String card;

    public int getId() {
        return id;
    }

    public String getDuration() {
        return duration;
    }

    public String getSerial() {
        return serial;
    }

    public String getCard() {
        return card;
    }
}
