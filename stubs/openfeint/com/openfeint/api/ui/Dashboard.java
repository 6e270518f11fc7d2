// Stand-in for the OpenFeint SDK (offline sign-in service): the dashboards open nothing.
package com.openfeint.api.ui;

public class Dashboard {
	public static void open() {
	}

	public static void openAchievements() {
	}

	public static void openLeaderboards() {
	}

	public static void openLeaderboard(String leaderboardId) {
	}
}
