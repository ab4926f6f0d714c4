/*
 * Holds one record of point counts tied to a member as plain int fields, each read and written
 * through its own getter and setter with no checks, so any int, negatives included, is accepted.
 * It is Serializable with a fixed version id, so changing the field set affects reading copies
 * serialized before.
 */
package rallabex.yescard.core;

import java.io.Serializable;

public class Point implements Serializable {
	private static final long serialVersionUID = -7495897652017488896L;
	protected int id;
	protected int member_id;
	protected int avalable;
	protected int used;
	protected int totial;
	protected int activedmember;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public int getMember_id() {
		return member_id;
	}
	public void setMember_id(int member_id) {
		this.member_id = member_id;
	}
	public int getAvalable() {
		return avalable;
	}
	public void setAvalable(int avalable) {
		this.avalable = avalable;
	}
	public int getUsed() {
		return used;
	}
	public void setUsed(int used) {
		this.used = used;
	}
	public int getTotial() {
		return totial;
	}
	public void setTotial(int totial) {
		this.totial = totial;
	}
	public int getActivedmember() {
		return activedmember;
	}
	public void setActivedmember(int activedmember) {
		this.activedmember = activedmember;
	}
	
	

}
