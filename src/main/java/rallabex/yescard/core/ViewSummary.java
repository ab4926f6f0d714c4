/*
 * Pairs a people count with a view count; both setters return this so calls chain, as in new
 * ViewSummary().setPeople(3).setViews(10).
 */
package rallabex.yescard.core;

import java.io.Serializable;

public class ViewSummary implements Serializable {
    public long getPeople() {
        return people;
    }
    public ViewSummary setPeople(long people) {
        this.people = people;
        return this;
    }
    public long getViews() {
        return views;
    }
    public ViewSummary setViews(long views) {
        this.views = views;
        return this;
    }
    private long people;
    private long views;
	private static final long serialVersionUID = 1916316095553659715L;
}
