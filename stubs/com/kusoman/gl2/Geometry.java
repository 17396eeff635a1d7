// Stand-in for the GL library's geometry (com.kusoman.gl2, no GL here): vertex positions and
// texture coordinates that would be uploaded.
package com.kusoman.gl2;

public class Geometry {
	public final float[] positions;
	public final float[] texCoords;

	public Geometry(float[] positions, float[] texCoords) {
		this.positions = positions;
		this.texCoords = texCoords;
	}
}
