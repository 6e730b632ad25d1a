/*
 * Shows a floating icon through the Magnet library, built from the "ic_launcher" drawable that is
 * looked up by name, with this object as its callback; every callback only logs. initHoverButton
 * creates and shows the icon, and disMiss destroys it. getBarHeight reads the status bar height by
 * reflection and falls back to 38 pixels.
 */
package overlap;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.premnirmal.Magnet.IconCallback;
import com.premnirmal.Magnet.Magnet;

import generalClass.MResource;

import java.lang.reflect.Field;

public class HoverButton implements IconCallback{

	private Magnet mMagnet;
	private int hoverButton;



	/**********************
	 * To HoverButton
	 *****************************************/
	private void initHoverButtonID(Context ctx){
		// The id is resolved at runtime by resource type and name through MResource.
		hoverButton = MResource.getIdByName(
				ctx,"drawable",
				"ic_launcher"
		);
	}

	public int getHoverButton(){
		return hoverButton;
	}



	/*********************
	 * Hover Button
	 *******************************************/

	public void initHoverButton(Context ctx) {
		initHoverButtonID(ctx);
		ImageView hoverImage = new ImageView(ctx);
		hoverImage.setImageResource(this.getHoverButton());
		// The icon sticks to the screen edge and is not flung away when released.
		mMagnet = new Magnet.Builder(ctx)
				.setIconView(hoverImage)
				.setIconCallback(this)
				.setShouldFlingAway(false)
				.setShouldStickToWall(true)
				.build();
		mMagnet.show();
	}

	public void disMiss(){
		try{
			// Any exception is swallowed, including the one thrown when initHoverButton was never
			// called and mMagnet is null.
			mMagnet.destroy();
		}catch (Exception e){

		}
	}

	/**
	 * 每一款android精灵高度不同
	 */
	public int getBarHeight(Context context){
		// Returned unchanged if any reflective step below fails.
		int statusBarHeight = 38;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field's value is a resource id, read as text and parsed back to int before the
			// pixel size is looked up.
			int resourceId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	public void onFlingAway() {
		Log.i("DEBUG_MSG", "onFlingAway");
	}

	@Override
	public void onMove(float x, float y) {
		Log.i("DEBUG_MSG", "onMove(" + x + "," + y +")");
	}

	@Override
	public void onIconClick(View icon, float x, float y) {
		Log.i("DEBUG_MSG","onIconClick(..)");
	}

	public boolean onTouchEvent(MotionEvent event){
		Log.d("DEBUG_MSG", "onTouch Event");
		// Always reports the touch as consumed.
		return true;
	}

	@Override
	public void onIconDestroyed() {
		Log.i("DEBUG_MSG","onIconDestroyed()");
	}






}
