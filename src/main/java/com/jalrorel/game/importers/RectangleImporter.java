/*
 * Builds a GenaRectangle with a user id and four corners, either from an already parsed
 * ElHolderRectangle or straight from a stream. The shared vertex array is refilled for each corner
 * before it is passed to setVertex.
 */
package com.jalrorel.game.importers;

import com.jalrorel.game.loaddata.ElHolderRectangle;
import com.jalrorel.game.m3g.GenaRectangle;

import java.io.DataInputStream;
import java.io.IOException;

public class RectangleImporter {

    private static float[] vertex = new float[2];

    public static GenaRectangle load(ElHolderRectangle holder) {
        GenaRectangle rectangle = new GenaRectangle();
        rectangle.setUserID(holder.getId());
            // vertexes holds x, y pairs, so corner i uses entries 2i and 2i+1, and the array needs
            // at least 8 values.
            float vertexes[] = holder.getVertexes();
            for (int i = 0; i < 4; i++) {
                vertex[0] = vertexes[i * 2];
                vertex[1] = vertexes[i * 2 + 1];
                rectangle.setVertex(i, vertex);
            }
        return rectangle;
    }
    
        public static GenaRectangle load(DataInputStream dis) throws IOException {
        GenaRectangle rectangle = new GenaRectangle();
        // Stream layout: an int id, then four x, y float pairs, 36 bytes in all.
        rectangle.setUserID(dis.readInt());
            for (int i = 0; i < 4; i++) {
                vertex[0] = dis.readFloat();
                vertex[1] = dis.readFloat();
                rectangle.setVertex(i, vertex);
        }
        return rectangle;
    }
}
