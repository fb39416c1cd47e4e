/*
 * Plain holder for one promoted app; SqliteHelper copies every field to and from its own column,
 * so a new field needs its column, insert and read there too.
 */
package com.Garbemex.database;

/**
 * One promoted app, as the server lists it and the promoted-apps table stores it.
 */
public class PromotedApps {
	/**
	 * Stored as a plain column, not a key, so several rows may share an id.
	 */
	private int id;
	private String app_name;
	/**
	 * The tests expect the exit dialog's image tap to open the store page of this package.
	 */
	private String pacakge_name;
	private String image_path;
	private int app_priority;
	private String app_type;
	private String more_apps_link;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getPacakge_name() {
		return pacakge_name;
	}

	public void setPacakge_name(String pacakge_name) {
		this.pacakge_name = pacakge_name;
	}

	public String getImage_path() {
		return image_path;
	}

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public int getApp_priority() {
		return app_priority;
	}

	public void setApp_priority(int app_priority) {
		this.app_priority = app_priority;
	}

	public String getApp_type() {
		return app_type;
	}

	public void setApp_type(String app_type) {
		this.app_type = app_type;
	}

	public String getMore_apps_link() {
		return more_apps_link;
	}

	public void setMore_apps_link(String more_apps_link) {
		this.more_apps_link = more_apps_link;
	}
}
