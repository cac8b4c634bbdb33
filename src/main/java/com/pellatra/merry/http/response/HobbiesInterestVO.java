/*
 * Holds four hobby fields as plain Strings with getter and setter pairs. Each is null until set
 * and is stored as given, with no splitting or checks.
 */
package com.pellatra.merry.http.response;

/**
 * 兴趣爱好.
 */
public class HobbiesInterestVO {
	private String likeSport;
	private String likeMusic;
	private String likeFilm;
	private String likeActivity;

	public String getLikeSport() {
		return likeSport;
	}

	public void setLikeSport(String likeSport) {
		this.likeSport = likeSport;
	}

	public String getLikeMusic() {
		return likeMusic;
	}

	public void setLikeMusic(String likeMusic) {
		this.likeMusic = likeMusic;
	}

	public String getLikeFilm() {
		return likeFilm;
	}

	public void setLikeFilm(String likeFilm) {
		this.likeFilm = likeFilm;
	}

	public String getLikeActivity() {
		return likeActivity;
	}

	public void setLikeActivity(String likeActivity) {
		this.likeActivity = likeActivity;
	}
}
