/*
 * Read-only holder for one purchase record; it does no parsing or formatting.
 */
package rallabex.yescard.core;

/**
 * One purchase of the user: when, where and how much.
 */
public class PurchaseHistory {
    protected String date;
    protected String location;
    /**
     * A whole number held as long, with no currency or decimal part.
     */
    protected long payment;

    public String getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public long getPayment() {
        return payment;
    }
}
