package com.melvolio.quransomali.model;

/**
 * One verse: id is the global verse number (1..6236), verse_id the number within its sura.
 */
public class QuranDetails {

	private String id;
	private String verse_id;
	private String arabic_content;
	private String other_content;

	public QuranDetails(String id, String verse_id, String arabic_content, String other_content) {
		this.id = id;
		this.verse_id = verse_id;
		this.arabic_content = arabic_content;
		this.other_content = other_content;
	}

	public String getId() {
		return id;
	}

	public String getVerse_id() {
		return verse_id;
	}

	public String getArabic_content() {
		return arabic_content;
	}

	public String getOther_content() {
		return other_content;
	}
}
