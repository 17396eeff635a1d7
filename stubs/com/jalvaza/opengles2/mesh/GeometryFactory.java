// Stand-in for the GL renderer's geometry factory (no GL here).
package com.jalvaza.opengles2.mesh;

import com.jalvaza.opengles2.Texture;
import com.kusoman.gl2.Geometry;

public class GeometryFactory {

	/** A width by height quad, centred on the origin, mapped with the whole texture. */
	public static Geometry createQuad(float width, float height, Texture texture) {
		float w = width / 2f, h = height / 2f;
		return new Geometry(new float[] { -w, -h, 0, w, -h, 0, w, h, 0, -w, h, 0 },
				new float[] { 0, 1, 1, 1, 1, 0, 0, 0 });
	}
}
