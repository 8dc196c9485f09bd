/*
 * Builds a GenaTextarea either from an ElHolderTextarea, copying its values unchanged, or from a
 * stream record. The record holds the id, text size, text alignment, translation, orientation,
 * scale and align code.
 */
package com.jalrorel.game.importers;

import com.jalrorel.game.common.Data;
import com.jalrorel.game.loaddata.ElHolderTextarea;
import com.jalrorel.game.m3g.GenaTextarea;

import java.io.DataInputStream;
import java.io.IOException;

public class TextareaImporter {
   
    public static GenaTextarea load(ElHolderTextarea holder, String relativePath) {
        GenaTextarea textarea = new GenaTextarea();
                        textarea.setUserID(holder.getId());
                        textarea.setTextwidth(holder.getTextwidth());
                        textarea.setTextheight(holder.getTextheight());
                        textarea.setTextalign(holder.getTextalign());
                        textarea.setTranslation3F(holder.getOffset());
                        textarea.setOrientation4F(holder.getOrientation());
                        textarea.setScale3F(holder.getScale());
                        textarea.setAlign(holder.getAlign());
        return textarea;
    }
    
    public static GenaTextarea load(DataInputStream dis, String relativePath) throws IOException {
        GenaTextarea textarea = new GenaTextarea();
                        textarea.setUserID(dis.readInt());
                        // Dividing by 480 / screenPixelsHeight multiplies the stored size by
                        // screenPixelsHeight / 480. Example: with screenPixelsHeight 960 the
                        // factor is 2, so a stored 100 becomes 200.
                        textarea.setTextwidth(dis.readFloat() / (480.0F / Data.screenPixelsHeight));
                        textarea.setTextheight(dis.readFloat() / (480.0F / Data.screenPixelsHeight));
                        textarea.setTextalign(dis.readInt());
                        textarea.setTranslation(dis.readFloat(), dis.readFloat(), dis.readFloat());
                        textarea.setOrientation(dis.readFloat(),dis.readFloat(),dis.readFloat(),dis.readFloat());
                        // stored scale is read and ignored
                        dis.readFloat();
                        dis.readFloat();
                        dis.readFloat();
                        // Consuming those three floats keeps the following align int in place;
                        // scale is then 1 on every axis, whereas the holder path copies the
                        // holder's scale.
                        textarea.setScale(1F, 1F, 1F);
                        textarea.setAlign(dis.readInt());
        return textarea;
    }  
}
