/* Stand-in for the game's block (ahz): an id, and an opaque cube. */
public class ahz {
	public static final ahz stone = new ahz(1);
	public static final ahz diamondOre = new ahz(56);
	
	private final int id;
	
	ahz(int id) {
		this.id = id;
	}
	
	/** Is an opaque cube */
	public boolean q() {
		return true;
	}
	
	/** The block's id */
	public static int b(ahz block) {
		return block.id;
	}
}
