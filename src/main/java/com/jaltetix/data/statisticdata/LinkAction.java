/*
 * Holds a link with a hit counter that setCount raises by one per call; equality and hash code use
 * only the link, so differing counts don't split set or map entries.
 */
package com.jaltetix.data.statisticdata;

public class LinkAction {
	private String link;
	private int count;


	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getCount() {
		return count;
	}

	public void setCount() {

		count = count + 1;

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		LinkAction that = (LinkAction) o;

		return link != null ? link.equals(that.link) : that.link == null;

	}

	@Override
	public int hashCode() {
		return link != null ? link.hashCode() : 0;
	}
}
