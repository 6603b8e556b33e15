/*
 * Declares static native methods, overloaded by parameter list. Their bodies come from native code
 * bound through JNI, so each declaration must match a native implementation.
 */
package game.bridge;

public class NativeCalls{
	public static native void bk();
	public static native void bl();
	public static native void bk(String sku);
	public static native void bk(String sku, String type, int responseCode, String purchaseToken, String orderId, String processed, String extra);
	public static native void bk(String type, String data);
	public static native void bl(String sku);
	public static native void bm(String sku);
	public static native void bn(String state);
	public static native void bo( String sku, String price );
}
