package mc.ambientocclusion.xray;

import javassist.ByteArrayClassPath;
import javassist.ClassPool;

import net.minecraft.launchwrapper.IClassTransformer;

public class XRayTransformer implements IClassTransformer {
	private static XRayPatcher patcher = new XRayPatcher();
	private static ClassPool pool = ClassPool.getDefault();
	
	
	@Override public byte[] transform(String name, String transformedName, byte[] bytes) {
		try {
			if (bytes != null)
				pool.insertClassPath(new ByteArrayClassPath(name, bytes));
			
			if (!patcher.patch(name)) return bytes;
			
			System.out.println("[XRAY] Patched: " + name);
			
			return pool.get(name).toBytecode();
		} catch (Exception e) {
			System.err.println("[XRAY] Trying to patch: " + name);
			e.printStackTrace();
			
			return bytes;
		}
	}
}
