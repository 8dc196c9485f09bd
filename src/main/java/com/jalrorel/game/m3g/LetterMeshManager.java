/*
 * Builds glyph geometry for GenaTextarea objects from a font texture atlas. setText registers an
 * area in words and in the sorted GlDataManager.meshList; drawWord fills its vertex and
 * texture-coordinate arrays, either line by line from plain text or, for parsed text, from
 * line-start offsets inside a scrolling rectangle. drawString writes six vertices per character at
 * a running glyph offset, so all lines of one area share one pair of arrays.
 */
package com.jalrorel.game.m3g;

import com.jalrorel.game.GlRenderer;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class LetterMeshManager {
	public static final float TEXTURE_WIDTH= 1024.0f;
	public static final float TEXTURE_HEIGHT= 1024.0f;
	
	/**
	 * Alignment codes keep the horizontal anchor in the low two bits and the vertical one in bits
	 * 2 and 3: AA_CB_FONT = 9 gives 9 & 3 = 1 and 9 >>> 2 = 2.
	 */
	public static final int AA_LT_FONT=0;
	public static final int AA_CT_FONT=1;
	public static final int AA_RT_FONT=2;

	public static final int AA_LC_FONT=4;
	public static final int AA_CC_FONT=5;
	public static final int AA_RC_FONT=6;
	
	public static final int AA_LB_FONT=8;
	public static final int AA_CB_FONT=9;
	public static final int AA_RB_FONT=10;

	public static final int FONT_COLOR_WHITE = 0;
	public static final int FONT_COLOR_BLACK = 1;
	public static final int FONT_COLOR_BROWN = 2;
	public static final int FONT_COLOR_RED   = 3;
	
	public static ArrayList<GenaTextarea> words = new ArrayList<GenaTextarea>();
		
	private static float textAreaRenderTransform[] = new float[16];
	
	/**
	 * Each entry holds four buffer names, deleted together in clearGlBuffers.
	 */
	public static ArrayList<int[]> VBOBuffers = new ArrayList<int[]>();
	
	public static Appearance getAppearance(int indexOfApp){
		return GlDataManager.appearancesMap.get(indexOfApp);
	}
	
	public static void setText(GenaTextarea textArea){
		if(!words.contains(textArea)){
			words.add(textArea);
		}
		// Sorting only on insertion keeps renderAll's draw order current.
		if(!GlDataManager.meshList.contains(textArea)){	
			GlDataManager.meshList.add(textArea);
			Collections.sort(GlDataManager.meshList);
		}
	}
	
	public static void drawWord(GenaTextarea textArea){
		System.arraycopy(textArea.textAreaRenderTransform, 0, textAreaRenderTransform, 0, 16);
		if(textArea.text!=null){
			if(!textArea.needParse){
				// Starting at minus half the text size centers the block on the area's origin
				// before anchor offsets.
				float _x = -(textArea.textwidth)/2;
				float _y = -(textArea.textheight)/2;
				String[] sourceText = textArea.text.split("\n");			

				if(textArea.textalign>>>2 != 0){		
					_y -= FontManager.anchorOffset(textArea.textalign >>> 2, (int) textArea.textheight);		
				}
				
				// split drops the "\n" characters, so lettCnt counts only drawn characters and the
				// arrays get one glyph slot each.
				int lettCnt = 0;
				for(int i=0;i<sourceText.length;i++){
					lettCnt += sourceText[i].length();
				}
				textArea.createArrays(lettCnt);			
	
				int len = 0;
				for(int t=0;t<sourceText.length;t++){
					_x = -(textArea.textwidth)/2;
					if((textArea.textalign & 3)!= 0){
						 _x -= FontManager.anchorOffset(textArea.textalign & 3,(int)textArea.textwidth);	
					}								
					// len counts glyphs already written and is the start offset for the next line.
					len += drawString(sourceText[t], _x, _y, textArea.textalign,len,textArea);
					FontManager fontManager = textArea.getFontManager();
					_y += fontManager.fontH;			
				}
			}else{
				drawParseText(textArea.text, textArea.parsed, textArea.getScroll(), textArea.rect, textArea.textalign, textArea);		
			}
		}
	}
	
	private static int drawString(String s, float _x, float _y, int align, int from,GenaTextarea ta) {
		FontManager fontManager = ta.getFontManager();
		if (align >>> 2 != 0) {
			_y += FontManager.anchorOffset(align >>> 2, fontManager.fontH);
		}
		if ((align & 3) != 0) {
			_x += FontManager.anchorOffset(align & 3, fontManager.textWidth(s, 0, s.length()));
		}

		for (int i = 0; i < s.length(); i++) {
			int a_iSymbolId = fontManager.find(s, i);

			float fontX, fontY, fontW, fontH;

			// fallback glyph area for unknown symbols
			fontX = 1022.0f;
			// Ids of -1 or past the atlas tables fall back to a one-pixel-wide strip at x = 1022,
			// keeping the glyph count and layout intact.
			fontY = GlRenderer.fontTexHeight - fontManager.fontH - 2;
			fontW = 1;
			fontH = fontManager.fontH;

			if (a_iSymbolId < fontManager.fontX.length && a_iSymbolId != -1) {
				fontX = fontManager.fontX[a_iSymbolId];
				fontY = fontManager.fontY[a_iSymbolId];
				fontW = fontManager.fontW[a_iSymbolId];
			}

			float x2 = convertToScreenCoord(_x);
			float y2 = convertToScreenCoord(_y);
			float fW = convertToScreenCoord(fontW);
			float fH = convertToScreenCoord(fontH);

			//each glyph is assembled from two triangles (6 vertices)
			setPositionPoint(x2, -y2 - fH, i*6, ta.vertexArray, from);
			setPositionPoint(x2 + fW, -y2, 	i*6+1, ta.vertexArray, from);
			setPositionPoint(x2, -y2, 		i*6+2, ta.vertexArray, from);
			setPositionPoint(x2, -y2 - fH, 	i*6+3, ta.vertexArray, from);
			setPositionPoint(x2 + fW,-y2 - fH,	i*6+4, ta.vertexArray, from);
			setPositionPoint(x2 + fW, -y2,	i*6+5, ta.vertexArray, from);
			
			setTexturePoint(fontX, 			fontH + fontY, 	i*6, ta.texturesArray, from, fontManager);
			setTexturePoint(fontX + fontW, 	fontY, 			i*6+1, ta.texturesArray, from, fontManager);
			setTexturePoint(fontX, 			fontY, 			i*6+2, ta.texturesArray, from, fontManager);
			setTexturePoint(fontX, 			fontH + fontY, 	i*6+3, ta.texturesArray, from, fontManager);
			setTexturePoint(fontX + fontW, fontY + fontH,	i*6+4, ta.texturesArray, from, fontManager);
			setTexturePoint(fontX + fontW, fontY, 			i*6+5, ta.texturesArray, from, fontManager);

			_x += fontManager.symbolWidth(a_iSymbolId) + fontManager.fontDx;
		}
		return s.length();
	}

	private static int drawParseText(String _Text, short[] massTextId, int scroll_poss, int[] rect, int align, GenaTextarea ta) {
	    if(massTextId == null || _Text == null) return scroll_poss;
	    
		FontManager fontManager = ta.getFontManager();
	
	    // Visible lines are the rect height over fontH, rounded down: rect[1] = 0, rect[3] = 100,
	    // fontH = 20 gives 5; with 3 offsets (2 lines) start_h = (100 - 2 × 20) / 2 = 30,
	    // centering them.
	    int cntLine = (rect[3]-rect[1])/(fontManager.fontH);
	    int start_h = (rect[3]-rect[1] - Math.min(cntLine,massTextId.length-1)*fontManager.fontH)/2;
	    if(scroll_poss < 0) scroll_poss = 0;	
	    
	    int len = 0;
	    int maxLineCnt = Math.min(scroll_poss + cntLine,massTextId.length-1);
	    // Line i spans massTextId[i] to massTextId[i+1], so this substring holds every visible
	    // character.
	    int lettCnt = _Text.substring(massTextId[scroll_poss], massTextId[maxLineCnt]).length();
       	ta.createArrays(lettCnt);
        
	    for(int i = scroll_poss; i < scroll_poss+cntLine; i++) {
	        if(i + 1 < massTextId.length) {
	            int _x = (rect[2]+rect[0])/2;
	            int _y = rect[1]+start_h+fontManager.fontH*(i-scroll_poss);
	            // Align 0 hugs the left edge and 2 the right, both from rect[1]; other values
	            // center using start_h and become 1.
	            if(align == 0) {
	                _x = rect[0]+2;
	                _y = rect[1]+fontManager.fontH*(i-scroll_poss);
	            }else if(align == 2){
	                _x = rect[2]-3;
	                _y = rect[1]+fontManager.fontH*(i-scroll_poss);
	            }else{
	                align = 1;
	            }
	            
	            len = len + drawString(_Text.substring(massTextId[i], massTextId[i+1]), _x, _y, align, len, ta);
	        }
	    }
	    return scroll_poss;
	}
	
	private static void setPositionPoint( float posX, float posY, int ind, float[] array, int from ) {
		// Each glyph takes 18 floats; vertex k of glyph i lands at (from + i) × 18 + k × 3, e.g.
		// from 5, i 2, k 0 gives 126.
		int startPosition = from * 3 * 6;
		array[startPosition+ ind * 3 + 0] = posX;
		array[startPosition + ind * 3 + 1] = posY;
		array[startPosition + ind * 3 + 2] = .0f;
	}	
	
	private static void setTexturePoint( float texX, float texY, int i, float[] texArray, int from, FontManager a_FontManager) {
		// u is divided by the 1024-pixel width, v by GlRenderer.fontTexHeight; each glyph takes 12
		// floats.
		texArray[from * 2 * 6 + i*2 + 0] = texX / TEXTURE_WIDTH;
		texArray[from * 2 * 6 + i*2 + 1] = texY / GlRenderer.fontTexHeight;
	}
	
	public static void clear(GL10 gl){
		words.clear();
		clearGlBuffers(gl);
	}
	
	public static void clearGlBuffers(GL10 gl){
		if (GlRenderer.gl11Supported){
			GL11 gl11 = (GL11)gl;
			for(int[] buffer:VBOBuffers){
				if (buffer!=null){
					gl11.glDeleteBuffers(4, buffer, 0);	
				}
			}
			VBOBuffers.clear();
		}
	}
	
	public static void reset(GL11 gl11){
		for(GenaTextarea textArea:words){
			textArea.regenGL11Buffers(gl11);
		}
	}
	
	private static float convertToScreenCoord(float n) {
		// Identity, so positions stay in font pixel units.
		return n;
	}	
}
