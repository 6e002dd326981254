package com.dorsania.ezreach.model;

/**
 * One stored bill: the image's path (a content URI), its title and description, and when it was
 * stored, in milliseconds.
 */
public class Attachment {

	private String path;
	private String title;
	private String description;
	private long datetime;

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public long getDatetimeLong() {
		return datetime;
	}
	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}
}
