/*
 * Gives a grid bird an optional bonus sprite that follows it. generateBonus rolls a chance scaled
 * by difficulty, picks a bonus, builds the bonus sprite and adds it to the game world. While
 * bonusAvailable is set, every later rotation or move of the bird is repeated on that sprite.
 * Colour changes and teardown also reach the sprite, so it matches the bird and leaves the world
 * with it.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.profile.Profile;
import com.jalrorel.game.zuma.Probabilities;
import com.jalrorel.game.zuma.ZumaGame;

public class GridBird extends Bird
{
	protected GenaSprite2D bonusSprite;
	/**
	 * Set by setBonusSprite or a successful generateBonus; once true, the rotation, translation
	 * and destroy overrides use bonusSprite without a null check.
	 */
	private boolean bonusAvailable=false;
	private int typeOfBonus = -1;
	/**
	 * Starting at -1 lets the first setBonusAnimation call with real values reach the sprite
	 * instead of being skipped as unchanged.
	 */
	private int bonusAnimationType=-1;
	private int bonusAnimationIndex=-1;
	private int bonusAnimationPosition=-1;

	public GridBird()
	{
		super(GenaConstants.BIRDS_SPRITES);
	}

	public GenaSprite2D getBonusSprite()
	{
		return this.bonusSprite;
	}

	public void setBonusSprite( GenaSprite2D _bonusSprite )
	{
		bonusAvailable=true;
		this.bonusSprite = _bonusSprite;
	}

	public int getTypeOfBonus()
	{
		return this.typeOfBonus;
	}

	public void setTypeOfBonus( int typeOfBonus )
	{
		this.typeOfBonus = typeOfBonus;
	}

	public void changeColor( int _color )
	{
		setColor( _color );
		// Bonus sprites with vertex colour 6, which generateBonus gives bonus ids 14 to 19 and 21,
		// keep that colour; all others follow the bird.
		if(bonusSprite!=null){
			if(bonusSprite.getVertexColor()!=6){
				bonusSprite.setVertexColor( _color );
			}
		}
	}

	public void setBonusAnimation( int _bonusAnimationType, int _bonusAnimationIndex, int _bonusAnimationPosition )
	{
		if(!(bonusAnimationType == _bonusAnimationType
				&& bonusAnimationIndex == _bonusAnimationIndex
				&& bonusAnimationPosition == _bonusAnimationPosition)){
			bonusAnimationType = _bonusAnimationType;
			bonusAnimationIndex = _bonusAnimationIndex;
			bonusAnimationPosition = _bonusAnimationPosition;
			bonusSprite.setAnimation(bonusAnimationType, bonusAnimationIndex, bonusAnimationPosition);
		}
	}

	public void generateBonus()
	{
		// nextInt(100) gives 0 to 99 and the test is inclusive: if probability times multiplier is
		// 10, draws 0 to 10 pass, 11 chances in 100.
		if (Probabilities.r.nextInt( 100 )
				<= (ZumaGame.BOMUS_PROBABIL * CommonConstants.DIFF_BONUS_MULTIPLIER[Profile.instance.difficulty])) {
			bonusAvailable = true;
			bonus = Probabilities.getBonus();

			// detect animation type
			bonusAnimationType = AnimationTypeManager.getAnimationTypeOfBonus(bonus);

			if( ZumaGame.instance.numOfLevel == 2 && ZumaGame.instance.numOfStage == 0 ) {
				HintManager.hintTriggeredHC( HintManager.T_HINT_BONUS );
			}

			bonusSprite = new GenaSprite2D( GenaConstants.BONUSES_SPRITES );
			switch (bonus) {
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 21:
					bonusSprite.setVertexColor(6);
					break;
				default:
					bonusSprite.setVertexColor(color);
					break;
			}
			GlDataManager.gameWorld.addChild(bonusSprite);
		}
	}

	@Override
	public void setCosOnZ( float _cosOnZ )
	{
		super.setCosOnZ( _cosOnZ );
		if(bonusAvailable){
			bonusSprite.setCosOnZ( _cosOnZ );
		}
	}

	@Override
	public void setSinOnZ( float _sinOnZ )
	{
		super.setSinOnZ( _sinOnZ);
		if(bonusAvailable){
			bonusSprite.setSinOnZ( _sinOnZ );
		}
	}

	@Override
	public void setTranslation( float _x, float _y )
	{
		super.setTranslation( _x, _y );
		if(bonusAvailable){
			// Uses grX and grY as they stand after the base call, so the sprite lands wherever the
			// bird ended up.
			bonusSprite.setTranslation( grX, grY );
		}
	}

	@Override
	public void translate( float _x, float _y )
	{
		super.translate( _x, _y );
		if(bonusAvailable){
			// A relative move of the bird becomes an absolute placement of the sprite, so the two
			// cannot drift apart.
			bonusSprite.setTranslation( grX, grY );
		}
	}

	@Override
	public void markForDestroyAndRemoveFromWorld()
	{
		super.markForDestroyAndRemoveFromWorld();
		// Guarded by null checks rather than bonusAvailable, so a missing world or bonus sprite is
		// skipped.
		if(GlDataManager.gameWorld!=null){
			if(bonusSprite!=null){
				GlDataManager.gameWorld.removeChild( bonusSprite );
			}
		}
	}

	@Override
	public void destroy()
	{
		super.destroy();
		if(bonusAvailable){
			GlDataManager.gameWorld.removeChild( bonusSprite );
		}
	}
}
