/*
 * Queues message popups and shows them one at a time in one shared MenuScenePopup. addPopup
 * appends to the queue and opens the scene only when the queue was empty. The scene listener drops
 * the head when its animation completes, then shows the next message or lets the scene finish.
 * init must run first, because addPopup ignores messages until the lists exist, and calling init
 * again discards any queue.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.menu.MenuListener;
import com.jalrorel.game.menu.MenuProcessor;
import com.jalrorel.game.menu.MenuScene;
import com.jalrorel.game.menu.MenuScenePopup;
import com.jalrorel.game.snd.SoundManager;

import java.util.ArrayList;
import java.util.List;

/**
 * manager popup elements
 */
public class PopupManager {

    public static MenuScenePopup scene;

    private static List<String> popups;
    /**
     * Kept in step with popups: both lists add at the end and remove at index 0 together.
     */
    private static List<Integer> kindOfPopups;

    public static void init() {
        popups = new ArrayList<String>();
        kindOfPopups = new ArrayList<Integer>();

        scene = new MenuScenePopup();

        scene.setMenuListener(new MenuListener() {

            public void onSceneClosed(MenuScene scene) {
            }

            public void onActionPerformed(MenuScene _scene, int number, int param) {
                SoundManager.playSound("click_butt.ogg");
                // Every button closes the popup. Button 0 then opens achievements, button 1 only
                // closes, and any other number opens help.
                if (number == 1) {
                    MenuProcessor.setNextScene(null);
                } else if (number == 0) {
                    MenuProcessor.setNextScene(null);
                    Game.callAchievment();
                } else {
                    MenuProcessor.setNextScene(null);
                    Game.callHelp();
                }

            }

            public void animationComplete() {
                // Removes the message that just finished. The queue must still hold it, because
                // remove(0) on an empty list throws.
                popups.remove(0);
                kindOfPopups.remove(0);

                if (popups.size() > 0) {
                    nextPopup();
                } else {
                    scene.animationComplete();
                }
            }
        });
    }

    public static void addPopup(String popup, int kindOfPopup) {
        if (popups != null) {
            popups.add(popup);
            kindOfPopups.add(kindOfPopup);
            // A size of 1 means the queue was empty and nothing is on screen yet; later messages
            // wait for animationComplete.
            if (popups.size() == 1) {
                initPopup();
            }
        }
    }

    private static void initPopup() {

        scene.setMessage(popups.get(0));
        MenuProcessor.setNextScene(scene);
    }

    private static void nextPopup() {
        scene.setMessage(popups.get(0));
        scene.animate(true);
    }
}
