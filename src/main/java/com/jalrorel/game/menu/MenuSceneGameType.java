/*
 * Builds the game-type selection menu: five mode buttons duplicated from template meshes, plus
 * info and back soft buttons. Each button's child-2000 rectangle is registered in tapIds with a
 * MenuActions code. The top row holds arcade, adventure and action, and the bottom row holds the
 * two survival modes. Every mode button's Y is its row base minus a value from
 * GenaUtils.random(DY), so the rows look uneven.
 */
package com.jalrorel.game.menu;

import com.jalrorel.game.m3g.FontManager;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaRectangle;
import com.jalrorel.game.m3g.GenaTextarea;
import com.jalrorel.game.util.GenaUtils;

public class MenuSceneGameType extends MenuScene {

    /**
     * Base Y values for the two rows before the random offset is subtracted.
     */
    private static final float TOP_ROW_POSITION_Y = 141.90001F;
    private static final float BOTTOM_ROW_POSITION_Y = -12.900001F;

    // maximum random vertical offset of a button
    private static final float DY = 12.900001F;

    /**
     * Gap between neighbouring top-row buttons. With 166 added as the button span, adventure lands
     * at -83 - 33 - 166 = -282 and action at -83 + 166 + 33 = 116.
     */
    private static final float DISTANCE_BETWEEN_BUTTONS_HORISONTAL = 33;

    private GenaNode buttonAction;
    private GenaNode buttonAdventure;
    private GenaNode buttonArcade;
    private GenaNode buttonArcadeSurvival;
    private GenaNode buttonActionSurvival;

    public MenuSceneGameType() {
        createButtonsAndTapZones();
    }

    private void createButtonsAndTapZones() {
        createMenuSceneButtonsAndTapZones();

        // Arcade is placed first because the other two top-row buttons take their X from its getX.
        buttonArcade = MeshHolder.buttonArcade.duplicate();
        ((GenaTextarea) buttonArcade.find(3000)).setText(FontManager.getText("T_ARCADEGAME"), 16, 1);
        buttonArcade.setTranslation(-83.0F, TOP_ROW_POSITION_Y - GenaUtils.random(DY));
        elements.addChild(buttonArcade);
        tapIds.put((GenaRectangle) buttonArcade.find(2000), MenuActions.ACT_CHOSE_ARCADE);

        buttonAdventure = MeshHolder.buttonAdventure.duplicate();
        ((GenaTextarea) buttonAdventure.find(3000)).setText(FontManager.getText("T_ADVENTUREGAME"), 16, 1);
        buttonAdventure.setTranslation(buttonArcade.getX() - DISTANCE_BETWEEN_BUTTONS_HORISONTAL - 166.0F, TOP_ROW_POSITION_Y - GenaUtils.random(DY));
        elements.addChild(buttonAdventure);
        tapIds.put((GenaRectangle) buttonAdventure.find(2000), MenuActions.ACT_CHOSE_ADVENTURE);

        buttonAction = MeshHolder.buttonAction.duplicate();
        ((GenaTextarea) buttonAction.find(3000)).setText(FontManager.getText("T_ACTIONGAME"), 16, 1);
        buttonAction.setTranslation(buttonArcade.getX() + 166.0F + DISTANCE_BETWEEN_BUTTONS_HORISONTAL, TOP_ROW_POSITION_Y - GenaUtils.random(DY));
        elements.addChild(buttonAction);
        tapIds.put((GenaRectangle) buttonAction.find(2000), MenuActions.ACT_CHOSE_ACTION);

        // The survival buttons get no localized label, unlike the top row.
        buttonArcadeSurvival = MeshHolder.buttonArcadeSurvival.duplicate();
        // The fixed X values -182.5 and 16.5 are 199 apart, the same 166 span plus the 33 gap used
        // in the top row.
        buttonArcadeSurvival.setTranslation(-182.5F, BOTTOM_ROW_POSITION_Y - GenaUtils.random(DY));
        elements.addChild(buttonArcadeSurvival);
        tapIds.put((GenaRectangle) buttonArcadeSurvival.find(2000), MenuActions.ACT_CHOSE_ARCADE_SURVIVAL);

        buttonActionSurvival = MeshHolder.buttonActionSurvival.duplicate();
        buttonActionSurvival.setTranslation(16.5F, BOTTOM_ROW_POSITION_Y - GenaUtils.random(DY));
        elements.addChild(buttonActionSurvival);
        tapIds.put((GenaRectangle) buttonActionSurvival.find(2000), MenuActions.ACT_CHOSE_ACTION_SURVIVAL);

        // Bottom-left opens the info menu and bottom-right goes back to the main menu, as the tap
        // mappings below set.
        buttonBottomLeft = MeshHolder.buttonInfo.duplicate();
        buttonBottomLeft.setTranslation(LEFT_SOFT_BUTTON_X, LEFT_SOFT_BUTTON_Y);
        bottombar.addChild(buttonBottomLeft);
        tapIds.put((GenaRectangle) buttonBottomLeft.find(2000), MenuActions.ACT_GOTO_MENU_INFO);

        buttonBottomRight = MeshHolder.buttonBack.duplicate();
        buttonBottomRight.setTranslation(RIGHT_SOFT_BUTTON_X, RIGHT_SOFT_BUTTON_Y);
        bottombar.addChild(buttonBottomRight);
        tapIds.put((GenaRectangle) buttonBottomRight.find(2000), MenuActions.ACT_GOTO_MAIN_MENU);
    }

    @Override
    public int getMenuSceneType() {
        return MENU_SCENE_GAME_TYPE;
    }
}
