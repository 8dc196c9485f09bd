package com.jalrorel.game.m3g;

import javax.microedition.khronos.opengles.GL11;

/**
 * Root of the scene graph. It combines the active camera's matrix with its own transform and
 * passes the result down to its children.
 */
public class GenaWorld extends GenaGroup{	
	
	/**
	 * Scratch matrix that the camera fills on every calculate(). It is static, so all GenaWorld
	 * instances write into the same array.
	 */
	private static float[] temp1F16=new float[16];
	
	private GenaCamera camera;
	private boolean cameraMoved;
	
	private float[] genaWorldCompositeTransform = new float[16];
	private float[] cameraWorldCompositeTransform = new float[16];
	

	
	private boolean inWorldToRender=false;
	private boolean comTransWasChanged;

	
	
	/**
	 * Method is used for calculating world params and all world's children params
	 * cameraWorldCompositeTransform matrix is calculated as a matrix multiplication 
	 * of genaWorldCompositeTransform and temp1F16 (calculated in camera instance).
	 * Such calculations are made only if camera or world is was moved.
	 * Then each child calculates.
	 */
	public void calculate(){
		if (isRenderingEnabled()){
			// The active camera must be set before this runs, or the call fails on a null camera.
			cameraMoved=camera.calculateCamera(temp1F16);
			// The flag is copied before getCompositeTransform runs, so the child pass below uses
			// its value from the start of this frame.
			comTransWasChanged=comTransChanged;
			if (cameraMoved || comTransChanged){
				getCompositeTransform(genaWorldCompositeTransform);
				// The product is recomputed only when the camera or the world moved. Otherwise the
				// cached result from an earlier frame is reused.
				MatrixUtils.multiplyMatrixes(genaWorldCompositeTransform,temp1F16,cameraWorldCompositeTransform);
			}
			if (cameraMoved || comTransWasChanged || childComTrChanged){
				for (int i=0;i<size;i++){
					getChild(i).calculate(cameraWorldCompositeTransform, comTransWasChanged || cameraMoved);	
				}
				childComTrChanged=false;
			}
			
		}
	}
	
	public void calculate(GL11 gl){
		if (isRenderingEnabled()){
			cameraMoved=camera.calculateCamera(gl);
			comTransWasChanged=comTransChanged;
			if (cameraMoved || comTransChanged){
				getCompositeTransform(gl);
				// The GL result is read back into the cache so that frames without movement can
				// reload it below.
				gl.glGetFloatv(GL11.GL_MODELVIEW_MATRIX, cameraWorldCompositeTransform, 0);
			}else{
				// Reloading the cached matrix keeps the modelview at camera-times-world before the
				// children draw, even when nothing moved.
				gl.glLoadMatrixf(cameraWorldCompositeTransform, 0); 
			}			
			if (cameraMoved || comTransWasChanged || childComTrChanged){
				for (int i=0;i<size;i++){
					getChild(i).calculate(gl,comTransWasChanged || cameraMoved);	
				}
				childComTrChanged=false;
			}			
		}
	}	
	
	/**
	 * requiredTransform must hold at least 16 floats.
	 */
	public void getCameraWorldCompositeTransform(float[] requiredTransform){
		System.arraycopy(cameraWorldCompositeTransform,0,requiredTransform,0,16);
	}
	
	public void setActiveCamera(GenaCamera cam){
		camera=cam;
		camera.setParent(this);
	}
	
	public GenaCamera getActiveCamera(){
		return camera;
	}
	
	@Override
	public boolean isParentRenderingEnabled(){
		// The world is the root, so no parent can disable its rendering.
		return true;
	}
	/*
	 * (non-Javadoc)
	 * @see com.jalrorel.game.m3g.GenaGroup#isInWorldToRender()
	 */
	@Override
	protected boolean isInWorldToRender() {
		return inWorldToRender;
	}
	
	public void setIsInWorldToRender(boolean b){
		inWorldToRender=b;
	}
	/*
	 * World can't notify it's parent about changes. 
	 */
	@Override
	protected void notifyParentAboutTrChanged(){
		
	}	
	/*
	 * (non-Javadoc)
	 * @see com.jalrorel.game.m3g.GenaGroup#setChildComTrChanged(boolean)
	 */
	@Override
	public void setChildComTrChanged(boolean b){
		// The flag is only stored here and is not passed upward; calculate() clears it after the
		// children recalculate.
		childComTrChanged=b;
	}
}
