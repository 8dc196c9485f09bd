/*
 * Tuning values shared by the bubble game, with speeds, times in milliseconds, effect ids, score
 * and bonus counters. BubblesGame adds the time values to GenaTimer game time to get end times,
 * and gives the counters to fired birds.
 */
package com.jalrorel.game.bubbles;

public interface BubblesConstants {

    float BIRD_DOWN_SPEED = 0.025f;
    float BIRD_DOWN_INITIAL_SPEED = 0.08f;
    float BIRD_THRESHHOLD = 85.0f;
    float BONUS_SLOW_COEFFICIENT = 0.25f;
    
    int DESTROYED_BIRD_SCORE = 100;
    
    int EXPLOSION_EFFECT = 0;
    int FLY_AWAY_EFFECT = 1;
    int REMOVE_FIRST_ROW_EFFECT = 2;
    int COIN_EFFECT = 3;
    int BRUL_EFFECT = 4;
    
    long BONUS_STOP_TIME = 2000; //2 sec
    long BONUS_UP_TIME = 500; //0.5 sec
    long BONUS_TRAECTORY_TIME = 40000; //40 sec
    long FIRE_DELAY_TIME = 250L; // 0.25 sec
    long BONUS_SLOW_TIME = 2500L; // 2.5 sec

    int PARTICLE_LIFE_TIME = 1000;

    float G = -0.05f;
    float MAX_PARTICLE_SPEED = 2.0f;
    float MAX_PARTICLE_ROTATE_ANGLE = 2.0f;

    float GUN_BIRD_SPEED = 80.0f;
    float FLY_BIRD_SPEED = 15.0f;
    float FLY_BIRDS_CHANGE_MOVE_ANGLE = 0.1f;
    float CELL_HEIGHT_OFFSET = 1.0f;
    int MAX_NUM_OF_PARTICLES_IN_BIRD_EXPLOSION = 3;

    int INSERT_BIRD_ANIMATION_RADIUS = 3;
    /**
     * Set on a fired type 18 or type 21 bird as its counter, which loses one for each movement
     * step in which the bird hits any cell.
     */
    int BONUS_KAMIKADZE_COUNTER = 15;
    int BONUS_ROCKET_COUNTER = 5;
    int BONUS_BOMB_KILL_CELL_RADIUS = 2;
}
