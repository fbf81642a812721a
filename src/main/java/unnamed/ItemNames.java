/*
 * Holds fixed display-name tables for weapons, armor, achievements and items, filled once when the
 * class loads, and returns an entry by index. Lookups do no range check, so an index outside a
 * table throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ItemNames {
	private static final String[] weaponNames, armorNames;
	private static String[] achievementNames;
	private static final String[] itemNames;
	
	static {
		// Weapon and armor names are written in mixed case here and uppercased by the loop below.
		weaponNames = new String[11];
		weaponNames[0] = "Barehand";
		weaponNames[1] = "Dagger";
		weaponNames[2] = "Sword";
		weaponNames[3] = "Rapier";
		weaponNames[4] = "Falchion";
		weaponNames[5] = "Katana";
		weaponNames[6] = "Flamberge";
		weaponNames[7] = "Zweihander";
		
		weaponNames[8] = "Broad Kris";
		weaponNames[9] = "Excalibur";
		weaponNames[10] = "Astral Sword";
		
		armorNames = new String[11];
		armorNames[0] = "Barebody";
		armorNames[1] = "Clothing";
		armorNames[2] = "Protector";
		armorNames[3] = "Breastplate";
		armorNames[4] = "Chainmail";
		armorNames[5] = "Fullplate";
		armorNames[6] = "Samurai Mail";
		armorNames[7] = "Valkyrie Garb";
		armorNames[8] = "Odin Garb";
		armorNames[9] = "Avalon";
		armorNames[10] = "Astral Armor";
		
		// One loop uppercases both tables, so weaponNames and armorNames must keep the same length.
		for (int i = 0; i < armorNames.length; i++) {
			armorNames[i] = armorNames[i].toUpperCase();
			weaponNames[i] = weaponNames[i].toUpperCase();
		}

		// Achievement and item names are already uppercase, so the loop does not need to cover
		// them.
		achievementNames = new String[5];
		achievementNames[0] = "SLAY A DRAGON!";
		achievementNames[1] = "STASHED 3000 GOLD!";
		achievementNames[2] = "REACH DAY #10!";
		achievementNames[3] = "GOT ALL COLLECTION!";
		achievementNames[4] = "70000+ DAMAGE!";
		
		itemNames = new String[4];
		// Index 0 is the no-item entry.
		itemNames[0] = "EMPTY";
		itemNames[1] = "ELIXIR";
		itemNames[2] = "DIVINE EDGE";
		itemNames[3] = "GOLD VOUCHER";
		
	}
	
	/**
	 * Valid indices are 0 to 10 for weapons and armor, 0 to 4 for achievements and 0 to 3 for
	 * items.
	 */
	public static String weaponName(int i) {
		return weaponNames[i];
	}

	public static String armorName(int i) {
		return armorNames[i];
	}
	
	public static String achievementText(int i) {
		return achievementNames[i];
	}
	
	public static String itemName(int i) {
		return itemNames[i];
	}

}
