package mc.ambientocclusion.xray;

import javassist.ClassPool;
import javassist.CodeConverter;
import javassist.CtNewMethod;

public class XRayPatcher {
	private static ClassPool pool = ClassPool.getDefault();
	
	
	
	public String getVersion() {
		return "1.7.4";
	}
	
	public String[] additionalFiles() {
		return new String[]{"XRay.class", "UpdateChecker.class"};
	}
	
	
	
	public byte[] patchAndGetBytes(String className) throws Exception {
		patch(className);
		
		return pool.get(className).toBytecode();
	}
	
	public boolean patch(String className) throws Exception {
		
		if(className.equals("bmm")) {
			//EntityRenderer.renderWorld - Renders XRay/Fullbright overlay text
			CodeConverter cc_renderWorld = new CodeConverter();
			cc_renderWorld.insertAfterMethod(pool.get("bao").getMethod("a", "(FZII)V"), pool.get("XRay").getMethod("renderGameOverlay", "(Lbao;FZII)V"));
			pool.get("bmm").getMethod("b", "(F)V").instrument(cc_renderWorld);
			
			return true;
		}
		
		
		if(className.equals("agi")) {
			//Light engine - Returns full light levels
			pool.get("agi").getMethod("c", "(IIII)I").insertBefore("if (XRay.xray || XRay.fullbright || XRay.redstone) $4 = 15;");
			
			return true;
		}
		
		if(className.equals("afs")) {
			//ChunkCache - Returns full light levels
			pool.get("afs").getMethod("c", "(IIII)I").insertBefore("if (XRay.xray || XRay.fullbright || XRay.redstone) $4 = 15;");
			
			return true;
		}
		
		if(className.equals("ahz")) {
			//Block.isOpaqueCube - Makes block 'see-through'
			pool.get("ahz").getMethod("q", "()Z").insertBefore("if (XRay.xray || XRay.redstone) return false;");
			
			return true;
		}
		
		if(className.equals("bmf")) {
			//b(Block block, int, int, int) - Render only the selected blocks
			pool.get("bmf").getMethod("b", "(Lahz;III)Z").setName("b_impl");
			pool.get("bmf").addMethod(CtNewMethod.make(
					"public boolean b(ahz block, int i1, int i2, int i3) {" +
					"  boolean ret;" +
					"  if (XRay.xray || XRay.redstone) {" +
					"    final boolean[] blocks = XRay.xray ? XRay.wantXRay : XRay.wantRedstone;" +
					"    final int blockID      = ahz.b(block);" +
					"    if (!blocks[blockID]) return false;" +
					"    this.g = true;" +
					"    ret = b_impl(block, i1, i2, i3);" +
					"    this.g = false;" +
					"  } else {" +
					"    ret = b_impl(block, i1, i2, i3);" +
					"  }" +
					"  return ret;" +
					"}",
					pool.get("bmf")));
			
			return true;
		}
		
		if(className.equals("iv")) {
			//Sets field g to true after construction while flying
			pool.get("iv").getConstructor("(DDDDZ)V").insertAfter("if (XRay.fly) this.g = true;");
			
			return true;
		}
		
		if(className.equals("iw")) {
			//Sets field g to true after construction while flying
			pool.get("iw").getConstructor("(DDDDFFZ)V").insertAfter("if (XRay.fly) this.g = true;");
			
			return true;
		}
		
		if(className.equals("ix")) {
			//Sets field g to true after construction while flying
			pool.get("ix").getConstructor("(FFZ)V").insertAfter("if (XRay.fly) this.g = true;");
			
			return true;
		}
		
		return false;
	}
}
