// Stand-in for the GL renderer's shader library (no GL here): shaders are known by name only.
package com.jalvaza.opengles2;

public class ShaderLibrary {

	public static class Shader {
		public final String name;

		Shader(String name) {
			this.name = name;
		}
	}

	private static final Shader TEXTURE_ALPHA = new Shader("texture_alpha");

	/** The shader that draws a texture multiplied by the u_alpha uniform. */
	public static Shader textureAlphaShader() {
		return TEXTURE_ALPHA;
	}
}
