/*
 * Holds vertex floats in a direct, native-order buffer for OpenGL ES: data goes in at construction
 * or through write, and bindAttribute points a shader attribute at it with no stride.
 */
package app.color;

import static android.opengl.GLES20.GL_FLOAT;
import static android.opengl.GLES20.glEnableVertexAttribArray;
import static android.opengl.GLES20.glVertexAttribPointer;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FloatArrayBuffer {
  public final FloatBuffer buffer;

  public FloatArrayBuffer(int size) {
    // Four bytes per float, so a size of 10 reserves 40 bytes.
    buffer = ByteBuffer.allocateDirect(size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer();
  }

  public FloatArrayBuffer(float[] vertexData) {
    buffer = ByteBuffer.allocateDirect(vertexData.length * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertexData);
  }

  public void write(float[] vertexData) {
    ((Buffer) buffer).clear();
    ((Buffer) buffer).position(0);
    buffer.put(vertexData);
  }

  public void bindAttribute(int attributeVariable,
                                    int componentCount) {
    ((Buffer) buffer).position(0);

    // Stride 0 means the components are tightly packed, and GL reads them from position 0.
    glVertexAttribPointer(
        attributeVariable,
        componentCount,
        GL_FLOAT,
        false,
        0,
        buffer);

    glEnableVertexAttribArray(attributeVariable);

    ((Buffer) buffer).position(0);
  }
}
