/* Stand-in for the game's world (agi): a 3x3x3 cube of stone around one diamond ore, in the dark. */
public class agi {
	/** The block at a position, null for air */
	public ahz a(int x, int y, int z) {
		if (x < 0 || x > 2 || y < 0 || y > 2 || z < 0 || z > 2) return null;
		return x == 1 && y == 1 && z == 1 ? ahz.diamondOre : ahz.stone;
	}
	
	/** The light at a block, at least the last argument: no light reaches the world */
	public int c(int x, int y, int z, int least) {
		return Math.max(0, least);
	}
}
