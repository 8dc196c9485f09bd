/*
 * Manages short-lived text popups in the game world, recycling finished ones through a pool of at
 * most MAX_NUM_TO_STORE hidden instances. addPopup takes the newest pooled popup or creates a new
 * one. update advances the active popups and moves finished ones either to the pool or out of the
 * world, and clear removes everything. Pooled popups stay children of gameWorld with rendering
 * off, which is why only newly created ones are added to it.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.m3g.GlDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * class for drawing textarea
 */
public class TextAreaPopupManager {

    private static final int MAX_NUM_TO_STORE = 3; //num of stored objects

    private static List<GenaTextareaPopup> textAreaList = new ArrayList<GenaTextareaPopup>();

    /**
     * Scratch list reused by update and emptied at the end of every call.
     */
    private static List<GenaTextareaPopup> deleteList = new ArrayList<GenaTextareaPopup>();

    private static List<GenaTextareaPopup> storeList = new ArrayList<GenaTextareaPopup>(MAX_NUM_TO_STORE);

    public static void addPopup(String comboString, float x, float y) {
        GenaTextareaPopup popup = null;
        int count = storeList.size();
        if (count > 0) {
            popup = storeList.get(count - 1);
            // A reused popup is reset to its small starting scale and its timing restarts, because
            // its previous run left it finished.
            popup.setScale(0.1f, 0.1f, 1);
            popup.setRenderingEnable(true);
            popup.setTimes();

            storeList.remove(count - 1);
        } else {
            popup = new GenaTextareaPopup();
            GlDataManager.gameWorld.addChild(popup);
        }
        popup.setTranslation(x, y);
        popup.setText(comboString, 16, 3);
        textAreaList.add(popup);
    }

    public static void update() {
        boolean haveToDelete = false;
        for (GenaTextareaPopup popup : textAreaList) {
            popup.update();
            if (popup.isNeedToRemove()) {
                deleteList.add(popup);
                haveToDelete = true;
            }
        }

        if (haveToDelete) {
            // Removal happens after the loop, because changing textAreaList inside its for-each
            // would throw ConcurrentModificationException.
            textAreaList.removeAll(deleteList);

            int count = storeList.size();

            for (GenaTextareaPopup popup : deleteList) {
                //remove old popups(change storeList)
                if (count < MAX_NUM_TO_STORE) {
                    storeList.add(popup);
                    popup.setRenderingEnable(false);
                    count++;
                } else {
                    //remove from world
                    GlDataManager.gameWorld.removeChild(popup);
                }
            }
        }
        deleteList.clear();
    }

    /**
     * Active and pooled popups leave gameWorld, and all three lists are emptied.
     */
    public static void clear() {
        // Merging the pool into the active list lets one loop remove hidden and visible popups
        // alike.
        textAreaList.addAll(storeList);
        for (GenaTextareaPopup popup : textAreaList) {
            GlDataManager.gameWorld.removeChild(popup);
        }
        textAreaList.clear();
        deleteList.clear();
        storeList.clear();
    }
}
