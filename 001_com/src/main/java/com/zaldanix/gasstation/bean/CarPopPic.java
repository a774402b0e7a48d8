/*
 * Plain data holder for a picture address, its link target and a metadata id, set through the
 * constructor or setters with no parsing or checks.
 */
package com.zaldanix.gasstation.bean;

public class CarPopPic {
	private String pic;
	private String Pic_href;
	private String metadata_id;

	public CarPopPic() {
		super();
	}
	
	public CarPopPic(String pic, String pic_href, String metadata_id) {
		super();
		this.pic = pic;
		Pic_href = pic_href;
		this.metadata_id = metadata_id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPic_href() {
		return Pic_href;
	}

	public void setPic_href(String pic_href) {
		Pic_href = pic_href;
	}

	public String getMetadata_id() {
		return metadata_id;
	}

	public void setMetadata_id(String metadata_id) {
		this.metadata_id = metadata_id;
	}
}
