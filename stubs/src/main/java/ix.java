/* Stand-in for the game's movement packet with a look (ix). */
public class ix extends MovePacket {
	public ix(float yaw, float pitch, boolean onGround) {
		super(onGround);
	}
}
