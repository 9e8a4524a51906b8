/*
 * Stand-in for the keyboard device: LWJGL's Keyboard reads key states that a native display fills in,
 * and these machines have none. This marks the Keyboard created and sets its key states directly.
 */
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import org.lwjgl.input.Keyboard;

public class Keys {
	/** Holds the keys named, such as "J X", and releases all others */
	public static void hold(String keys) {
		try {
			Field created = Keyboard.class.getDeclaredField("created");
			created.setAccessible(true);
			created.setBoolean(null, true);
			Field buffer = Keyboard.class.getDeclaredField("keyDownBuffer");
			buffer.setAccessible(true);
			ByteBuffer down = (ByteBuffer) buffer.get(null);
			for (int i = 0; i < down.capacity(); i++) down.put(i, (byte) 0);
			for (String name : keys.trim().split("\\s+")) {
				if (!name.isEmpty()) down.put(Keyboard.getKeyIndex(name.toUpperCase()), (byte) 1);
			}
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
