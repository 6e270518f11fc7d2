// Stand-in for the OpenFeint SDK (offline sign-in service): submitting a score fails offline.
package com.openfeint.api.resource;

public class Score {
	public User user;
	public long score;
	public int rank;

	public Score(long score, String displayText) {
		this.score = score;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		cb.onFailure(APICallback.OFFLINE);
	}

	public abstract static class SubmitToCB extends APICallback {
		public abstract void onSuccess(boolean newHighScore);
	}
}
