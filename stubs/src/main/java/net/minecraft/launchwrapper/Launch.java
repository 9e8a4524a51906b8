/*
 * Stand-in for LaunchWrapper, the host of class transformers: loads the game through a class loader
 * that hands each class's bytes to the transformer before defining it, then starts the game.
 * Usage: Launch TRANSFORMER MAINCLASS [ARGS]
 */
package net.minecraft.launchwrapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class Launch extends ClassLoader {
	private final IClassTransformer transformer;
	/** Packages that come from the parent class loader, untransformed */
	private final String[] parentPackages;
	
	public Launch(IClassTransformer transformer) {
		super(Launch.class.getClassLoader());
		this.transformer = transformer;
		String own = transformer.getClass().getName();
		parentPackages = new String[] {"java.", "javax.", "org.lwjgl.", "javassist.", "net.minecraft.launchwrapper.",
				own.substring(0, own.lastIndexOf('.') + 1)};
	}
	
	@Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		for (String prefix : parentPackages) {
			if (name.startsWith(prefix)) return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> clazz = findLoadedClass(name);
			if (clazz == null) {
				byte[] bytes = transformer.transform(name, name, read(name));
				if (bytes == null) throw new ClassNotFoundException(name);
				clazz = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) resolveClass(clazz);
			return clazz;
		}
	}
	
	/** The class's bytes, or null when there is no such class */
	private byte[] read(String name) throws ClassNotFoundException {
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
	
	public static void main(String[] args) throws Exception {
		IClassTransformer transformer = (IClassTransformer) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		Class<?> game = new Launch(transformer).loadClass(args[1]);
		game.getMethod("main", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
	}
}
