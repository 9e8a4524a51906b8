/* Stand-in for the game's chunk cache (afs), through which the world is drawn. */
public class afs {
	private final agi world;
	
	public afs(agi world) {
		this.world = world;
	}
	
	/** The block at a position, null for air */
	public ahz a(int x, int y, int z) {
		return world.a(x, y, z);
	}
	
	/** The light at a block, at least the last argument: no light reaches the world */
	public int c(int x, int y, int z, int least) {
		return Math.max(0, least);
	}
}
