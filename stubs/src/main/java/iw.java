/* Stand-in for the game's movement packet with a position and a look (iw). */
public class iw extends MovePacket {
	public iw(double x, double y, double stance, double z, float yaw, float pitch, boolean onGround) {
		super(onGround);
	}
}
