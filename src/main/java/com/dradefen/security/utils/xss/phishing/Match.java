/*
 * An immutable record of a link found in text, together with its start and end positions.
 */
package com.dradefen.security.utils.xss.phishing;

/**
 * 文本中找到的一个链接及其位置
 */
public class Match {

	private final String url;

	private final int start;

	private final int end;

	public Match(String url, int start, int end) {
		this.url = url;
		this.start = start;
		this.end = end;
	}

	public String getUrl() {
		return url;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
