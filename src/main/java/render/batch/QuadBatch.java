package render.batch;

import gfx.shape.Mesh;

    public class QuadBatch {

        public float[] vertices;

        public Mesh pool;

        public int count = 0;

        public QuadBatch() {

            // up to 100 vertices of 6 floats each
            pool = new Mesh(10);
            vertices = new float[6 * 10 * 10];
        }

        public void addVertex(float x, float y,
                       float r, float g, float b,
                       float radius) {

            // Calls after the hundredth vertex are dropped without error.
            if (count >= 100) return;

            // Each vertex takes 6 floats ordered x, y, radius, r, g, b, so vertex 3 starts at index
            // 18.
            int pos = count * 6;

            vertices[pos]     = x;
            vertices[pos + 1] = y;
            vertices[pos + 2] = radius;
            vertices[pos + 3] = r;
            vertices[pos + 4] = g;
            vertices[pos + 5] = b;

            count += 1;
        }
    }
