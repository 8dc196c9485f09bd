/*
 * Keeps explosion particles in three static lists: active ones, ones that finished this frame, and
 * a pool of hidden ones capped at 40 for reuse. addExplosion takes particles from the end of the
 * pool, or creates new ones and adds their sprites to the world. It then sets each particle's
 * color, lifetime, start frame and position. update advances every active particle, then either
 * pools finished ones with rendering turned off or detaches their sprites once the pool is full.
 * clear detaches every sprite and empties all lists.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.util.GenaTimer;
import com.jalrorel.game.util.GenaUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EffectsManager {

    private static final int MAX_NUM_TO_STORE = 40;
    private static List<Particle> effectList = new ArrayList<Particle>();
    private static List<Particle> deleteList = new ArrayList<Particle>();
    private static List<Particle> storeList = new ArrayList<Particle>(MAX_NUM_TO_STORE);


    public static void addExplosion( int typeOfExplosion, int color, float _x, float _y, float radius ) {

        int numOfParticles = 3 + GenaUtils.random( 3 );

        Particle boom;
        int storeListSize = storeList.size();
        for ( int i = 0; i < numOfParticles; i++ ) {

            // Reusing from the pool's end means no new sprite is attached to the world; only fresh
            // particles need addChild.
            if ( storeListSize > 0 ) {
                boom = storeList.get(storeListSize-1);
                boom.birdSprite.setRenderingEnable( true );
                storeList.remove( storeListSize - 1 );
                --storeListSize;
            } else {
                boom = new Particle();
                GlDataManager.gameWorld.addChild( boom.birdSprite );
            }


            boom.getBirdSprite().setVertexColor( color );

            // Each particle dies at the current game time plus its own random offset, so the
            // particles of one burst vanish at different moments.
            boom.setEndOfLifeTime( GenaTimer.getGameTime() + GenaUtils.random( 1000 ) );
            int birdAnimationId = AnimationTypeManager.getEffectAnimationType( typeOfExplosion );
            int totalFramesInAnimation = Drawer.getAnimationFrameCount( birdAnimationId , 0);

            // A random start frame keeps particles of the same burst from animating in step.
            boom.setBirdAnimation( birdAnimationId, 0, GenaUtils.random( totalFramesInAnimation ) );
            boom.setTranslation( _x, _y, radius );
            effectList.add( boom );
        }
    }


    public static void update() {

        boolean haveToDelete = false;
        for (Iterator<Particle> it = effectList.iterator(); it.hasNext();) {
            Particle boom = it.next();
            boom.update();
            if ( boom.isNeedToRemove() ) {
                deleteList.add( boom );
                haveToDelete = true;
            }
        }

        if ( haveToDelete ) {
            // Finished particles are collected first and removed after the loop, because removing
            // from effectList while its iterator is open would break the iteration.
            effectList.removeAll( deleteList );
            int storeListSize = storeList.size();
            for (Iterator<Particle> it = deleteList.iterator(); it.hasNext();) {
                Particle boom = it.next();
                if ( storeListSize < MAX_NUM_TO_STORE ) {
                    storeList.add( boom );
                    boom.birdSprite.setRenderingEnable( false );
                    ++storeListSize;
                } else {
                    // With 40 particles already pooled, the extra particle is dropped and its
                    // sprite leaves the world.
                    GlDataManager.gameWorld.removeChild( boom.getBirdSprite() );
                }
            }
            // Emptied so the next update collects only that frame's finished particles.
            deleteList.clear();
        }
    }

    /**
     * Sprites of active and pooled particles are detached from the world; the lists are then
     * emptied.
     */
    public static void clear() {
        // Pooled particles are merged into the active list so one loop detaches both sets of
        // sprites.
        effectList.addAll(storeList);
        for (Iterator<Particle> it = effectList.iterator(); it.hasNext();) {
            Particle boom = it.next();
            GlDataManager.gameWorld.removeChild( boom.getBirdSprite() );
        }
        effectList.clear();
        deleteList.clear();
        storeList.clear();
    }
}
