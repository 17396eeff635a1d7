// Stand-in for the GL renderer's mesh (no GL here): geometry, material, shader and uniforms it would
// draw with. It draws nothing.
package com.jalvaza.opengles2.mesh;

import com.jalvaza.opengles2.Material;
import com.jalvaza.opengles2.ShaderLibrary;
import com.kusoman.gl2.Geometry;

import java.util.HashMap;

public class Mesh {
	private Geometry geometry;
	private Material material;
	private ShaderLibrary.Shader shader;
	private final HashMap<String, float[]> uniforms = new HashMap<String, float[]>();

	public void setGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public void setMaterial(Material material) {
		this.material = material;
	}

	public void setShader(ShaderLibrary.Shader shader) {
		this.shader = shader;
	}

	public void setUniform(String name, float[] value) {
		uniforms.put(name, value);
	}
}
