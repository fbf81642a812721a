package unnamed;

/**
 * Name tables indexed by id. Index 0 is the empty or bare entry, and an out-of-range id throws.
 */
public final class ItemNames {
	private static final String[] pizarra, bizarra;
	private static String[] hizarra; //achievement names
	private static final String[] crizarra;
	
	static {
		pizarra = new String[11];
		pizarra[0] = "Barehand";
		pizarra[1] = "Dagger";
		pizarra[2] = "Sword";
		pizarra[3] = "Rapier";
		pizarra[4] = "Falchion";
		pizarra[5] = "Katana";
		pizarra[6] = "Flamberge";
		pizarra[7] = "Zweihander";
		
		pizarra[8] = "Broad Kris";
		pizarra[9] = "Excalibur";
		pizarra[10] = "Astral Sword";
		
		bizarra = new String[11];
		bizarra[0] = "Barebody";
		bizarra[1] = "Clothing";
		bizarra[2] = "Protector";
		bizarra[3] = "Breastplate";
		bizarra[4] = "Chainmail";
		bizarra[5] = "Fullplate";
		bizarra[6] = "Samurai Mail";
		bizarra[7] = "Valkyrie Garb";
		bizarra[8] = "Odin Garb";
		bizarra[9] = "Avalon";
		bizarra[10] = "Astral Armor";
		
		// One loop uppercases both tables, so pizarra and bizarra must keep the same length.
		for (int i = 0; i < bizarra.length; i++) {
			bizarra[i] = bizarra[i].toUpperCase();
			pizarra[i] = pizarra[i].toUpperCase();
		}

		hizarra = new String[5];
		hizarra[0] = "SLAY A DRAGON!";
		hizarra[1] = "STASHED 3000 GOLD!";
		hizarra[2] = "REACH DAY #10!";
		hizarra[3] = "GOT ALL COLLECTION!";
		hizarra[4] = "70000+ DAMAGE!";
		
		crizarra = new String[4];
		crizarra[0] = "EMPTY";
		crizarra[1] = "ELIXIR";
		crizarra[2] = "DIVINE EDGE";
		crizarra[3] = "GOLD VOUCHER";
		
	}
	
	public static String weaponName(int i) {
		return pizarra[i];
	}

	public static String armorName(int i) {
		return bizarra[i];
	}
	
	public static String achievementText(int i) {
		return hizarra[i];
	}
	
	public static String itemName(int i) {
		return crizarra[i];
	}

}
