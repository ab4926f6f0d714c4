/*
 * Read-only holder of one deal's detail fields, exposed through getters with no logic.
 */
package rallabex.yescard.core;

/**
 * Details of one deal: two HTML texts, the share link and the coordinates.
 */
public class DealDetail {
    protected String content;
    protected String usecodition;
    protected String sharedlink;
    /**
     * Boxed Double, so a missing coordinate stays null; unboxing it into a double throws
     * NullPointerException.
     */
    protected Double lat;
    protected Double lng;

    public String getContent() {
        return content;
    }

    public String getUsecodition() {
        return usecodition;
    }

    public String getSharedlink() {
        return sharedlink;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
