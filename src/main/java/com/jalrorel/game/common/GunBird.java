/*
 * Moves a fired bird straight along its own rotation, 80 times standart units per update, and
 * bounces it off the left and right borders by flipping its sine. processMovenment moves the bird
 * itself and may play a bounce sound. getMoveCoordinates runs the same step on passed-in points
 * without touching the bird.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.snd.SoundManager;
import com.jalrorel.game.util.Point2D;
import com.jalrorel.game.zuma.Probabilities;

public class GunBird extends Bird{
	/**
	 * Speed multiplier shared by all gun birds; at 1 each update moves 80 units.
	 */
	public static float standart = 1f;

	public GunBird()
	{
		super( GenaConstants.GUNBIRDS_SPRITES );
	}

	private int counter;
	private int chain;//while we do collision animations or else
	private int combo;//while we do combo animation or else
	private int score;// score

	public int getCounter()
	{
		return counter;
	}

	public void setCounter( int counter )
	{
		this.counter = counter;
	}

	public int getChain()
	{
		return chain;
	}

	public void setChain( int _chain )
	{
		chain = _chain;
	}

	public void addChain( int _chain )
	{
		chain += _chain;
	}

	public int getCombo()
	{
		return combo;
	}

	public void setCombo( int _combo )
	{
		combo = _combo;
	}

	public void addCombo( int _combo )
	{
		combo += _combo;
	}

	public int getScore()
	{
		return score;
	}

	public void setScore( int _score )
	{
		score = _score;
	}

	public void addScore( int _score )
	{
		score += _score;
	}

	/**
	 * Movement follows the bird's rotation, so it flies the way it is turned.
	 */
	@Override
	public float getMoveCos()
	{
		return getCosOnZ();
	}

	@Override
	public float getMoveSin()
	{
		return getSinOnZ();
	}
	
	@Override
	public void update()
	{
		float distance = getDistanceToMoveInOneTick();
		processMovenment( distance, true );
	}

	@Override
	public float getDistanceToMoveInOneTick()
	{
		return 80f * standart;
	}


	public void processMovenment( float distance, boolean real )
	{
		float x = grX-getSinOnZ()*distance;
		// A step that would cross a border goes to the wall and comes back by the leftover
		// distance. Example: grX 90, rightBorderOnX 100, sin -0.5, distance 40: raw x is 110, the
		// wall is 20 away, 20 is left, and x becomes 90 - 10 + 10 = 90, 10 back from the wall; y
		// still advances the full distance and the sine flips to 0.5.
		if( x > rightBorderOnX || x < leftBorderOnX  ) {
			//Find what part of distance is inside border
			float distanceToBorder = Math.abs( ( rightBorderOnX - Math.abs( grX ) ) / getSinOnZ() );
			//Move to border, change sin
			float distanceLeft = distance - distanceToBorder;
			x = grX + getSinOnZ()*distanceLeft - getSinOnZ()*distanceToBorder;
			float y = grY + getCosOnZ()*distance;
			setTranslation( x, y );
			this.setSinOnZ( -getSinOnZ() );
			// Only real moves play a sound, one of three chosen at random.
			if( real ) {
				SoundManager.playSound( "stolb_" + Probabilities.r.nextInt( 3 ) + ".ogg" );
			}
		} else {
			move( distance );
		}
	}

	/**
	 * Moves the bird forward along its current direction
	 */
	public void move( float distance )
	{
		// Forward is (-sin, cos), the same convention the gun uses to place its loaded bird.
		translate( -distance*getSinOnZ(),  getCosOnZ()*distance );
	}

	/**
	 * Get next pos function
	 */
	@Override
	public void getMoveCoordinates( float distance, Point2D coordinates, Point2D sinCos )
	{
		// sinCos holds sine in x and cosine in y; both points are updated in place, and a bounce
		// flips the sine for the next step.
		float curX = coordinates.getX();
		float curY = coordinates.getY();
		float curSin = sinCos.getX();
		float curCos =sinCos.getY();

		float newX = curX;
		float newY = curY;

		float x = curX-curSin*distance;
		if( x > rightBorderOnX || x < leftBorderOnX  ) {
			//Find what part of distance is inside border
			float distanceToBorder = Math.abs( ( rightBorderOnX - Math.abs( curX ) ) / curSin );
			//Move to border, change sin
			float distanceLeft = distance - distanceToBorder;
			newX = curX - (-curSin)*distanceLeft - curSin*distanceToBorder;
			newY = curY + curCos*distance;
			sinCos.setX( -curSin );
		} else {
			newX = curX - curSin*distance;
			newY = curY + curCos*distance;
		}
		coordinates.setX( newX );
		coordinates.setY( newY );
	}

	public static int GUN_BOMB;
}
