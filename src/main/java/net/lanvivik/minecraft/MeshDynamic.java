package net.lanvivik.minecraft;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

/**
 * A mesh of position, normal and texture vertices whose capacity grows to what is put in it.
 */
public class MeshDynamic {
    private Mesh mesh;
    private int maxVertices, maxIndices, indexCount;

    /** Vertices are 8 floats each, as World's create methods write them. */
    public void set(FloatArray vertices, ShortArray indices) {
        int vertexCount = vertices.size / 8;
        if (mesh == null || vertexCount > maxVertices || indices.size > maxIndices) {
            dispose();
            maxVertices = Math.max(vertexCount, maxVertices * 2);
            maxIndices = Math.max(indices.size, maxIndices * 2);
            mesh = new Mesh(false, Math.max(maxVertices, 1), Math.max(maxIndices, 1), VertexAttribute.Position(),
                    VertexAttribute.Normal(), VertexAttribute.TexCoords(0));
        }
        mesh.setVertices(vertices.items, 0, vertices.size);
        mesh.setIndices(indices.items, 0, indices.size);
        indexCount = indices.size;
    }

    public Mesh getMesh() {
        return mesh;
    }

    public int getIndexCount() {
        return indexCount;
    }

    public void dispose() {
        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }
        indexCount = 0;
    }
}
