package com.telrelor.service;

/**
 * One leaderboard entry. The Facebook and app ids are taken for the server's format and not kept.
 */
public class Score {
	private final long id;
	private final String user;
	private final long score;
	private final String country;

	public Score(long id, String user, long score, String country, long facebookId, long appId) {
		this.id = id;
		this.user = user;
		this.score = score;
		this.country = country;
	}

	public long getId() {
		return id;
	}

	public String getUser() {
		return user;
	}

	public long getScore() {
		return score;
	}

	public String getCountry() {
		return country;
	}
}
