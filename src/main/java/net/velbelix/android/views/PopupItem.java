package net.velbelix.android.views;

public class PopupItem {

	private String name;
	private int id;
	
	public PopupItem(String name, int id) {
		this.name = name;
		this.id = id;
	}
	
	public int getId() {
		return this.id;
	}
	
	/**
	 * Supplies the row text when the item is shown through an ArrayAdapter, as in PopupListDialog.
	 */
	@Override
	public String toString() {
		return name;
	}
}
