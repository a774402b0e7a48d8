/*
 * Holds one option string and a selected flag, serializable as a unit; toString prints both
 * fields.
 */
package com.zentafen.model;

import java.io.Serializable;

public class CarOrFeatureSetEntity implements Serializable {

	private static final long serialVersionUID = 118563245184018886L;

	private String option;

	private boolean seted;  // 是否被选中

	public String getOption() {
		return option;
	}

	public void setOption(String option) {
		this.option = option;
	}

	public boolean isSeted() {
		return seted;
	}

	public void setSeted(boolean seted) {
		this.seted = seted;
	}

	@Override
	public String toString() {
		return "CarOrFeatureSetEntity [option=" + option + ", seted=" + seted + "]";
	}
}
