/*
 * Plain holder filled through its setters; both fields stay null until set, and nothing checks
 * their values.
 */
package com.quarotia;

/**
 * One advertised app: its package name and the URL of its ad image.
 */
public class App {

	private String pkgName;
	private String imgUrl;

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
