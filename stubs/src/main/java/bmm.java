/* Stand-in for the game's entity renderer (bmm): draws the world, then the HUD. */
public class bmm {
	private final afs blocks = new afs(new agi());
	private final bmf renderBlocks = new bmf(blocks);
	/** What the last frame drew, and the light at the ore */
	int stone, ore, light;
	
	/** Draws a frame */
	public void b(float partialTicks) {
		azi mc = azi.B();
		stone = ore = 0;
		for (int x = 0; x < 3; x++) {
			for (int y = 0; y < 3; y++) {
				for (int z = 0; z < 3; z++) {
					ahz block = blocks.a(x, y, z);
					if (renderBlocks.b(block, x, y, z)) {
						if (block == ahz.diamondOre) ore++;
						else stone++;
					}
				}
			}
		}
		light = blocks.c(1, 1, 1, 0);
		mc.r.a(partialTicks, mc.n != null, 0, 0);
	}
}
