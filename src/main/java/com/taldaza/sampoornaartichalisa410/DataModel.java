package com.taldaza.sampoornaartichalisa410;

/**
 * One row of a list: its title and the drawable shown beside it.
 */
public class DataModel {

	private String title;
	private int image;

	public DataModel(String title, int image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}
}
