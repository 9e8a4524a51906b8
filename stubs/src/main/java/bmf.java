/* Stand-in for the game's block renderer (bmf): draws a block when one of its faces can be seen. */
public class bmf {
	/** Draw all faces */
	public boolean g;
	private final afs blocks;
	
	public bmf(afs blocks) {
		this.blocks = blocks;
	}
	
	/** Draws a block, and says whether it drew */
	public boolean b(ahz block, int x, int y, int z) {
		return g || seen(x - 1, y, z) || seen(x + 1, y, z) || seen(x, y - 1, z) || seen(x, y + 1, z) || seen(x, y, z - 1) || seen(x, y, z + 1);
	}
	
	/** A face next to this position can be seen */
	private boolean seen(int x, int y, int z) {
		ahz next = blocks.a(x, y, z);
		return next == null || !next.q();
	}
}
