/*
 * Runs the shooter: a gun sprite with an arrow, the loaded first bird drawn 34 units ahead along
 * the gun's facing, and nine gun points, each holding a position and a bottom bird that becomes
 * the second bird. In tap mode aiming turns the gun toward the touch point. In slide mode
 * horizontal drag is added to a clamped angle. Either way the first bird is then re-rotated and
 * re-placed from the gun sprite's sine and cosine. getGunBird hands out shots, reusing pooled
 * GunBirds before creating new ones. The bottom sprites, gun positions and base mesh must be set
 * before setCurrentPoint. setVisible also needs setGame and gunPointMesh.
 */
package com.jalrorel.game.common;

import com.jalrorel.game.constants.GenaConstants;
import com.jalrorel.game.importers.AlignData;
import com.jalrorel.game.m3g.GenaNode;
import com.jalrorel.game.m3g.GenaSprite2D;
import com.jalrorel.game.m3g.GlDataManager;
import com.jalrorel.game.util.Point2D;
import com.jalrorel.game.zuma.BirdPainter;

import java.util.ArrayList;
import java.util.List;

public class Gun {

	/**
	 * With the size test in addGunBirdToStore, the store grows to 5 birds, one over this value,
	 * before returned birds are destroyed.
	 */
	private static final int MAX_NUM_OF_GUNBIRDS_TO_STORE = 4;

	public static float gunRotateDelta = 210f;
	// effective tap or slide
	public static boolean gunTapShootMode = true;
	/**
	 * Drag is scaled by gunSlideSens / 10 + 0.5, so 0 gives 0.5, 5 gives 1.0 and 10 gives 1.5.
	 */
	public static int gunSlideSens = 5;
	/**
	 * Only slide mode changes it; processMotion keeps it within -70 to 70 and passes it to
	 * setOrientation.
	 */
	private float gunAngle=0;
	/**
	 * Fired birds kept hidden in the world for reuse; taken from the end, so the last one stored
	 * is the first reused.
	 */
	private List<GunBird> storeList = new ArrayList<GunBird>(MAX_NUM_OF_GUNBIRDS_TO_STORE);
	private GenaSprite2D firstBirdSprite;
	public GenaSprite2D secondBirdSprite;
	private GenaSprite2D gunSprite;
	private GenaSprite2D gunSpriteArrow;
	private GenaNode baseMesh;
	public GenaNode gunPointMesh;
	/**
	 * X of the previous slide event, so each motion adds only the drag since the last one.
	 */
	private float pressedX;

	private int firstBirdColor;
	private int firstBirdZoomGunType;

	public int secondBirdColor;
	private int secondBirdZoomGunType;

	private int firstBirdAnimationType;
	private int firstBirdAnimationIndex;
	private int firstBirdAnimationPosition;

	private int secondBirdAnimationType;
	private int secondBirdAnimationIndex;
	private int secondBirdAnimationPosition;
	private Point2D gunPosition;
	/**
	 * These arrays of length 9 are indexed by gun point, 0 to 8; currentPoint selects the active
	 * one.
	 */
	private Point2D[] gunPositions;
	public int[] bottomBirdColors;
	public GenaSprite2D[] bottomBirdSprites;
	public int[] bottomBirdZoomGunTypes;
	private Game game;
	private int currentPoint;

	public Gun(){
		firstBirdSprite = new GenaSprite2D( GenaConstants.GUNBIRDS_SPRITES );
		gunSprite = new GenaSprite2D( 3 );
		gunSpriteArrow = new GenaSprite2D( 3 );

		gunSprite.setAnimation( 90, 0, 0 );
		gunSpriteArrow.setAnimation( 113, 0, 0 );
		gunSprite.setVertexColor( 6 );
		gunSpriteArrow.setVertexColor( 6 );

		// Starting at -1 lets the first animation setter called with other values reach the sprite
		// instead of being skipped as unchanged.
		firstBirdAnimationType = -1;
		firstBirdAnimationIndex = -1;
		firstBirdAnimationPosition = -1;
		secondBirdAnimationType = -1;
		secondBirdAnimationIndex = -1;
		secondBirdAnimationPosition = -1;
		gunPosition = new Point2D();
		gunPositions = new Point2D[ 9 ];
		bottomBirdColors = new int[ 9 ];
		bottomBirdSprites = new GenaSprite2D[ 9 ];
		bottomBirdZoomGunTypes = new int[ 9 ];
		for( int i = 0 ; i < 9 ; i ++ ) {
			bottomBirdZoomGunTypes[ i ] = 0;
		}
	}

	public void setGame( Game game ) {
		this.game = game;
	}

	/**
	 * Picking the point already active swaps the two birds instead; as currentPoint starts at 0, a
	 * first call with 0 also swaps. Otherwise the second bird is loaded from that point's bottom
	 * slot, whose sprite must already be set, and the gun moves to the stored position.
	 */
	public void setCurrentPoint( int _currentPoint ) {
		if( this.currentPoint == _currentPoint ) {
			switchBirds();
			return;
		}
		this.currentPoint = _currentPoint;
		secondBirdSprite = bottomBirdSprites[ this.currentPoint ];
		secondBirdColor = bottomBirdColors[ this.currentPoint ];
		// Caches the sprite's current animation so the second-bird setters skip values it already
		// shows.
		secondBirdAnimationType = secondBirdSprite.getAnimationType();
		secondBirdAnimationIndex = secondBirdSprite.getAnimationIndex();
		secondBirdAnimationPosition = secondBirdSprite.getAnimationPosition();
		secondBirdZoomGunType = bottomBirdZoomGunTypes[ this.currentPoint ];
		setGunPosition( gunPositions[ this.currentPoint ] );
	}

	public void setBottomBirdColor( int numInArray, int _color ) {
		bottomBirdColors[ numInArray ] = _color;
	}

	public void setBottomBirdSprite( int numInArray, GenaSprite2D _sprite ) {
		bottomBirdSprites[ numInArray ] = _sprite;
	}

	public void setGunPositions( int numInArray, Point2D _gunPosition ) {
		gunPositions[ numInArray ] = _gunPosition;
	}

	public GenaSprite2D getFirstBirdSprite()
	{
		return firstBirdSprite;
	}

	public int getFirstBirdColor()
	{
		return firstBirdColor;
	}

	public void setFirstBirdColor( int _firstBirdColor )
	{
		firstBirdColor =  _firstBirdColor;
	}

	public void setFirstBirdAnimationIndex( int _firstBirdAnimationIndex ){
		// Each animation setter caches its value and calls the sprite only when the value changes.
		if( firstBirdAnimationIndex != _firstBirdAnimationIndex ) {
			firstBirdAnimationIndex = _firstBirdAnimationIndex;
			firstBirdSprite.setAnimationIndex( _firstBirdAnimationIndex );
		}
	}

	public void setFirstBirdAnimationType( int _firstBirdAnimationType ){
		if( firstBirdAnimationType != _firstBirdAnimationType ) {
			firstBirdAnimationType = _firstBirdAnimationType;
			firstBirdSprite.setAnimationType( _firstBirdAnimationType );
		}
	}

	public void setFirstBirdAnimationPosition( int _firstBirdAnimationPosition ){
		if( firstBirdAnimationPosition != _firstBirdAnimationPosition ) {
			firstBirdAnimationPosition = _firstBirdAnimationPosition;
			firstBirdSprite.setAnimationPosition( _firstBirdAnimationPosition );
		}
	}

	public void setFirstBirdAnimation( int _firstBirdAnimationType, int _firstBirdAnimationIndex, int _firstBirdAnimationPosition ){
		if( firstBirdAnimationType != _firstBirdAnimationType
				|| firstBirdAnimationIndex != _firstBirdAnimationIndex
				|| firstBirdAnimationPosition != _firstBirdAnimationPosition ) {
			firstBirdAnimationType = _firstBirdAnimationType;
			firstBirdAnimationIndex = _firstBirdAnimationIndex;
			firstBirdAnimationPosition = _firstBirdAnimationPosition;
			firstBirdSprite.setAnimation( _firstBirdAnimationType, _firstBirdAnimationIndex, _firstBirdAnimationPosition );
		}
	}

	public int getFirstBirdZoomGunType() {
		return firstBirdZoomGunType;
	}

	/**
	 * Zero keeps the current animation; a non-zero type switches the first bird to that type's
	 * bonus animation.
	 */
	public void setFirstBirdZoomGunType(int firstBirdZoomGunType) {
		this.firstBirdZoomGunType = firstBirdZoomGunType;
		if( firstBirdZoomGunType != 0 ) {
			setFirstBirdAnimation( BirdPainter.getGunBirdBonusAnimType( firstBirdZoomGunType ), 0, 0 );
		}
	}

	public int getSecondBirdZoomGunType() {
		return secondBirdZoomGunType;
	}

	public void setSecondBirdZoomGunType(int secondBirdZoomGunType) {
		this.secondBirdZoomGunType = secondBirdZoomGunType;
	}

	public GenaSprite2D getSecondBirdSprite()
	{
		return secondBirdSprite;
	}

	public void setSecondBirdColor( int _secondBirdColor )
	{
		secondBirdColor = _secondBirdColor;
		// Also written to the active bottom slot so the colour stays with this gun point when it
		// is left and reloaded.
		bottomBirdColors[currentPoint]=secondBirdColor;
	}

	public void setSecondBirdAnimationIndex( int _secondBirdAnimationIndex ){
		if( secondBirdAnimationIndex != _secondBirdAnimationIndex ) {
			secondBirdAnimationIndex = _secondBirdAnimationIndex;
			secondBirdSprite.setAnimationIndex( _secondBirdAnimationIndex );
		}
	}

	public void setSecondBirdAnimationPosition( int _secondBirdAnimationPosition ){
		if( secondBirdAnimationPosition != _secondBirdAnimationPosition ) {
			secondBirdAnimationPosition = _secondBirdAnimationPosition;
			secondBirdSprite.setAnimationPosition( _secondBirdAnimationPosition );
		}
	}

	public void setSecondBirdAnimationType( int _secondBirdAnimationType ){
		if( secondBirdAnimationType != _secondBirdAnimationType ) {
			secondBirdAnimationType = _secondBirdAnimationType;
			secondBirdSprite.setAnimationType( _secondBirdAnimationType );
		}
	}

	public void setSecondBirdAnimation( int _secondBirdAnimationType, int _secondBirdAnimationIndex, int _secondBirdAnimationPosition ){
		if( secondBirdAnimationType != _secondBirdAnimationType
				|| secondBirdAnimationIndex != _secondBirdAnimationIndex
				|| secondBirdAnimationPosition != _secondBirdAnimationPosition ) {
			secondBirdAnimationType = _secondBirdAnimationType;
			secondBirdAnimationIndex = _secondBirdAnimationIndex;
			secondBirdAnimationPosition = _secondBirdAnimationPosition;
			secondBirdSprite.setAnimation( _secondBirdAnimationType, _secondBirdAnimationIndex, _secondBirdAnimationPosition );
		}
	}

	public void setBaseMesh( GenaNode _baseMesh )
	{
		this.baseMesh = _baseMesh;
	}

	public float getCosOnZ() {
		return gunSprite.getCosOnZ();
	}

	public float getSinOnZ() {
		return gunSprite.getSinOnZ();
	}

	public GenaSprite2D getGunSprite(){
		return gunSprite;
	}

	public GenaSprite2D getGunArrowSprite(){
		return gunSpriteArrow;
	}

	/**
	 * Copies the coordinates into gunPosition, so later changes to the stored gun point do not
	 * move the gun.
	 */
	private void setGunPosition( Point2D position ) {
		float x = position.getX();
		float y = position.getY();
		gunPosition.setX( x );
		gunPosition.setY( y );
		gunSprite.setTranslation( x , y );
		gunSpriteArrow.setTranslation( x , y );
		// Places the bird 34 units ahead along the gun's facing: with sin 0 and cos 1 it lands at
		// (x, y + 34). This uses the gun sprite's current rotation.
		firstBirdSprite.setTranslation( x - getSinOnZ()*34,   getCosOnZ()*34+y );

		baseMesh.setTranslation( x , -AlignData.hHeight );
	}

	public Point2D getGunPosition() {
		return gunPosition;
	}

	public void update( float x, float y ) {

		// Must come first: getSinOnZ and getCosOnZ read the gun sprite, so the bird is turned and
		// offset by the new aim.
		setRotateTo( x, y );

		firstBirdSprite.setRotationBySinCos( getSinOnZ(), getCosOnZ() );
		// Reset to the gun position, then moved 34 along the aim, the same spot setGunPosition
		// computes.
		firstBirdSprite.setTranslation( gunPosition.getX(), gunPosition.getY() );
		firstBirdSprite.translate( -34*getSinOnZ(), 34*getCosOnZ() );
	}

	public void processPressed( float x, float y ){
		if( gunTapShootMode ) {
			update( x, y );
		} else {
			pressedX = x;
		}
	}

	public void processMotion( float x, float y ) {
		if( gunTapShootMode ) {
			update( x, y );
		} else {
			// A positive diffX means the drag went toward smaller x. Example: if AlignData.width
			// is 480, a 48 unit drag with gunRotateDelta 210 and gunSlideSens 5 gives 210 * 48 /
			// 480 = 21, times 1.0, so gunAngle grows by 21 before the clamp.
			float diffX = pressedX - x;
			pressedX = x;
			float dX1 = gunRotateDelta * diffX / AlignData.width;
			double dX2 = dX1 * (gunSlideSens / 10. + 0.5);
			gunAngle += dX2;
			if( gunAngle > 70 ) {
				gunAngle = 70;
			} else if( gunAngle < -70 ){
				gunAngle = -70;
			}
			gunSprite.setOrientation( gunAngle );
			gunSpriteArrow.setOrientation( gunAngle );

			// Same re-rotation and placement as update, so the loaded bird follows the new angle.
			firstBirdSprite.setRotationBySinCos( getSinOnZ(), getCosOnZ() );
			firstBirdSprite.setTranslation( gunPosition.getX(), gunPosition.getY() );
			firstBirdSprite.translate( -34*getSinOnZ(), 34*getCosOnZ() );
		}
	}


	private void setRotateTo( float x, float y ) {
		gunSprite.setRotationToPoint( x , y);
		gunSpriteArrow.setRotationToPoint( x , y);
	}

	public void addGunBirdToStore( GunBird gunBird )
	{
		// Sizes 0 to 4 accept the bird, so the store holds up to 5; at 5 the bird is destroyed.
		// Stored birds are unmarked for destroy and hidden but stay in the world, so getGunBird
		// only adds new birds to the world.
		if( storeList.size() > MAX_NUM_OF_GUNBIRDS_TO_STORE ){
			gunBird.destroy();
		} else {
			gunBird.setMarkForDestroy( false );
			gunBird.birdSprite.setRenderingEnable( false );
			storeList.add( gunBird );
		}
	}

	public GunBird getGunBird(){
		GunBird newGunBird = null;
		int storeListSize = storeList.size();
		if ( storeListSize > 0 ) {
			newGunBird = storeList.get( storeListSize-1 );
			newGunBird.birdSprite.setRenderingEnable( true );
			storeList.remove( storeListSize-1 );
		} else {
			newGunBird = new GunBird();
			GlDataManager.gameWorld.addChild( newGunBird.getBirdSprite() );
		}
		// Every returned bird, reused or new, gets the first bird's colour and animation type and
		// the gun's rotation. It starts 34 units ahead of the gun, where the loaded bird is drawn.
		newGunBird.getBirdSprite().setScale( 0.5f, 2, 1 );
		newGunBird.setColor( firstBirdColor );
		newGunBird.setBirdAnimation( firstBirdAnimationType, 0, 0 );
		newGunBird.getBirdSprite().setRotationBySinCos( getSinOnZ(), getCosOnZ() );
		newGunBird.setTranslation( gunPosition.getX(), gunPosition.getY() );
		newGunBird.move( 34 );
		return newGunBird;
	}

	/**
	 * Only colour and animation move; zoom-gun types stay as they are.
	 */
	public void moveSecondToFirst() {
		firstBirdColor = secondBirdColor;
		setFirstBirdAnimation( AnimationTypeManager.getBirdAnimationType( firstBirdColor ), 0, 0 );
	}

	public void switchBirds()
	{
		int tempFirstBirdColor = firstBirdColor;
		int tempFirstBirdZoomGunType = firstBirdZoomGunType;

		firstBirdColor = secondBirdColor;
		secondBirdColor = tempFirstBirdColor;
		// The swapped-in second bird is written back to the active bottom slot so reloading this
		// point keeps it.
		bottomBirdColors[currentPoint] = secondBirdColor;

		firstBirdZoomGunType = secondBirdZoomGunType;
		secondBirdZoomGunType = tempFirstBirdZoomGunType;
		bottomBirdZoomGunTypes[currentPoint] = secondBirdZoomGunType;

		// A non-zero zoom-gun type picks its bonus animation; zero picks the colour's normal
		// animation.
		if( firstBirdZoomGunType != 0 ){
			setFirstBirdAnimation( BirdPainter.getGunBirdBonusAnimType( firstBirdZoomGunType ), 0, 0 );
		} else {
			setFirstBirdAnimation( AnimationTypeManager.getBirdAnimationType(firstBirdColor), 0, 0 );
		}
		if( secondBirdZoomGunType != 0 ){
			setSecondBirdAnimation( BirdPainter.getGunBirdBonusAnimType( secondBirdZoomGunType ), 0, 0 );
		} else {
			setSecondBirdAnimation( AnimationTypeManager.getBirdAnimationType(secondBirdColor), 0, 0 );
		}
	}

	public void setVisible( boolean visible ){
		firstBirdSprite.setRenderingEnable( visible );
		secondBirdSprite.setRenderingEnable( visible );
		// Covers the available gun points centred on slot 4 with integer division: 5 points give
		// slots 2 to 6, 9 give 0 to 8.
		for( int i = 4 - game.levelData.getAvailableGunpoints()/2 ;
				i <= 4 + game.levelData.getAvailableGunpoints()/2 ;
				i ++ ) {
			if( bottomBirdSprites[ i ] != null ) {
				bottomBirdSprites[ i ].setRenderingEnable( visible );
			}
		}
		gunSpriteArrow.setRenderingEnable( visible );
		gunSprite.setRenderingEnable( visible );
		gunPointMesh.setRenderingEnable( visible );
		baseMesh.setRenderingEnable( visible );
	}
}
