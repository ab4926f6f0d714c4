package rallabex.yescard.core;

import java.io.Serializable;

/**
 * Serializable deal record. Changing serialVersionUID makes instances serialized under the old
 * value unreadable.
 */
public class Deals implements Serializable {
	private static final long serialVersionUID = -7495897652017488896L;
	protected int id;
	protected int category_id;
	protected String title;
	protected String image_ext;
	protected String base64_image;
	protected String desc;
	protected String category;
	protected String area; 
	/**
	 * Kept as raw text, with no parsing or format check. The int counters below are also stored as
	 * given, with no range check.
	 */
	protected String expanddate;
    protected int liked;
    protected int shared;
    protected int commented;
    protected int discount;
    protected String linkdetail;
    protected int usercheckin;
    protected int userliked;
    protected int checkin;
    protected int hot;
	public int getCategory_id() {
		return category_id;
	}
	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * The regex "\\\\" matches one backslash, so every backslash is removed, e.g. "a\/b" becomes
	 * "a/b". The field must be set before this is read.
	 */
	public String getImage_ext() {
		return image_ext.replaceAll("\\\\", "");
	}
	/**
	 * The argument must not be null because replaceAll is called on it. The field already holds
	 * the stripped form.
	 */
	public void setImage_ext(String image_ext) {
		this.image_ext = image_ext.replaceAll("\\\\", "");
	}

	/**
	 * @return the base64_image
	 */
	public String getBase64_image() {
		// Same backslash stripping as image_ext. The field must be set before this is read.
		return base64_image.replaceAll("\\\\", "");
	}
	/**
	 * @param base64_image the base64_image to set
	 */
	public void setBase64_image(String base64_image) {
		// Base64 text uses '/', so an escaped "ab\/cd" is stored as "ab/cd". A null argument
		// throws.
		this.base64_image = base64_image.replaceAll("\\\\", "");
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	
	public String getExpanddate() {
		return expanddate;
	}
	public void setExpanddate(String expanddate) {
		this.expanddate = expanddate;
	}

	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @return the userliked
	 */
	public int getUserliked() {
		return userliked;
	}
	/**
	 * @param userliked the userliked to set
	 */
	public void setUserliked(int userliked) {
		this.userliked = userliked;
	}
	/**
	 * @return the usercheckin
	 */
	public int getUsercheckin() {
		return usercheckin;
	}
	/**
	 * @param usercheckin the usercheckin to set
	 */
	public void setUsercheckin(int usercheckin) {
		this.usercheckin = usercheckin;
	}
	/**
	 * @return the checkin
	 */
	public int getCheckin() {
		return checkin;
	}
	/**
	 * @param checkin the checkin to set
	 */
	public void setCheckin(int checkin) {
		this.checkin = checkin;
	}
	/**
	 * @return the liked
	 */
	public int getLiked() {
		return liked;
	}
	/**
	 * @param liked the liked to set
	 */
	public void setLiked(int liked) {
		this.liked = liked;
	}
	/**
	 * @return the shared
	 */
	public int getShared() {
		return shared;
	}
	/**
	 * @param shared the shared to set
	 */
	public void setShared(int shared) {
		this.shared = shared;
	}
	/**
	 * @return the commented
	 */
	public int getCommented() {
		return commented;
	}
	/**
	 * @param commented the commented to set
	 */
	public void setCommented(int commented) {
		this.commented = commented;
	}
	/**
	 * @return the discount
	 */
	public int getDiscount() {
		return discount;
	}
	/**
	 * @param discount the discount to set
	 */
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	/**
	 * @return the hot
	 */
	public int getHot() {
		return hot;
	}
	/**
	 * @param hot the hot to set
	 */
	public void setHot(int hot) {
		this.hot = hot;
	}
	/**
	 * @return the linkdetail
	 */
	public String getLinkdetail() {
		return linkdetail;
	}
	/**
	 * @param linkdetail the linkdetail to set
	 */
	public void setLinkdetail(String linkdetail) {
		this.linkdetail = linkdetail;
	}


}
