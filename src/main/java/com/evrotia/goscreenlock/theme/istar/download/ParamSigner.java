/*
 * XORs the UTF-8 bytes of text with each key byte in turn, then returns the Base64 of the result,
 * or null if any step throws.
 */
package com.evrotia.goscreenlock.theme.istar.download;

/**
 * 按密钥逐字节异或后进行 Base64 编码
 */
public final class ParamSigner {
	public static String xorEncode(String text, String keys) {
		String result = null;
		byte[] rst = null;
		try {
			rst = text.getBytes("utf-8");
			byte[] k = keys.getBytes("utf-8");
			// Using each key byte in turn equals one XOR with all key bytes combined, so key "ab"
			// XORs every byte with 0x03.
			for (int i = 0; i < k.length; i++) {
				byte n = k[i];
				byte[] r = new byte[rst.length];
				for (int j = 0; j < rst.length; j++) {
					byte m = rst[j];
					r[j] = (byte) (n ^ m);
				}
				rst = r;
			}
			result = Base64Encoder.encode(rst);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
