// Stand-in for the OpenFeint SDK (offline sign-in service): each request fails offline.
package com.openfeint.api.resource;

import java.util.List;

public class Leaderboard {
	private final String mResourceID;

	public Leaderboard(String resourceID) {
		mResourceID = resourceID;
	}

	public String resourceID() {
		return mResourceID;
	}

	/**
	 * onFailure runs before list returns, whereas OpenFeint answered later, after its server
	 * request.
	 */
	public static void list(ListCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public void getScores(GetScoresCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public abstract static class ListCB extends APICallback {
		public abstract void onSuccess(List<Leaderboard> leaderboards);
	}

	public abstract static class GetScoresCB extends APICallback {
		public abstract void onSuccess(List<Score> scores);
	}
}
