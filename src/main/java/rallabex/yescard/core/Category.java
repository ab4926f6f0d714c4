/*
 * Category record parsed from the categories endpoint and cached as JSON in preferences;
 * BootstrapService matches cached entries by aliname to get their id or name.
 */
package rallabex.yescard.core;

import android.text.TextUtils;

import java.io.Serializable;

public class Category implements Serializable {

    private static final long serialVersionUID = -7495897652017488896L;
    /**
     * id
     */
    protected String id;

    /**
     * name
     */
    protected String name;

    /**
     * aliname
     */
    protected String aliname;

    /**
     * image
     */
    protected String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
		this.id = id;
	}

	/**
     * @return name
     */
    public String getName() {
		return name;
	}

	/**
     * @param name
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * @return aliname
     */
    public String getAliname() {
        return aliname;
    }

    public boolean hasAliname(String name){
        // aliname must be non-null here; a null argument simply gives false.
        return aliname.equals(name);
    }

    public boolean hasId(String catId){
        // Same rule as hasAliname, applied to id.
        return id.equals(catId);
    }

	/**
     * @param aliname
     */
    public void setAliname(String aliname) {
        this.aliname = aliname;
    }

    /**
     * @return image, or null when empty
     */
    public String getImage() {
        // Turns both null and an empty string into null, so callers test only one case.
        return !TextUtils.isEmpty(this.image) ? image : null;
    }

    /**
     * @param url
     */
    public void setImage(String url) {
        image=url;
    }
}
