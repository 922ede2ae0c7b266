/*
 * Carries one user's order count and income, with display helpers that fall back to defaults when
 * the user is absent.
 */
package asia.share.superayiconsumer.object;

public class Report {
	public int id;
	public int userId;
	public int orderCount;
	public double income;
	public User user;

	public Report(int id, int userId, int orderCount,
			double income, User user) {
		this.id = id;
		this.userId = userId;
		this.orderCount = orderCount;
		this.income = income;
		this.user = user;
	}

	public String getUserName() {
		return user != null && user.name != null ? user.name : "";
	}

	public String getUserAverageRating() {
		// A null user yields "0.0"; otherwise the float rating is turned into text, e.g. 4.5
		// becomes "4.5".
		return user != null ? user.averageRating + "" : "0.0";
	}

	public int getUserRoundAverageRating() {
		return user != null ? user.getRoundAverageRating() : 0;
	}
}
