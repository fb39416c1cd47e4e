package com.Garbemex.HajjUmrahUrdu.Objects;

/**
 * One page of the book: the URL of its image and the date the image was submitted.
 */
public class PageData {
	private String pageImageUrl;
	private String submitedDate;

	public String getPageImageUrl() {
		return pageImageUrl;
	}

	public void setPageImageUrl(String pageImageUrl) {
		this.pageImageUrl = pageImageUrl;
	}

	public String getSubmitedDate() {
		return submitedDate;
	}

	public void setSubmitedDate(String submitedDate) {
		this.submitedDate = submitedDate;
	}
}
