package com.Garbemex.HajjUmrahUrdu.Objects;

/**
 * One entry of the book's index: its id, the 1-based page it starts on and its title text.
 */
public class BookIndex {
	private int id;
	private int pageNo;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
