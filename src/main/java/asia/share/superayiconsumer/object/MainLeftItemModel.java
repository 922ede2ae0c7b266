package asia.share.superayiconsumer.object;

/**
 * One row of the side menu: its id, icon drawable and title.
 */
public class MainLeftItemModel {
	private int id;
	private int icon;
	private String title;

	public MainLeftItemModel(int id, int icon, String title) {
		this.id = id;
		this.icon = icon;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public int getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}
}
